/*
 * Binds WeightPickerFragment's two NumberPickers and two RelativeLayouts to their fields by id,
 * and clears them again in reset. The fragment's onCreateView runs inject before it touches any
 * picker.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class WeightPickerFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.WeightPickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the quoted field, if the id is missing from the inflated layout
    // or the view has a different type.
    view = finder.findRequiredView(source, R.id.weight_picker, "field 'weightPicker'");
    target.weightPicker = finder.castView(view, R.id.weight_picker, "field 'weightPicker'");
    view = finder.findRequiredView(source, R.id.unit_picker, "field 'unitPicker'");
    target.unitPicker = finder.castView(view, R.id.unit_picker, "field 'unitPicker'");
    view = finder.findRequiredView(source, R.id.weight_main_layout, "field 'weightMainLayout'");
    target.weightMainLayout = finder.castView(view, R.id.weight_main_layout, "field 'weightMainLayout'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
  }

  /**
   * Nulls the same four fields that inject set.
   */
  @Override public void reset(T target) {
    target.weightPicker = null;
    target.unitPicker = null;
    target.weightMainLayout = null;
    target.saveButton = null;
  }
}
