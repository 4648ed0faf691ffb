/*
 * Binds the eighteen views of the registration layout to the matching fields of a
 * RegisterActivity, and clears those fields again. inject takes each id in turn, finds it in
 * source through the Finder as a required view, and casts it to the type of the field it fills.
 * reset sets the same fields back to null. RegisterActivity.onCreate triggers the binding through
 * ButterKnife.inject(this), so every view field is filled before the activity's other setup code
 * touches it.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class RegisterActivity$$ViewInjector<T extends com.lorrera.lorrera.Activity.RegisterActivity> implements ButterKnife.Injector<T> {
  /**
   * Does one required lookup and one cast per field, always in that order. The quoted description
   * names the field, so a failure identifies which binding broke. Any id missing from source stops
   * binding at that field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch space for every lookup; it only carries a view from findRequiredView to
    // the castView right after it.
    View view;
    // The cancel_button id fills backButton, so the field name and the view id differ here.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.name_input, "field 'nameInput'");
    target.nameInput = finder.castView(view, R.id.name_input, "field 'nameInput'");
    view = finder.findRequiredView(source, R.id.name_input_border, "field 'nameInputBorder'");
    target.nameInputBorder = finder.castView(view, R.id.name_input_border, "field 'nameInputBorder'");
    view = finder.findRequiredView(source, R.id.name_error, "field 'nameError'");
    target.nameError = finder.castView(view, R.id.name_error, "field 'nameError'");
    view = finder.findRequiredView(source, R.id.gender_input, "field 'genderInput'");
    target.genderInput = finder.castView(view, R.id.gender_input, "field 'genderInput'");
    view = finder.findRequiredView(source, R.id.gender_error, "field 'genderError'");
    target.genderError = finder.castView(view, R.id.gender_error, "field 'genderError'");
    // The field is spelled ageImput on the activity. The description string and the assignment
    // must keep that exact spelling, or this stops compiling or reports the wrong name.
    view = finder.findRequiredView(source, R.id.age_input, "field 'ageImput'");
    target.ageImput = finder.castView(view, R.id.age_input, "field 'ageImput'");
    view = finder.findRequiredView(source, R.id.age_input_border, "field 'ageInputBorder'");
    target.ageInputBorder = finder.castView(view, R.id.age_input_border, "field 'ageInputBorder'");
    view = finder.findRequiredView(source, R.id.age_error, "field 'ageError'");
    target.ageError = finder.castView(view, R.id.age_error, "field 'ageError'");
    view = finder.findRequiredView(source, R.id.weight_input, "field 'weightInput'");
    target.weightInput = finder.castView(view, R.id.weight_input, "field 'weightInput'");
    view = finder.findRequiredView(source, R.id.weight_input_border, "field 'weightInputBorder'");
    target.weightInputBorder = finder.castView(view, R.id.weight_input_border, "field 'weightInputBorder'");
    view = finder.findRequiredView(source, R.id.weight_error, "field 'weightError'");
    target.weightError = finder.castView(view, R.id.weight_error, "field 'weightError'");
    view = finder.findRequiredView(source, R.id.continue_button, "field 'continueButton'");
    target.continueButton = finder.castView(view, R.id.continue_button, "field 'continueButton'");
    view = finder.findRequiredView(source, R.id.register_fields, "field 'registerFields'");
    target.registerFields = finder.castView(view, R.id.register_fields, "field 'registerFields'");
    view = finder.findRequiredView(source, R.id.fb_name_and_photo, "field 'fbNameAndPhoto'");
    target.fbNameAndPhoto = finder.castView(view, R.id.fb_name_and_photo, "field 'fbNameAndPhoto'");
    view = finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    // The user_name_title view fills userName, which shows the Facebook profile name rather than
    // an editable input.
    view = finder.findRequiredView(source, R.id.user_name_title, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name_title, "field 'userName'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
  }

  /**
   * Nulls every field that inject filled, in the same order, so the target no longer holds
   * references to the views. The list has to stay in step with inject when a binding is added or
   * removed.
   */
  @Override public void reset(T target) {
    target.backButton = null;
    target.nameInput = null;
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
    target.continueButton = null;
    target.registerFields = null;
    target.fbNameAndPhoto = null;
    target.profilePhoto = null;
    target.userName = null;
    target.scrollView = null;
  }
}
