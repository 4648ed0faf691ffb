/*
 * Builds the list that SettingsFragment's items field holds, from six required views looked up by
 * id in the layout. The list keeps the same order as the ids given to @InjectViews, and reset
 * drops the whole list at once.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout missing any of these ids makes injection fail, with the
    // given field description in the error.
    target.items = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, R.id.about_you, "field 'items'"),
        (View) finder.findRequiredView(source, R.id.lorrera_watch, "field 'items'"),
        (View) finder.findRequiredView(source, R.id.connect_publish, "field 'items'"),
        (View) finder.findRequiredView(source, R.id.help_and_manual, "field 'items'"),
        (View) finder.findRequiredView(source, R.id.contact, "field 'items'"),
        (View) finder.findRequiredView(source, R.id.terms_and_conditions, "field 'items'")
    );
  }

  /**
   * Clearing the field lets the fragment drop its hold on the row views.
   */
  @Override public void reset(T target) {
    target.items = null;
  }
}
