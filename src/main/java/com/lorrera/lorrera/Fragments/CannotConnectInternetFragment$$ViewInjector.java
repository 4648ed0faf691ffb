/*
 * Binds the three views of CannotConnectInternetFragment's layout into its fields and wires its
 * two buttons to its methods. inject runs against the inflated view, and reset clears the field
 * references afterwards.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrera.lorrera.R;

public class CannotConnectInternetFragment$$ViewInjector<T extends CannotConnectInternetFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error carrying the quoted description if the id is
    // missing from the layout; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.screen_name, "field 'screenName'");
    target.screenName = finder.castView(view, R.id.screen_name, "field 'screenName'");
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.rootTitle = finder.castView(view, R.id.root_title, "field 'rootTitle'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.log_out_button, "method 'setOnClickListener'");
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so a quick double tap runs one retry.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setOnClickListener();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'backArrow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.backArrow();
        }
      });
  }

  /**
   * Only the field references are cleared here; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.screenName = null;
    target.rootTitle = null;
    target.actionBar = null;
  }
}
