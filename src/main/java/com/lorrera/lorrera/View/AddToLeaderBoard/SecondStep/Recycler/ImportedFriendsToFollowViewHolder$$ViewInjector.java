/*
 * Writes the view with id who_to_follow_item_root_layout into the holder's itemRootLayout field on
 * inject, and sets that field back to null on reset.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.Recycler;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class ImportedFriendsToFollowViewHolder$$ViewInjector<T extends com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep.Recycler.ImportedFriendsToFollowViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field if source lacks the id.
    view = finder.findRequiredView(source, R.id.who_to_follow_item_root_layout, "field 'itemRootLayout'");
    target.itemRootLayout = view;
  }

  @Override public void reset(T target) {
    target.itemRootLayout = null;
  }
}
