/*
 * Binds AgeFragment's three view fields from an inflated layout and clears them again. Each id is
 * looked up with findRequiredView, which fails when the id is missing, and the view is then cast
 * to the field's declared type. reset nulls the same three fields.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class AgeFragment$$ViewInjector<T extends AgeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.age_picker, "field 'agePicker'");
    target.agePicker = finder.castView(view, R.id.age_picker, "field 'agePicker'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
  }

  /**
   * Clears every field that inject set, so the fragment holds no view references after it is
   * unbound.
   */
  @Override public void reset(T target) {
    target.agePicker = null;
    target.saveButton = null;
    target.mainLayout = null;
  }
}
