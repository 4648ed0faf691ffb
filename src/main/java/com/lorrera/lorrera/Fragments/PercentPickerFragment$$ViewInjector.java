/*
 * Binds the number picker, the save button and the outer layout of the percent picker layout to
 * the fields of a PercentPickerFragment by id. reset sets the same three fields back to null. Each
 * lookup goes through the Finder on the given source. The field-name string is what ButterKnife
 * reports if a view is absent or cannot be cast to the field's type.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class PercentPickerFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.PercentPickerFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.percentPicker = finder.castView((View) finder.findRequiredView(source, R.id.percent_picker, "field 'percentPicker'"), R.id.percent_picker, "field 'percentPicker'");
        target.saveButton = finder.castView((View) finder.findRequiredView(source, R.id.save_button, "field 'saveButton'"), R.id.save_button, "field 'saveButton'");
        target.mainLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'"), R.id.main_layout, "field 'mainLayout'");
    }

    @Override
    public void reset(T target) {
        target.percentPicker = null;
        target.saveButton = null;
        target.mainLayout = null;
    }
}
