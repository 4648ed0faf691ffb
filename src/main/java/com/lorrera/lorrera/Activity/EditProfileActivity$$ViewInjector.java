/*
 * Binds each view field of an EditProfileActivity to the view with the matching layout id, and
 * clears those fields again. inject looks up each id in the given source through the ButterKnife
 * Finder, casts the view to the field's declared type and stores it on the target. reset nulls the
 * same twenty-five fields. inject has to run after the activity's layout is set, because every
 * lookup here is a required one.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

/**
 * The bound T extends EditProfileActivity lets one binder serve the activity and its subclasses.
 * Because it writes the target's fields directly, those fields must stay visible within this
 * package, so they cannot be made private.
 */
public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is filled in two steps: findRequiredView fetches the view by id from source, and
   * castView converts it to the field's type. The quoted text names the field, so a failure
   * reports which binding broke. Since each lookup is required, a layout that lacks one of these
   * ids makes findRequiredView throw instead of leaving that field null. A view of the wrong type
   * likewise fails in castView.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.action_bar, "field 'actionBar'");
    target.actionBar = (RelativeLayout) finder.castView(view, R.id.action_bar, "field 'actionBar'");
    view = (View) finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = (RelativeLayout) finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = (View) finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = (RelativeLayout) finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
    view = (View) finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
    target.confirmButton = (RelativeLayout) finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    view = (View) finder.findRequiredView(source, R.id.log_out_button, "field 'logOutButton'");
    target.logOutButton = (RelativeLayout) finder.castView(view, R.id.log_out_button, "field 'logOutButton'");
    view = (View) finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
    target.rootTitle = (TextViewCustomNormalFont) finder.castView(view, R.id.root_title, "field 'rootTitle'");
    view = (View) finder.findRequiredView(source, R.id.mail_input, "field 'mailInput'");
    target.mailInput = (EditTextCustomLightFont) finder.castView(view, R.id.mail_input, "field 'mailInput'");
    view = (View) finder.findRequiredView(source, R.id.mail_error, "field 'mailError'");
    target.mailError = (TextViewCustomNormalFont) finder.castView(view, R.id.mail_error, "field 'mailError'");
    view = (View) finder.findRequiredView(source, R.id.mail_input_border, "field 'mailInputBorder'");
    target.mailInputBorder = (RelativeLayout) finder.castView(view, R.id.mail_input_border, "field 'mailInputBorder'");
    view = (View) finder.findRequiredView(source, R.id.name_input, "field 'nameImput'");
    target.nameImput = (EditTextCustomLightFont) finder.castView(view, R.id.name_input, "field 'nameImput'");
    view = (View) finder.findRequiredView(source, R.id.name_input_border, "field 'nameInputBorder'");
    target.nameInputBorder = (RelativeLayout) finder.castView(view, R.id.name_input_border, "field 'nameInputBorder'");
    view = (View) finder.findRequiredView(source, R.id.name_error, "field 'nameError'");
    target.nameError = (TextViewCustomNormalFont) finder.castView(view, R.id.name_error, "field 'nameError'");
    view = (View) finder.findRequiredView(source, R.id.gender_input, "field 'genderInput'");
    target.genderInput = (TextViewCustomLightFont) finder.castView(view, R.id.gender_input, "field 'genderInput'");
    view = (View) finder.findRequiredView(source, R.id.gender_error, "field 'genderError'");
    target.genderError = (TextViewCustomNormalFont) finder.castView(view, R.id.gender_error, "field 'genderError'");
    view = (View) finder.findRequiredView(source, R.id.age_input, "field 'ageImput'");
    target.ageImput = (TextViewCustomLightFont) finder.castView(view, R.id.age_input, "field 'ageImput'");
    view = (View) finder.findRequiredView(source, R.id.age_input_border, "field 'ageInputBorder'");
    target.ageInputBorder = (RelativeLayout) finder.castView(view, R.id.age_input_border, "field 'ageInputBorder'");
    view = (View) finder.findRequiredView(source, R.id.age_error, "field 'ageError'");
    target.ageError = (TextViewCustomNormalFont) finder.castView(view, R.id.age_error, "field 'ageError'");
    view = (View) finder.findRequiredView(source, R.id.weight_input, "field 'weightInput'");
    target.weightInput = (TextViewCustomLightFont) finder.castView(view, R.id.weight_input, "field 'weightInput'");
    view = (View) finder.findRequiredView(source, R.id.weight_input_border, "field 'weightInputBorder'");
    target.weightInputBorder = (RelativeLayout) finder.castView(view, R.id.weight_input_border, "field 'weightInputBorder'");
    view = (View) finder.findRequiredView(source, R.id.weight_error, "field 'weightError'");
    target.weightError = (TextViewCustomNormalFont) finder.castView(view, R.id.weight_error, "field 'weightError'");
    view = (View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // spaceView is declared as a plain View, so the found view is stored as is, with no castView
    // step.
    view = (View) finder.findRequiredView(source, R.id.spaceView, "field 'spaceView'");
    target.spaceView = view;
    view = (View) finder.findRequiredView(source, R.id.fb_name_and_photo, "field 'fbNameAndPhoto'");
    target.fbNameAndPhoto = (LinearLayout) finder.castView(view, R.id.fb_name_and_photo, "field 'fbNameAndPhoto'");
    view = (View) finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = (ImageView) finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    view = (View) finder.findRequiredView(source, R.id.user_name_title, "field 'userName'");
    target.userName = (TextViewCustomNormalFont) finder.castView(view, R.id.user_name_title, "field 'userName'");
  }

  /**
   * Sets each field that inject assigned back to null, in the same order, so the target stops
   * holding references to its views. A field that is added to inject needs a matching line here,
   * or its view reference survives the reset.
   */
  @Override public void reset(T target) {
    target.actionBar = null;
    target.rootLayout = null;
    target.cancelButton = null;
    target.confirmButton = null;
    target.logOutButton = null;
    target.rootTitle = null;
    target.mailInput = null;
    target.mailError = null;
    target.mailInputBorder = null;
    target.nameImput = null;
    target.nameInputBorder = null;
    target.nameError = null;
    target.genderInput = null;
    target.genderError = null;
    target.ageImput = null;
    target.ageInputBorder = null;
    target.ageError = null;
    target.weightInput = null;
    target.weightInputBorder = null;
    target.weightError = null;
    target.scrollView = null;
    target.spaceView = null;
    target.fbNameAndPhoto = null;
    target.profilePhoto = null;
    target.userName = null;
  }
}
