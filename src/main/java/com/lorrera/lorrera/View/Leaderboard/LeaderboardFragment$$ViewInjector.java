/*
 * Binds the fragment's four view fields to views looked up by id in the inflated layout, and
 * clears them again; inject must run before any code touches those fields.
 */
package com.lorrera.lorrera.View.Leaderboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

// Generated code from Butter Knife. Do not modify!
public class LeaderboardFragment$$ViewInjector<T extends LeaderboardFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids fails here; the list and the
   * title are also cast to their field types.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.leader_board_recycler_view, "field '_leaderBoardRecyclerView'");
    target._leaderBoardRecyclerView = finder.castView(view, R.id.leader_board_recycler_view, "field '_leaderBoardRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_leader_board_title, "field '_emptyLeaderBoardTitle'");
    target._emptyLeaderBoardTitle = finder.castView(view, R.id.empty_leader_board_title, "field '_emptyLeaderBoardTitle'");
    view = finder.findRequiredView(source, R.id.progress_view, "field '_progressView'");
    target._progressView = view;
    view = finder.findRequiredView(source, R.id.no_internet_label, "field '_noConnectionLabel'");
    target._noConnectionLabel = view;
  }

  /**
   * Nulls every bound field so the fragment keeps no views after its view is torn down.
   */
  @Override public void reset(T target) {
    target._leaderBoardRecyclerView = null;
    target._emptyLeaderBoardTitle = null;
    target._progressView = null;
    target._noConnectionLabel = null;
  }
}
