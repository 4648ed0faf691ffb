/*
 * Binds the circular seek control, the editable calorie text, the back button and the confirm
 * button to the activity's fields by id. Every lookup is required, so a missing view makes
 * injection fail. Reset sets the same four fields to null.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircle;

// Generated code from Butter Knife. Do not modify!
public class NewSwimBurnCaloriesActivity$$ViewInjector<T extends NewSwimBurnCaloriesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_circle, "field 'seekCircle'");
    target.seekCircle = finder.castView(view, R.id.seek_circle, "field 'seekCircle'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'textProgress'");
    // The text field is cast to the custom edit text type, whose IME back listener the activity
    // registers.
    target.textProgress = finder.castView(view, R.id.text_progress, "field 'textProgress'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.set_goal_button, "field 'confirmButton'");
    target.confirmButton = finder.castView(view, R.id.set_goal_button, "field 'confirmButton'");
  }

  @Override public void reset(T target) {
    target.seekCircle = null;
    target.textProgress = null;
    target.backButton = null;
    target.confirmButton = null;
  }
}
