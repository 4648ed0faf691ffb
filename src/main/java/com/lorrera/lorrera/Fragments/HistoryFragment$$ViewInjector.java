/*
 * Binds the history screen's list view and progress layout into a HistoryFragment by finding each
 * view by id in the source and casting it to its field type. A missing view makes findRequiredView
 * fail instead of leaving a null field, and reset sets both fields back to null.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class HistoryFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.HistoryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_list_view, "field 'workoutListView'");
    target.workoutListView = (ListView) finder.castView(view, R.id.history_list_view, "field 'workoutListView'");
    view = finder.findRequiredView(source, R.id.new_history_progress, "field 'progressBar'");
    target.progressBar = (RelativeLayout) finder.castView(view, R.id.new_history_progress, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.workoutListView = null;
    target.progressBar = null;
  }
}
