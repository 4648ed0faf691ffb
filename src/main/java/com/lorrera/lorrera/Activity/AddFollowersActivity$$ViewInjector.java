/*
 * Binds the AddFollowersActivity views by resource id into the target's fields and wires the
 * cancel/back control to its click handler; reset clears those same fields. inject must run after
 * the layout is set, since each findRequiredView call fails when its id is absent, and the string
 * passed with each lookup names the field or method reported in that failure.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class AddFollowersActivity$$ViewInjector<T extends AddFollowersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.next_or_done_button, "field 'nextOrDoneButton'");
    target.nextOrDoneButton = finder.castView(view, R.id.next_or_done_button, "field 'nextOrDoneButton'");
    view = finder.findRequiredView(source, R.id.next_or_done_button_title, "field 'nextOrDoneButtonTitle'");
    target.nextOrDoneButtonTitle = finder.castView(view, R.id.next_or_done_button_title, "field 'nextOrDoneButtonTitle'");
    view = finder.findRequiredView(source, R.id.cancel_or_back_button_icon, "field 'cancelOrBackButtonIcon'");
    target.cancelOrBackButtonIcon = finder.castView(view, R.id.cancel_or_back_button_icon, "field 'cancelOrBackButtonIcon'");
    view = finder.findRequiredView(source, R.id.cancel_or_back_button, "field 'cancelOrBackButton' and method 'setOnClickListeners'");
    target.cancelOrBackButton = finder.castView(view, R.id.cancel_or_back_button, "field 'cancelOrBackButton'");
    // The listener goes on the same view just stored in cancelOrBackButton;
    // DebouncingOnClickListener ignores rapid repeat clicks, and castParam hands the clicked view
    // to setOnClickListeners typed as a RelativeLayout.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.setOnClickListeners(
            finder.<RelativeLayout>castParam(p0, "doClick", 0, "setOnClickListeners", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.page_name, "field 'pageName'");
    target.pageName = finder.castView(view, R.id.page_name, "field 'pageName'");
  }

  /**
   * Only the fields are nulled here; the click listener set in inject stays on the view.
   */
  @Override public void reset(T target) {
    target.actionBar = null;
    target.nextOrDoneButton = null;
    target.nextOrDoneButtonTitle = null;
    target.cancelOrBackButtonIcon = null;
    target.cancelOrBackButton = null;
    target.pageName = null;
  }
}
