/*
 * Binds each view field of a history row holder to its view by resource id, and clears those same
 * fields on reset. inject is reached through ButterKnife.inject in the holder's constructor. It
 * looks up each of the seven ids under the row view and casts the result to the field's declared
 * type. reset sets the same seven fields back to null.
 */
package com.lorrera.lorrera.Adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class HistoryTrainingAdapter$WorkoutViewHolder$$ViewInjector<T extends HistoryTrainingAdapter.WorkoutViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The quoted field name is passed with each id so that ButterKnife can name the field in its
   * error if the view is absent or has the wrong type. The field order here does not matter
   * because each lookup is independent.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.icon_round = finder.castView((View) finder.findRequiredView(source, R.id.history_icon_round, "field 'icon_round'"), R.id.history_icon_round, "field 'icon_round'");
    target.icon = finder.castView((View) finder.findRequiredView(source, R.id.history_icon, "field 'icon'"), R.id.history_icon, "field 'icon'");
    target.lineBottom = finder.castView((View) finder.findRequiredView(source, R.id.history_line_bottom, "field 'lineBottom'"), R.id.history_line_bottom, "field 'lineBottom'");
    target.monthTitle = finder.castView((View) finder.findRequiredView(source, R.id.history_month_name, "field 'monthTitle'"), R.id.history_month_name, "field 'monthTitle'");
    target.historyTrainingText = finder.castView((View) finder.findRequiredView(source, R.id.history_training_text, "field 'historyTrainingText'"), R.id.history_training_text, "field 'historyTrainingText'");
    target.historyTrainingSubText = finder.castView((View) finder.findRequiredView(source, R.id.history_training_subtext, "field 'historyTrainingSubText'"), R.id.history_training_subtext, "field 'historyTrainingSubText'");
    target.historyMonthHeader = finder.castView((View) finder.findRequiredView(source, R.id.history_month_header, "field 'historyMonthHeader'"), R.id.history_month_header, "field 'historyMonthHeader'");
  }

  /**
   * Drops every view reference that inject set, so the holder no longer points into the row's view
   * tree.
   */
  @Override public void reset(T target) {
    target.icon_round = null;
    target.icon = null;
    target.lineBottom = null;
    target.monthTitle = null;
    target.historyTrainingText = null;
    target.historyTrainingSubText = null;
    target.historyMonthHeader = null;
  }
}
