/*
 * Binds the nine view fields of AnimationWatchFragment from its inflated layout and nulls them
 * again on reset. Each pair of lines finds a view by id and then casts it to the field's declared
 * type. The description string names the field, so a failed lookup or cast reports which field was
 * involved.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class AnimationWatchFragment$$ViewInjector<T extends AnimationWatchFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if its id is missing from the inflated layout, so every id here
   * must exist in activity_fake_connect_to_lorrera.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field names do not follow the ids: circle1 is bound to R.id.circle2 and circle2 to
    // R.id.circle4, which matches the fragment's @InjectView annotations.
    view = finder.findRequiredView(source, R.id.circle2, "field 'circle1'");
    target.circle1 = finder.castView(view, R.id.circle2, "field 'circle1'");
    view = finder.findRequiredView(source, R.id.circle4, "field 'circle2'");
    target.circle2 = finder.castView(view, R.id.circle4, "field 'circle2'");
    view = finder.findRequiredView(source, R.id.cancel_search, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel_search, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.small_text_bottom, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.small_text_bottom, "field 'bottomText'");
    // The description uses the field name exactly as it is spelled, rootext, so error messages
    // refer to that name.
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootext'");
    target.rootext = finder.castView(view, R.id.root_title, "field 'rootext'");
    view = finder.findRequiredView(source, R.id.root_title2, "field 'rootext2'");
    target.rootext2 = finder.castView(view, R.id.root_title2, "field 'rootext2'");
    view = finder.findRequiredView(source, R.id.center_title, "field 'centerTitle'");
    target.centerTitle = finder.castView(view, R.id.center_title, "field 'centerTitle'");
    view = finder.findRequiredView(source, R.id.center_image_empty, "field 'centerImageEmpty'");
    target.centerImageEmpty = finder.castView(view, R.id.center_image_empty, "field 'centerImageEmpty'");
    view = finder.findRequiredView(source, R.id.center_image_icon, "field 'centerImageIcon1'");
    target.centerImageIcon1 = finder.castView(view, R.id.center_image_icon, "field 'centerImageIcon1'");
  }

  /**
   * Clears every field that inject set; any fragment code that reaches the views after reset gets
   * null references.
   */
  @Override public void reset(T target) {
    target.circle1 = null;
    target.circle2 = null;
    target.cancelButton = null;
    target.bottomText = null;
    target.rootext = null;
    target.rootext2 = null;
    target.centerTitle = null;
    target.centerImageEmpty = null;
    target.centerImageIcon1 = null;
  }
}
