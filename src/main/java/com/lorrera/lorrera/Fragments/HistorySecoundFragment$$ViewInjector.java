/*
 * Binds the history list and the loading overlay of HistorySecoundFragment from an inflated
 * layout, casting each found view to its field type, and clears both fields again on reset.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class HistorySecoundFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.HistorySecoundFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that names the quoted field if the id is not in the layout.
    view = (View) finder.findRequiredView(source, R.id.history_list_view, "field 'workoutListView'");
    target.workoutListView = (ListView) finder.castView(view, R.id.history_list_view, "field 'workoutListView'");
    view = (View) finder.findRequiredView(source, R.id.new_history_progress, "field 'progressBar'");
    target.progressBar = (RelativeLayout) finder.castView(view, R.id.new_history_progress, "field 'progressBar'");
  }

  /**
   * Nulls both bound fields, undoing inject.
   */
  @Override public void reset(T target) {
    target.workoutListView = null;
    target.progressBar = null;
  }
}
