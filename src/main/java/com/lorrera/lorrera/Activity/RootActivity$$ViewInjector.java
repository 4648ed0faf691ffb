/*
 * Binds the view fields of RootActivity to views in its layout and clears them again. inject looks
 * up each id in the given source with findRequiredView, then narrows the result to the field's
 * type with castView before storing it on the target. The three list fields are filled with five
 * views each, in id order. reset sets the same fields back to null, so the two methods must always
 * cover the same set of fields.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

/**
 * T is bounded by RootActivity, so the assignments below reach that class's package-visible fields
 * directly.
 */
public class RootActivity$$ViewInjector<T extends com.lorrera.lorrera.Activity.RootActivity> implements ButterKnife.Injector<T> {

  /**
   * The Finder decides how ids are resolved in source, for example against an activity or a view.
   * A required lookup throws when the id is absent, and the quoted description is the field name
   * it reports. So every id below must exist in the layout passed in. Fields are filled in the
   * order written, so a throw partway leaves the earlier fields already set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup, because each value is stored on the target
    // straight after it is found.
    View view;
    view = finder.findRequiredView(source, R.id.root_view_pager, "field 'rootViewPager'");
    // castView converts the found View to the field's declared type, ViewPager here. A layout view
    // of another class fails with an error naming the same field.
    target.rootViewPager = finder.castView(view, R.id.root_view_pager, "field 'rootViewPager'");
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.rootTitle = finder.castView(view, R.id.root_title, "field 'rootTitle'");
    view = finder.findRequiredView(source, R.id.root_title2, "field 'rootTitle2'");
    target.rootTitle2 = finder.castView(view, R.id.root_title2, "field 'rootTitle2'");
    view = finder.findRequiredView(source, R.id.workout_edit_button, "field 'workoutEditButton'");
    target.workoutEditButton = finder.castView(view, R.id.workout_edit_button, "field 'workoutEditButton'");
    view = finder.findRequiredView(source, R.id.workout_edit_cancel_button, "field 'workoutCancelButton'");
    target.workoutCancelButton = finder.castView(view, R.id.workout_edit_cancel_button, "field 'workoutCancelButton'");
    view = finder.findRequiredView(source, R.id.workout_edit_confirm_button, "field 'workoutConfirmButton'");
    target.workoutConfirmButton = finder.castView(view, R.id.workout_edit_confirm_button, "field 'workoutConfirmButton'");
    view = finder.findRequiredView(source, R.id.histiry_change_button, "field 'changeHistryButton'");
    target.changeHistryButton = finder.castView(view, R.id.histiry_change_button, "field 'changeHistryButton'");
    view = finder.findRequiredView(source, R.id.history_swap_image, "field 'historySwapImage'");
    target.historySwapImage = finder.castView(view, R.id.history_swap_image, "field 'historySwapImage'");
    view = finder.findRequiredView(source, R.id.leaderboard_edit_button, "field 'leaderboardEditButton'");
    target.leaderboardEditButton = finder.castView(view, R.id.leaderboard_edit_button, "field 'leaderboardEditButton'");
    view = finder.findRequiredView(source, R.id.tutorial_title, "field 'tutorialTitle'");
    target.tutorialTitle = finder.castView(view, R.id.tutorial_title, "field 'tutorialTitle'");
    view = finder.findRequiredView(source, R.id.leaderboard_changes_number, "field 'leaderboardChangesNumberOnActionBar'");
    target.leaderboardChangesNumberOnActionBar = finder.castView(view, R.id.leaderboard_changes_number, "field 'leaderboardChangesNumberOnActionBar'");
    view = finder.findRequiredView(source, R.id.notifications_number_new_workout, "field 'newWorkoutChangesNumber'");
    target.newWorkoutChangesNumber = finder.castView(view, R.id.notifications_number_new_workout, "field 'newWorkoutChangesNumber'");
    view = finder.findRequiredView(source, R.id.notifications_number_history, "field 'historyChangesNumber'");
    target.historyChangesNumber = finder.castView(view, R.id.notifications_number_history, "field 'historyChangesNumber'");
    view = finder.findRequiredView(source, R.id.notifications_number_achievements, "field 'achievementsChangesNumber'");
    target.achievementsChangesNumber = finder.castView(view, R.id.notifications_number_achievements, "field 'achievementsChangesNumber'");
    view = finder.findRequiredView(source, R.id.notifications_number_leaderboard, "field 'leaderboardChangesNumber'");
    target.leaderboardChangesNumber = finder.castView(view, R.id.notifications_number_leaderboard, "field 'leaderboardChangesNumber'");
    view = finder.findRequiredView(source, R.id.notifications_number_settings, "field 'settingsChangesNumber'");
    target.settingsChangesNumber = finder.castView(view, R.id.notifications_number_settings, "field 'settingsChangesNumber'");
    view = finder.findRequiredView(source, R.id.swipe_header_bg, "field 'swipeBG'");
    target.swipeBG = finder.castView(view, R.id.swipe_header_bg, "field 'swipeBG'");
    // listOf keeps argument order, so index 0 holds image1 and index 4 holds image5. RootActivity
    // indexes this list with its page numbers 0 to 4. The explicit ImageView type argument
    // replaces the castView step.
    target.headerIcons = ButterKnife.Finder.listOf(
        finder.<android.widget.ImageView>findRequiredView(source, R.id.image1, "field 'headerIcons'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.image2, "field 'headerIcons'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.image3, "field 'headerIcons'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.image4, "field 'headerIcons'"), 
        finder.<android.widget.ImageView>findRequiredView(source, R.id.image5, "field 'headerIcons'")
    );
    // The same order rule applies: underline1 becomes index 0. The elements are typed as plain
    // View, so any view class in the layout is accepted.
    target.headerUnderlines = ButterKnife.Finder.listOf(
        finder.<android.view.View>findRequiredView(source, R.id.underline1, "field 'headerUnderlines'"), 
        finder.<android.view.View>findRequiredView(source, R.id.underline2, "field 'headerUnderlines'"), 
        finder.<android.view.View>findRequiredView(source, R.id.underline3, "field 'headerUnderlines'"), 
        finder.<android.view.View>findRequiredView(source, R.id.underline4, "field 'headerUnderlines'"), 
        finder.<android.view.View>findRequiredView(source, R.id.underline5, "field 'headerUnderlines'")
    );
    // header_button1 to header_button5 become indexes 0 to 4. RootActivity uses these indexes both
    // to attach click listeners and as the page each button opens.
    target.headerbuttons = ButterKnife.Finder.listOf(
        finder.<android.view.View>findRequiredView(source, R.id.header_button1, "field 'headerbuttons'"), 
        finder.<android.view.View>findRequiredView(source, R.id.header_button2, "field 'headerbuttons'"), 
        finder.<android.view.View>findRequiredView(source, R.id.header_button3, "field 'headerbuttons'"), 
        finder.<android.view.View>findRequiredView(source, R.id.header_button4, "field 'headerbuttons'"), 
        finder.<android.view.View>findRequiredView(source, R.id.header_button5, "field 'headerbuttons'")
    );
  }

  /**
   * Sets each field filled by inject back to null, lists included, so the target stops holding the
   * views. Any later use of these fields needs another inject first.
   */
  @Override public void reset(T target) {
    target.rootViewPager = null;
    target.rootTitle = null;
    target.rootTitle2 = null;
    target.workoutEditButton = null;
    target.workoutCancelButton = null;
    target.workoutConfirmButton = null;
    target.changeHistryButton = null;
    target.historySwapImage = null;
    target.leaderboardEditButton = null;
    target.tutorialTitle = null;
    target.leaderboardChangesNumberOnActionBar = null;
    target.newWorkoutChangesNumber = null;
    target.historyChangesNumber = null;
    target.achievementsChangesNumber = null;
    target.leaderboardChangesNumber = null;
    target.settingsChangesNumber = null;
    target.swipeBG = null;
    target.headerIcons = null;
    target.headerUnderlines = null;
    target.headerbuttons = null;
  }
}
