/*
 * Binds GenderPickerFragment's layout: the root layout, the three choice rows and the save row go
 * into single fields, and the tick images and labels go into two lists. inject must run before the
 * fragment uses these fields, and reset drops every reference.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class GenderPickerFragment$$ViewInjector<T extends GenderPickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.male_button, "field 'maleButton'");
    target.maleButton = finder.castView(view, R.id.male_button, "field 'maleButton'");
    view = finder.findRequiredView(source, R.id.female_button, "field 'femaleButton'");
    target.femaleButton = finder.castView(view, R.id.female_button, "field 'femaleButton'");
    view = finder.findRequiredView(source, R.id.none_button, "field 'noneButton'");
    target.noneButton = finder.castView(view, R.id.none_button, "field 'noneButton'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
    // The list order is male, female, none, so indexes 0, 1 and 2 here match the positions
    // GenderPickerFragment passes to selectItem and setGender; the texts list below follows the
    // same order.
    target.ticks = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.male_tick, "field 'ticks'"),
        finder.<ImageView>findRequiredView(source, R.id.female_tick, "field 'ticks'"),
        finder.<ImageView>findRequiredView(source, R.id.none_tick, "field 'ticks'")
        );
    target.texts = ButterKnife.Finder.listOf(
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.text_male, "field 'texts'"),
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.text_female, "field 'texts'"),
        finder.<TextViewCustomLightFont>findRequiredView(source, R.id.text_none, "field 'texts'")
        );
  }

  /**
   * After this every bound field is null, so the fragment must not touch them until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.mainLayout = null;
    target.maleButton = null;
    target.femaleButton = null;
    target.noneButton = null;
    target.saveButton = null;
    target.ticks = null;
    target.texts = null;
  }
}
