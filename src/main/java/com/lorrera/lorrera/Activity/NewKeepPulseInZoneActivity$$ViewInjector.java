/*
 * Binds the activity's back button, four pulse-range labels and five range buttons from the layout
 * to its fields, and clears them again on reset. Inject looks each view up by id, fails if any is
 * missing, and casts it to the field's type. Reset nulls the same three fields so that the
 * activity stops holding the views.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

// Generated code from Butter Knife. Do not modify!
public class NewKeepPulseInZoneActivity$$ViewInjector<T extends NewKeepPulseInZoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.pulse_1_text, "field 'textsTitle'");
    // The first label was already found into view, and the other three are looked up inside this
    // call, so list indices 0 to 3 follow pulse_1_text to pulse_4_text.
    target.textsTitle = ButterKnife.Finder.listOf(
        finder.<TextViewCustomLightFont>castView(view, R.id.pulse_1_text, "field 'textsTitle'"), 
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.pulse_2_text, "field 'textsTitle'"), 
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.pulse_3_text, "field 'textsTitle'"), 
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.pulse_4_text, "field 'textsTitle'")
    );
    view = finder.findRequiredView(source, R.id.pulse_no_1, "field 'buttons'");
    // List order fixes the indices: 0 to 4 match pulse_no_1 to pulse_no_5, and the activity treats
    // index 4 as its custom option.
    target.buttons = ButterKnife.Finder.listOf(
        finder.<RelativeLayout>castView(view, R.id.pulse_no_1, "field 'buttons'"), 
        finder.<RelativeLayout>findRequiredView(source, R.id.pulse_no_2, "field 'buttons'"), 
        finder.<RelativeLayout>findRequiredView(source, R.id.pulse_no_3, "field 'buttons'"), 
        finder.<RelativeLayout>findRequiredView(source, R.id.pulse_no_4, "field 'buttons'"), 
        finder.<RelativeLayout>findRequiredView(source, R.id.pulse_no_5, "field 'buttons'")
    );
  }

  @Override public void reset(T target) {
    target.backButton = null;
    target.textsTitle = null;
    target.buttons = null;
  }
}
