/*
 * Binds seven views of PoolActivity's layout into the activity's fields: the two button
 * containers, the length and unit labels, and the three number pickers. reset clears the same
 * fields. Each lookup goes through the ButterKnife finder by resource id, which fails with the
 * quoted field description if the view is missing. The view is then cast to the field's type, so a
 * view of another class fails at that cast.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class PoolActivity$$ViewInjector<T extends PoolActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
    target.confirmButton = (RelativeLayout) finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    view = finder.findRequiredView(source, R.id.pool_length_value, "field 'poolLengthValue'");
    target.poolLengthValue = (TextView) finder.castView(view, R.id.pool_length_value, "field 'poolLengthValue'");
    view = finder.findRequiredView(source, R.id.pool_unit, "field 'poolUnit'");
    target.poolUnit = (TextView) finder.castView(view, R.id.pool_unit, "field 'poolUnit'");
    view = finder.findRequiredView(source, R.id.length_picker, "field 'lengthPicker'");
    target.lengthPicker = (NumberPicker) finder.castView(view, R.id.length_picker, "field 'lengthPicker'");
    view = finder.findRequiredView(source, R.id.fraction_picker, "field 'fractionPicker'");
    target.fractionPicker = (NumberPicker) finder.castView(view, R.id.fraction_picker, "field 'fractionPicker'");
    view = finder.findRequiredView(source, R.id.unit_picker, "field 'unitPicker'");
    target.unitPicker = (NumberPicker) finder.castView(view, R.id.unit_picker, "field 'unitPicker'");
    // cancel_button fills cancelButton here.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = (RelativeLayout) finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
  }

  /**
   * Nulls every field that inject set, in the same order.
   */
  @Override public void reset(T target) {
    target.confirmButton = null;
    target.poolLengthValue = null;
    target.poolUnit = null;
    target.lengthPicker = null;
    target.fractionPicker = null;
    target.unitPicker = null;
    target.cancelButton = null;
  }
}
