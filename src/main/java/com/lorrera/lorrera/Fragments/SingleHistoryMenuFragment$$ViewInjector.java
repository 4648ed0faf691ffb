/*
 * Binds the menu fragment's fifteen view fields to views found in the inflated layout, and clears
 * them again. ButterKnife.inject calls inject with the fragment and its root view. A later
 * ButterKnife.reset call runs reset so the fragment stops holding views it no longer shows. Both
 * methods touch the same fields in the same order, so a field added to one must be added to the
 * other.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class SingleHistoryMenuFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.SingleHistoryMenuFragment> implements ButterKnife.Injector<T> {
  /**
   * Each line finds a view by id with findRequiredView, which throws if the id is absent from
   * source. castView then casts it to the field's declared type, and a wrong widget type also
   * throws. The quoted field names appear only in those error messages, so a layout change that
   * drops an id fails at injection time rather than later.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.deleteButton = finder.castView((View) finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton'"), R.id.delete_button, "field 'deleteButton'");
    target.changeDistance = finder.castView((View) finder.findRequiredView(source, R.id.change_distance, "field 'changeDistance'"), R.id.change_distance, "field 'changeDistance'");
    target.addNoteArea = finder.castView((View) finder.findRequiredView(source, R.id.add_note_area, "field 'addNoteArea'"), R.id.add_note_area, "field 'addNoteArea'");
    target.addNoteText = finder.castView((View) finder.findRequiredView(source, R.id.add_note_edit_text, "field 'addNoteText'"), R.id.add_note_edit_text, "field 'addNoteText'");
    target.addNoteIcon = finder.castView((View) finder.findRequiredView(source, R.id.add_note_icon, "field 'addNoteIcon'"), R.id.add_note_icon, "field 'addNoteIcon'");
    target.addNoteTitleText = finder.castView((View) finder.findRequiredView(source, R.id.add_note_text, "field 'addNoteTitleText'"), R.id.add_note_text, "field 'addNoteTitleText'");
    target.addNoteButton = finder.castView((View) finder.findRequiredView(source, R.id.add_note_button, "field 'addNoteButton'"), R.id.add_note_button, "field 'addNoteButton'");
    target.saveButton = finder.castView((View) finder.findRequiredView(source, R.id.save_button, "field 'saveButton'"), R.id.save_button, "field 'saveButton'");
    target.mainLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'"), R.id.main_layout, "field 'mainLayout'");
    target.moreShareButton = finder.castView((View) finder.findRequiredView(source, R.id.share_pluse_icon, "field 'moreShareButton'"), R.id.share_pluse_icon, "field 'moreShareButton'");
    target.shareButton = finder.castView((View) finder.findRequiredView(source, R.id.share_button, "field 'shareButton'"), R.id.share_button, "field 'shareButton'");
    target.shareIcon = finder.castView((View) finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon'"), R.id.share_icon, "field 'shareIcon'");
    target.shareFbIcon = finder.castView((View) finder.findRequiredView(source, R.id.share_fb_icon, "field 'shareFbIcon'"), R.id.share_fb_icon, "field 'shareFbIcon'");
    target.shareTwitterIcon = finder.castView((View) finder.findRequiredView(source, R.id.share_twitter_icon, "field 'shareTwitterIcon'"), R.id.share_twitter_icon, "field 'shareTwitterIcon'");
    target.shareAre = finder.castView((View) finder.findRequiredView(source, R.id.share_area, "field 'shareAre'"), R.id.share_area, "field 'shareAre'");
  }

  /**
   * Nulls every injected field so the fragment keeps no views once they are released. After this
   * runs, any click handler that still touches these fields would hit a null field.
   */
  @Override public void reset(T target) {
    target.deleteButton = null;
    target.changeDistance = null;
    target.addNoteArea = null;
    target.addNoteText = null;
    target.addNoteIcon = null;
    target.addNoteTitleText = null;
    target.addNoteButton = null;
    target.saveButton = null;
    target.mainLayout = null;
    target.moreShareButton = null;
    target.shareButton = null;
    target.shareIcon = null;
    target.shareFbIcon = null;
    target.shareTwitterIcon = null;
    target.shareAre = null;
  }
}
