/*
 * Binds the sixteen layout views of the profile screen to the matching fields of a
 * ProfileActivity, and clears them again. inject looks each id up in the given source with
 * findRequiredView, which throws when the id is not in that layout. It then casts the view to the
 * field's declared type. The quoted text names the field in the error message for either failure.
 * reset nulls the same sixteen fields, so the target stops referring to those views.
 */
package com.lorrera.lorrera.View.Profile;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

/**
 * The fields it writes are package-private in ProfileActivity, so this class has to sit in the
 * same package to reach them.
 */
public class ProfileActivity$$ViewInjector<T extends ProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * The lookups run in field order, and the first missing or mistyped view stops the binding,
   * leaving the later fields null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cancel_button id feeds the field whose clicks the activity forwards to the presenter's
    // onBackPressed.
    view = finder.findRequiredView(source, R.id.cancel_button, "field '_backButton'");
    target._backButton = finder.castView(view, R.id.cancel_button, "field '_backButton'");
    // Both chart views are bound even though only one is visible at a time; the activity swaps
    // them by visibility.
    view = finder.findRequiredView(source, R.id.chart, "field '_chart'");
    target._chart = finder.castView(view, R.id.chart, "field '_chart'");
    view = finder.findRequiredView(source, R.id.chart_bar, "field '_chartBar'");
    target._chartBar = finder.castView(view, R.id.chart_bar, "field '_chartBar'");
    view = finder.findRequiredView(source, R.id.legend_left, "field 'legendLeft'");
    target.legendLeft = finder.castView(view, R.id.legend_left, "field 'legendLeft'");
    view = finder.findRequiredView(source, R.id.legend_right, "field 'legendRight'");
    target.legendRight = finder.castView(view, R.id.legend_right, "field 'legendRight'");
    view = finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    view = finder.findRequiredView(source, R.id.user_name_title, "field '_userNameTitle'");
    target._userNameTitle = finder.castView(view, R.id.user_name_title, "field '_userNameTitle'");
    view = finder.findRequiredView(source, R.id.unfollow_button, "field '_unfollowButton'");
    target._unfollowButton = finder.castView(view, R.id.unfollow_button, "field '_unfollowButton'");
    // The next six lookups bind the statistic text views that the activity's show methods fill.
    view = finder.findRequiredView(source, R.id.number_of_workouts_text_af, "field '_numberOfWorkoutsTextAf'");
    target._numberOfWorkoutsTextAf = finder.castView(view, R.id.number_of_workouts_text_af, "field '_numberOfWorkoutsTextAf'");
    view = finder.findRequiredView(source, R.id.time_text_af, "field '_totalTimeTextAf'");
    target._totalTimeTextAf = finder.castView(view, R.id.time_text_af, "field '_totalTimeTextAf'");
    view = finder.findRequiredView(source, R.id.avg_heart_rate_text_aff, "field '_avgHeartRateTextAff'");
    target._avgHeartRateTextAff = finder.castView(view, R.id.avg_heart_rate_text_aff, "field '_avgHeartRateTextAff'");
    // The avg_pace id is bound to the field that showAverageSpeed writes into.
    view = finder.findRequiredView(source, R.id.avg_pace_text_aff, "field '_avgSpeedTextAff'");
    target._avgSpeedTextAff = finder.castView(view, R.id.avg_pace_text_aff, "field '_avgSpeedTextAff'");
    view = finder.findRequiredView(source, R.id.distance_text_aff, "field '_totalDistanceTextAff'");
    target._totalDistanceTextAff = finder.castView(view, R.id.distance_text_aff, "field '_totalDistanceTextAff'");
    view = finder.findRequiredView(source, R.id.calories_text_aff, "field '_totalCaloriesBurnedTextAff'");
    target._totalCaloriesBurnedTextAff = finder.castView(view, R.id.calories_text_aff, "field '_totalCaloriesBurnedTextAff'");
    // Both pickers use the same TimePeriodPickerView type and are told apart only by their ids.
    view = finder.findRequiredView(source, R.id.profile_time_period_picker, "field '_profileTimePeriodPicker'");
    target._profileTimePeriodPicker = finder.castView(view, R.id.profile_time_period_picker, "field '_profileTimePeriodPicker'");
    view = finder.findRequiredView(source, R.id.chart_type_picker, "field '_chartTypePicker'");
    target._chartTypePicker = finder.castView(view, R.id.chart_type_picker, "field '_chartTypePicker'");
  }

  /**
   * Clears every field set in inject, one for one; a field added to inject needs its matching line
   * here.
   */
  @Override public void reset(T target) {
    target._backButton = null;
    target._chart = null;
    target._chartBar = null;
    target.legendLeft = null;
    target.legendRight = null;
    target.profilePhoto = null;
    target._userNameTitle = null;
    target._unfollowButton = null;
    target._numberOfWorkoutsTextAf = null;
    target._totalTimeTextAf = null;
    target._avgHeartRateTextAff = null;
    target._avgSpeedTextAff = null;
    target._totalDistanceTextAff = null;
    target._totalCaloriesBurnedTextAff = null;
    target._profileTimePeriodPicker = null;
    target._chartTypePicker = null;
  }
}
