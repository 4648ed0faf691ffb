/*
 * Binds CannotConnectFragment's three view fields and attaches click handlers to three buttons.
 * Each button is found by id and given a DebouncingOnClickListener whose doClick calls the
 * matching fragment method: log_out_button runs setOnClickListener, which retries the connection,
 * buy_lorrera_text_view opens the website, and cancel_button goes back. reset clears only the
 * three fields, and the listeners stay attached to their views.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrera.lorrera.R;

public class CannotConnectFragment$$ViewInjector<T extends CannotConnectFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.screen_name, "field 'screenName'");
    target.screenName = finder.castView(view, R.id.screen_name, "field 'screenName'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.log_out_button, "method 'setOnClickListener'");
    // DebouncingOnClickListener ignores repeat taps that arrive within its debounce window, so
    // retry cannot start ConnectToLorreraActivity twice from one burst.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setOnClickListener();
        }
      });
    // The button views are needed only to attach listeners, so, unlike the fields above, nothing
    // about them is stored on the target.
    view = finder.findRequiredView(source, R.id.buy_lorrera_text_view, "method 'openLorreraWebsite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openLorreraWebsite();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'backArrow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backArrow();
        }
      });
  }

  @Override public void reset(T target) {
    target.rootLayout = null;
    target.screenName = null;
    target.actionBar = null;
  }
}
