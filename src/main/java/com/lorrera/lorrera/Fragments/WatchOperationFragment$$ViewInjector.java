/*
 * Binds the views of a WatchOperationFragment layout to that fragment's fields. inject looks up
 * each view by id in the source, casts it to the field's declared type and stores it on the
 * target. reset sets every one of those fourteen fields back to null. ButterKnife calls inject
 * when a fragment is injected and reset when its bindings are dropped, so the field list in both
 * methods must stay in step.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class WatchOperationFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.WatchOperationFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with an exception naming the quoted field if the id is absent from
   * the source, so every one of these views must exist in the layout being bound. castView then
   * fails the same way if the view is not of the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names and ids are paired exactly as written here: circle1 comes from the circle2 view
    // and circle2 from the circle4 view, so renaming either side needs a matching edit in this
    // pairing.
    view = finder.findRequiredView(source, R.id.circle2, "field 'circle1'");
    target.circle1 = finder.castView(view, R.id.circle2, "field 'circle1'");
    view = finder.findRequiredView(source, R.id.circle4, "field 'circle2'");
    target.circle2 = finder.castView(view, R.id.circle4, "field 'circle2'");
    view = finder.findRequiredView(source, R.id.cancel_search, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel_search, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.small_text_bottom, "field 'SmallText'");
    target.SmallText = finder.castView(view, R.id.small_text_bottom, "field 'SmallText'");
    view = finder.findRequiredView(source, R.id.root_title, "field 'rootText1'");
    target.rootText1 = finder.castView(view, R.id.root_title, "field 'rootText1'");
    view = finder.findRequiredView(source, R.id.root_title2, "field 'rootText2'");
    target.rootText2 = finder.castView(view, R.id.root_title2, "field 'rootText2'");
    view = finder.findRequiredView(source, R.id.root_title3, "field 'rootText3'");
    target.rootText3 = finder.castView(view, R.id.root_title3, "field 'rootText3'");
    view = finder.findRequiredView(source, R.id.root_title4, "field 'rootText4'");
    target.rootText4 = finder.castView(view, R.id.root_title4, "field 'rootText4'");
    view = finder.findRequiredView(source, R.id.center_image_icon, "field 'centerIcon1'");
    target.centerIcon1 = finder.castView(view, R.id.center_image_icon, "field 'centerIcon1'");
    view = finder.findRequiredView(source, R.id.center_image_icon2, "field 'centerIcon2'");
    target.centerIcon2 = finder.castView(view, R.id.center_image_icon2, "field 'centerIcon2'");
    view = finder.findRequiredView(source, R.id.center_image_icon3, "field 'centerIcon3'");
    target.centerIcon3 = finder.castView(view, R.id.center_image_icon3, "field 'centerIcon3'");
    view = finder.findRequiredView(source, R.id.center_title, "field 'centerTitle'");
    target.centerTitle = finder.castView(view, R.id.center_title, "field 'centerTitle'");
    view = finder.findRequiredView(source, R.id.update_progress, "field 'updateProgress'");
    target.updateProgress = finder.castView(view, R.id.update_progress, "field 'updateProgress'");
    view = finder.findRequiredView(source, R.id.update_progress_text, "field 'updateProgressText'");
    target.updateProgressText = finder.castView(view, R.id.update_progress_text, "field 'updateProgressText'");
  }

  /**
   * Clears every field that inject assigned, so the fragment holds no view references after reset;
   * any field added to inject needs a line here too.
   */
  @Override public void reset(T target) {
    target.circle1 = null;
    target.circle2 = null;
    target.cancelButton = null;
    target.SmallText = null;
    target.rootText1 = null;
    target.rootText2 = null;
    target.rootText3 = null;
    target.rootText4 = null;
    target.centerIcon1 = null;
    target.centerIcon2 = null;
    target.centerIcon3 = null;
    target.centerTitle = null;
    target.updateProgress = null;
    target.updateProgressText = null;
  }
}
