/*
 * Binds each view field of the single-training history screen to its view by layout id, and clears
 * those bindings again. inject looks up every id in the source through the Finder, casts the found
 * view to the field's type and stores it on the target. reset sets the same fields back to null.
 * Two list fields receive four views each, in the order their ids are given.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

/**
 * Typed to the activity or any subclass of it. It writes the activity's package-private fields
 * directly, which only works because it is declared in the same package.
 */
public class HistorySingleTrainingActivity$$ViewInjector<T extends HistorySingleTrainingActivity>
    implements ButterKnife.Injector<T>
{

  /**
   * Fills every annotated field in one pass, and stops at the first id that cannot be found or
   * cast. When the activity calls ButterKnife.inject(this), the activity is both the target and
   * the source searched for views.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every pair below follows one pattern. findRequiredView fails with the quoted field
    // description when the id is not in the inflated layout. castView then converts the View to
    // the field's declared type, so a mismatch between layout and field shows up here rather than
    // at first use.
    view = finder.findRequiredView(source, R.id.single_workout_history_table, "field 'table'");
    target.table = finder.castView(view, R.id.single_workout_history_table, "field 'table'");
    view = finder.findRequiredView(source, R.id.share_button, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.share_button, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.note_area, "field 'noteArea'");
    target.noteArea = finder.castView(view, R.id.note_area, "field 'noteArea'");
    view = finder.findRequiredView(source, R.id.note_text_field, "field 'noteTextView'");
    target.noteTextView = finder.castView(view, R.id.note_text_field, "field 'noteTextView'");
    view = finder.findRequiredView(source, R.id.single_workout_distance, "field 'distanceDetails'");
    target.distanceDetails = finder.castView(view, R.id.single_workout_distance, "field 'distanceDetails'");
    view = finder.findRequiredView(source, R.id.single_workout_calories, "field 'caloriesDetails'");
    target.caloriesDetails = finder.castView(view, R.id.single_workout_calories, "field 'caloriesDetails'");
    view = finder.findRequiredView(source, R.id.single_workout_time, "field 'timeDetails'");
    target.timeDetails = finder.castView(view, R.id.single_workout_time, "field 'timeDetails'");
    view = finder.findRequiredView(source, R.id.single_workout_pace, "field 'paceDetails'");
    target.paceDetails = finder.castView(view, R.id.single_workout_pace, "field 'paceDetails'");
    view = finder.findRequiredView(source, R.id.single_workout_pulse, "field 'pulseDetails'");
    target.pulseDetails = finder.castView(view, R.id.single_workout_pulse, "field 'pulseDetails'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    // The id root_title feeds the trainingTime field, which the activity fills with the workout
    // date. Likewise, cancel_button feeds backButton. Id and field names differ here, so search by
    // id when renaming either.
    view = finder.findRequiredView(source, R.id.root_title, "field 'trainingTime'");
    target.trainingTime = finder.castView(view, R.id.root_title, "field 'trainingTime'");
    view = finder.findRequiredView(source, R.id.result, "field 'result'");
    target.result = finder.castView(view, R.id.result, "field 'result'");
    view = finder.findRequiredView(source, R.id.result_unit, "field 'resultUnit'");
    target.resultUnit = finder.castView(view, R.id.result_unit, "field 'resultUnit'");
    view = finder.findRequiredView(source, R.id.result_subtext, "field 'resultSubText'");
    target.resultSubText = finder.castView(view, R.id.result_subtext, "field 'resultSubText'");
    view = finder.findRequiredView(source, R.id.goal_name, "field 'goalName'");
    target.goalName = finder.castView(view, R.id.goal_name, "field 'goalName'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.choose_chart_button, "field 'chooseButton'");
    target.chooseButton = finder.castView(view, R.id.choose_chart_button, "field 'chooseButton'");
    view = finder.findRequiredView(source, R.id.chartDrawArea, "field 'chartArea'");
    target.chartArea = finder.castView(view, R.id.chartDrawArea, "field 'chartArea'");
    view = finder.findRequiredView(source, R.id.chart_chooser_area, "field 'chartChooserArea'");
    target.chartChooserArea = finder.castView(view, R.id.chart_chooser_area, "field 'chartChooserArea'");
    view = finder.findRequiredView(source, R.id.chart_chooser_arrow, "field 'chartChooseArrow'");
    target.chartChooseArrow = finder.castView(view, R.id.chart_chooser_arrow, "field 'chartChooseArrow'");
    view = finder.findRequiredView(source, R.id.chart_choser_main_text, "field 'chartChooserMainText'");
    target.chartChooserMainText = finder.castView(view, R.id.chart_choser_main_text, "field 'chartChooserMainText'");
    view = finder.findRequiredView(source, R.id.legend_left, "field 'legendLeft'");
    target.legendLeft = finder.castView(view, R.id.legend_left, "field 'legendLeft'");
    view = finder.findRequiredView(source, R.id.legend_right, "field 'legendRight'");
    target.legendRight = finder.castView(view, R.id.legend_right, "field 'legendRight'");
    // listOf keeps its argument order, so button_chart1 to button_chart4 become indexes 0 to 3.
    // The activity attaches one click listener per index and relies on that order.
    target.buttonsChartChooser = finder.listOf(
        finder.<android.widget.RelativeLayout>findRequiredView(source, R.id.button_chart1, "field 'buttonsChartChooser'"),
        finder.<android.widget.RelativeLayout>findRequiredView(source, R.id.button_chart2, "field 'buttonsChartChooser'"),
        finder.<android.widget.RelativeLayout>findRequiredView(source, R.id.button_chart3, "field 'buttonsChartChooser'"),
        finder.<android.widget.RelativeLayout>findRequiredView(source, R.id.button_chart4, "field 'buttonsChartChooser'")
    );
    // The four labels follow the same ordering. The activity indexes this list with its DISTANCE,
    // CALORIES, PACE and PULSE constants, 0 to 3, so reordering these ids changes which label
    // names which chart.
    target.textsChartsChooser = finder.listOf(
        finder.<com.lorrera.lorrera.UI.TextViewCustomLightFont>findRequiredView(source, R.id.text_chart1, "field 'textsChartsChooser'"),
        finder.<com.lorrera.lorrera.UI.TextViewCustomLightFont>findRequiredView(source, R.id.text_chart2, "field 'textsChartsChooser'"),
        finder.<com.lorrera.lorrera.UI.TextViewCustomLightFont>findRequiredView(source, R.id.text_chart3, "field 'textsChartsChooser'"),
        finder.<com.lorrera.lorrera.UI.TextViewCustomLightFont>findRequiredView(source, R.id.text_chart4, "field 'textsChartsChooser'")
    );
  }

  /**
   * Undoes inject by nulling every field it set, both lists included, so the activity no longer
   * holds the views. Any later access to these fields throws NullPointerException until inject
   * runs again.
   */
  @Override public void reset(T target) {
    target.table = null;
    target.shareButton = null;
    target.noteArea = null;
    target.noteTextView = null;
    target.distanceDetails = null;
    target.caloriesDetails = null;
    target.timeDetails = null;
    target.paceDetails = null;
    target.pulseDetails = null;
    target.backButton = null;
    target.trainingTime = null;
    target.result = null;
    target.resultUnit = null;
    target.resultSubText = null;
    target.goalName = null;
    target.chart = null;
    target.chooseButton = null;
    target.chartArea = null;
    target.chartChooserArea = null;
    target.chartChooseArrow = null;
    target.chartChooserMainText = null;
    target.legendLeft = null;
    target.legendRight = null;
    target.buttonsChartChooser = null;
    target.textsChartsChooser = null;
  }
}
