/*
 * Binds the views of the inflated achievements layout to the fields of an AchievementsFragment,
 * and clears them again. inject looks up each id in the source through the ButterKnife Finder,
 * casts the view to the field's declared type and assigns it. Groups of numbered ids become
 * ordered lists. reset nulls every field that inject set. The fragment reaches inject through
 * ButterKnife.inject(this, view) in onCreateView, so its view fields are usable only after that
 * call.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

/**
 * Generic over T so one binder serves AchievementsFragment and any subclass. It writes the
 * fragment's package-private fields directly, which is why it has to live in the same package.
 */
public class AchievementsFragment$$ViewInjector<T extends AchievementsFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes
   * ButterKnife throw rather than leave a field null. The quoted field name is used only in that
   * error message. The single view variable is reused for each lookup before its cast.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_of_workouts_text_af, "field 'numberOfWorkoutsTextAf'");
    // castView checks the found view against the field's type, here TextViewCustomNormalFont, and
    // reports a mismatch using the same id and description.
    target.numberOfWorkoutsTextAf = finder.castView(view, R.id.number_of_workouts_text_af, "field 'numberOfWorkoutsTextAf'");
    view = finder.findRequiredView(source, R.id.time_text_af, "field 'totalTimeTextAf'");
    target.totalTimeTextAf = finder.castView(view, R.id.time_text_af, "field 'totalTimeTextAf'");
    view = finder.findRequiredView(source, R.id.avg_heart_rate_text_aff, "field 'avgHeartRateTextAff'");
    target.avgHeartRateTextAff = finder.castView(view, R.id.avg_heart_rate_text_aff, "field 'avgHeartRateTextAff'");
    view = finder.findRequiredView(source, R.id.avg_pace_text_aff, "field 'avgPaceTextAff'");
    target.avgPaceTextAff = finder.castView(view, R.id.avg_pace_text_aff, "field 'avgPaceTextAff'");
    view = finder.findRequiredView(source, R.id.distance_text_aff, "field 'totalDistanceTextAff'");
    target.totalDistanceTextAff = finder.castView(view, R.id.distance_text_aff, "field 'totalDistanceTextAff'");
    view = finder.findRequiredView(source, R.id.calories_text_aff, "field 'totalCaloriesBurnedTextAff'");
    target.totalCaloriesBurnedTextAff = finder.castView(view, R.id.calories_text_aff, "field 'totalCaloriesBurnedTextAff'");
    view = finder.findRequiredView(source, R.id.best_times_header, "field 'bestTimeTextHeader'");
    target.bestTimeTextHeader = finder.castView(view, R.id.best_times_header, "field 'bestTimeTextHeader'");
    // progressBar is a RelativeLayout container rather than a ProgressBar widget; the fragment
    // only toggles its visibility while loading.
    view = finder.findRequiredView(source, R.id.new_history_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.new_history_progress, "field 'progressBar'");
    // Finder.listOf keeps argument order, so index 0 is the _1 id, index 1 the _2 id and index 2
    // the _3 id. The fragment fills best-time slot i with distance i (100, 400, 1000, or 4, 16, 40
    // laps) and depends on this order.
    target.bestTimeHeaders = Finder.listOf(
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.best_time_text_1, "field 'bestTimeHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.best_time_text_2, "field 'bestTimeHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.best_time_text_3, "field 'bestTimeHeaders'")
    );
    target.bestTimeDate = Finder.listOf(
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.best_time_date_1, "field 'bestTimeDate'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.best_time_date_2, "field 'bestTimeDate'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.best_time_date_3, "field 'bestTimeDate'")
    );
    target.bestTimeBelowImg = Finder.listOf(
      finder.<TextView>findRequiredView(source, R.id.best_time_distance_text_1, "field 'bestTimeBelowImg'"), 
      finder.<TextView>findRequiredView(source, R.id.best_time_distance_text_2, "field 'bestTimeBelowImg'"), 
      finder.<TextView>findRequiredView(source, R.id.best_time_distance_text_3, "field 'bestTimeBelowImg'")
    );
    target.bestTimeClickButton = Finder.listOf(
      finder.<RelativeLayout>findRequiredView(source, R.id.best_time_distance_click_1, "field 'bestTimeClickButton'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.best_time_distance_click_2, "field 'bestTimeClickButton'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.best_time_distance_click_3, "field 'bestTimeClickButton'")
    );
    // The five record lists all use ids numbered 1 to 5 in the same order. recordsIcons,
    // recordsDates, recordsHeaders, recordsArea and newRecordLabel at one index therefore describe
    // the same on-screen record row.
    target.recordsIcons = Finder.listOf(
      finder.<ImageView>findRequiredView(source, R.id.image_record_1, "field 'recordsIcons'"), 
      finder.<ImageView>findRequiredView(source, R.id.image_record_2, "field 'recordsIcons'"), 
      finder.<ImageView>findRequiredView(source, R.id.image_record_3, "field 'recordsIcons'"), 
      finder.<ImageView>findRequiredView(source, R.id.image_record_4, "field 'recordsIcons'"), 
      finder.<ImageView>findRequiredView(source, R.id.image_record_5, "field 'recordsIcons'")
    );
    target.recordsDates = Finder.listOf(
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.date_record_text1, "field 'recordsDates'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.date_record_text2, "field 'recordsDates'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.date_record_text3, "field 'recordsDates'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.date_record_text4, "field 'recordsDates'"), 
      finder.<TextViewCustomLightFont>findRequiredView(source, R.id.date_record_text5, "field 'recordsDates'")
    );
    target.recordsHeaders = Finder.listOf(
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.header_record_text1, "field 'recordsHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.header_record_text2, "field 'recordsHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.header_record_text3, "field 'recordsHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.header_record_text4, "field 'recordsHeaders'"), 
      finder.<TextViewCustomNormalFont>findRequiredView(source, R.id.header_record_text5, "field 'recordsHeaders'")
    );
    target.recordsArea = Finder.listOf(
      finder.<RelativeLayout>findRequiredView(source, R.id.record_area1, "field 'recordsArea'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.record_area2, "field 'recordsArea'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.record_area3, "field 'recordsArea'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.record_area4, "field 'recordsArea'"), 
      finder.<RelativeLayout>findRequiredView(source, R.id.record_area5, "field 'recordsArea'")
    );
    // The best-time lists line up the same way: bestTimeHeaders, bestTimeDate, bestTimeBelowImg,
    // bestTimeClickButton and newBestTimeLabel at index i together form one best-time slot.
    target.newBestTimeLabel = Finder.listOf(
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.best_time_new_1, "field 'newBestTimeLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.best_time_new_2, "field 'newBestTimeLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.best_time_new_3, "field 'newBestTimeLabel'")
    );
    target.newRecordLabel = Finder.listOf(
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.new_record_text1, "field 'newRecordLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.new_record_text2, "field 'newRecordLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.new_record_text3, "field 'newRecordLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.new_record_text4, "field 'newRecordLabel'"), 
      finder.<TextViewCustomBoldFont>findRequiredView(source, R.id.new_record_text5, "field 'newRecordLabel'")
    );
  }

  /**
   * Nulls every field that inject assigned, so the fragment keeps no references to a discarded
   * view hierarchy. After this runs, fragment code that touches these fields, such as
   * showProgressBar, would throw NullPointerException unless it catches it the way cleanNewAchiev
   * does.
   */
  @Override public void reset(T target) {
    target.numberOfWorkoutsTextAf = null;
    target.totalTimeTextAf = null;
    target.avgHeartRateTextAff = null;
    target.avgPaceTextAff = null;
    target.totalDistanceTextAff = null;
    target.totalCaloriesBurnedTextAff = null;
    target.bestTimeTextHeader = null;
    target.progressBar = null;
    target.bestTimeHeaders = null;
    target.bestTimeDate = null;
    target.bestTimeBelowImg = null;
    target.bestTimeClickButton = null;
    target.recordsIcons = null;
    target.recordsDates = null;
    target.recordsHeaders = null;
    target.recordsArea = null;
    target.newBestTimeLabel = null;
    target.newRecordLabel = null;
  }
}
