/*
 * Callbacks from the add-to-leaderboard list: a user row toggled with its enabled flag, or a list
 * of the given source shown or hidden.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;

public interface IAddToLeaderboardItemClickListener {

    void onAddToLeaderboardUserItemClicked(LeaderboardModel user, boolean isUserEnabled);
    void onAddToLeaderboardListItemClicked(AddToLeaderboardListElementType listTag, boolean isShown);

}
