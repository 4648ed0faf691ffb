/*
 * Binds the five views of the swim distance layout to the activity's fields by id, casting each to
 * its widget type, and clears them again on reset.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircle;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class NewSwimDistanceActivity$$ViewInjector<T extends NewSwimDistanceActivity> implements ButterKnife.Injector<T> {
  /**
   * Every view is required: the finder reports the quoted field description if a view with that id
   * is missing or of another type, so a layout change surfaces at injection.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_circle, "field 'seekCircle'");
    target.seekCircle = (SeekCircle) finder.castView(view, R.id.seek_circle, "field 'seekCircle'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'textProgress'");
    target.textProgress = (EditTextCustomLightFont) finder.castView(view, R.id.text_progress, "field 'textProgress'");
    // The cancel_button id feeds backButton and set_goal_button feeds confirmButton, so these
    // field names differ from their ids.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = (RelativeLayout) finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.set_goal_button, "field 'confirmButton'");
    target.confirmButton = (RelativeLayout) finder.castView(view, R.id.set_goal_button, "field 'confirmButton'");
    view = finder.findRequiredView(source, R.id.unit_text, "field 'unitText'");
    target.unitText = (TextViewCustomLightFont) finder.castView(view, R.id.unit_text, "field 'unitText'");
  }

  @Override public void reset(T target) {
    target.seekCircle = null;
    target.textProgress = null;
    target.backButton = null;
    target.confirmButton = null;
    target.unitText = null;
  }
}
