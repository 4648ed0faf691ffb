/*
 * Binds the five views the activity needs from its layout into the activity's fields, and later
 * clears them. inject looks up each id in the source through the Finder, which fails if the view
 * is missing, then casts the view to the field's declared type. reset sets all five fields back to
 * null.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircleTwoPicker;

public class CustomKeepPulseActivity$$ViewInjector<T extends CustomKeepPulseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_circle, "field 'seekCircle'");
    target.seekCircle = finder.castView(view, R.id.seek_circle, "field 'seekCircle'");
    view = finder.findRequiredView(source, R.id.text_progress_min, "field 'textProgressMin'");
    target.textProgressMin = finder.castView(view, R.id.text_progress_min, "field 'textProgressMin'");
    view = finder.findRequiredView(source, R.id.text_progress_max, "field 'textProgressMax'");
    target.textProgressMax = finder.castView(view, R.id.text_progress_max, "field 'textProgressMax'");
    // The cancel_button id feeds backButton and set_goal_button feeds confirmButton; each quoted
    // string only names the field in the Finder's error message.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.set_goal_button, "field 'confirmButton'");
    target.confirmButton = finder.castView(view, R.id.set_goal_button, "field 'confirmButton'");
  }

  @Override public void reset(T target) {
    target.seekCircle = null;
    target.textProgressMin = null;
    target.textProgressMax = null;
    target.backButton = null;
    target.confirmButton = null;
  }
}
