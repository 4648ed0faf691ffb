/*
 * Binds the twelve view fields of the pace activity to views in its layout, and clears those
 * fields again. inject looks up each id in source as a required view and casts it to the field's
 * declared type. reset sets every one of those fields back to null, so the target no longer refers
 * to the views.
 */
package com.lorrera.lorrera.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.SeekCircleTwoSeparededPicker;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class NewKeepInPaceActivity$$ViewInjector<T extends com.lorrera.lorrera.Activity.NewKeepInPaceActivity> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call throws, naming the quoted field, when the id is not found in
   * source. castView converts the found View to the field's own type. The order of these lines
   * does not affect the result.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.seekCircle = finder.castView((View) finder.findRequiredView(source, R.id.seek_circle, "field 'seekCircle'"), R.id.seek_circle, "field 'seekCircle'");
    target.distanceField = finder.castView((View) finder.findRequiredView(source, R.id.text_progress, "field 'distanceField'"), R.id.text_progress, "field 'distanceField'");
    target.backButton = finder.castView((View) finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'"), R.id.cancel_button, "field 'backButton'");
    target.confirmButton = finder.castView((View) finder.findRequiredView(source, R.id.set_goal_button, "field 'confirmButton'"), R.id.set_goal_button, "field 'confirmButton'");
    target.timeFieldHours = finder.castView((View) finder.findRequiredView(source, R.id.time_field, "field 'timeFieldHours'"), R.id.time_field, "field 'timeFieldHours'");
    target.timeFieldMinutes = finder.castView((View) finder.findRequiredView(source, R.id.time_field_min, "field 'timeFieldMinutes'"), R.id.time_field_min, "field 'timeFieldMinutes'");
    target.unitText = finder.castView((View) finder.findRequiredView(source, R.id.unit_text, "field 'unitText'"), R.id.unit_text, "field 'unitText'");
    target.paceText = finder.castView((View) finder.findRequiredView(source, R.id.pace_text, "field 'paceText'"), R.id.pace_text, "field 'paceText'");
    target.unit = finder.castView((View) finder.findRequiredView(source, R.id.unit, "field 'unit'"), R.id.unit, "field 'unit'");
    target.minText = finder.castView((View) finder.findRequiredView(source, R.id.min_tex, "field 'minText'"), R.id.min_tex, "field 'minText'");
    target.hourText = finder.castView((View) finder.findRequiredView(source, R.id.hour_tex, "field 'hourText'"), R.id.hour_tex, "field 'hourText'");
    target.timeFileLine2 = finder.castView((View) finder.findRequiredView(source, R.id.time_field_2_line, "field 'timeFileLine2'"), R.id.time_field_2_line, "field 'timeFileLine2'");
  }

  /**
   * Nulls every field that inject assigns, so this list must stay in step with the twelve
   * assignments above.
   */
  @Override public void reset(T target) {
    target.seekCircle = null;
    target.distanceField = null;
    target.backButton = null;
    target.confirmButton = null;
    target.timeFieldHours = null;
    target.timeFieldMinutes = null;
    target.unitText = null;
    target.paceText = null;
    target.unit = null;
    target.minText = null;
    target.hourText = null;
    target.timeFileLine2 = null;
  }
}
