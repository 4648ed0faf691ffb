/*
 * Binds the six views of NewSwimForGivenTimeActivity's layout into its package-visible fields, and
 * clears them again. inject looks up each view in source by its resource id through the
 * ButterKnife finder. The finder fails with the quoted field description when a view is absent.
 * Each view is then cast to the field's type, and reset sets the same six fields back to null.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircle;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class NewSwimForGivenTimeActivity$$ViewInjector<T extends NewSwimForGivenTimeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seek_circle, "field 'seekCircle'");
    target.seekCircle = (SeekCircle) finder.castView(view, R.id.seek_circle, "field 'seekCircle'");
    view = finder.findRequiredView(source, R.id.text_progress_hour, "field 'textProgressHour'");
    target.textProgressHour = (EditTextCustomLightFont) finder.castView(view, R.id.text_progress_hour, "field 'textProgressHour'");
    // The text_progress id fills textProgressMin and cancel_button fills backButton, so the field
    // names do not follow the ids one to one.
    view = finder.findRequiredView(source, R.id.text_progress, "field 'textProgressMin'");
    target.textProgressMin = (EditTextCustomLightFont) finder.castView(view, R.id.text_progress, "field 'textProgressMin'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = (RelativeLayout) finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.set_goal_button, "field 'confirmButton'");
    target.confirmButton = (RelativeLayout) finder.castView(view, R.id.set_goal_button, "field 'confirmButton'");
    view = finder.findRequiredView(source, R.id.unit_text, "field 'unitText'");
    target.unitText = (TextViewCustomLightFont) finder.castView(view, R.id.unit_text, "field 'unitText'");
  }

  /**
   * Undoes inject so the activity keeps no view references.
   */
  @Override public void reset(T target) {
    target.seekCircle = null;
    target.textProgressHour = null;
    target.textProgressMin = null;
    target.backButton = null;
    target.confirmButton = null;
    target.unitText = null;
  }
}
