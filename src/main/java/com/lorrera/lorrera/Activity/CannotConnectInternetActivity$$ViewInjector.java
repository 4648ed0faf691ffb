/*
 * Binds CannotConnectInternetActivity's header views into its fields and connects two buttons to
 * its methods: the log_out_button id to setOnClickListener, which retries, and cancel_button to
 * backArrow. Each lookup fails at once if its id is missing from the layout given to inject.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class CannotConnectInternetActivity$$ViewInjector<T extends CannotConnectInternetActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.screen_name, "field 'screenName'");
    target.screenName = finder.castView(view, R.id.screen_name, "field 'screenName'");
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.rootTitle = finder.castView(view, R.id.root_title, "field 'rootTitle'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    // No field holds these two buttons, so reset has nothing to clear for them; their debounced
    // listeners pass nothing from the clicked view to the target.
    view = finder.findRequiredView(source, R.id.log_out_button, "method 'setOnClickListener'");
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

  @Override public void reset(T target) {
    target.screenName = null;
    target.rootTitle = null;
    target.actionBar = null;
  }
}
