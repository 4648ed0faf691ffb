/*
 * Callback for a tapped leaderboard row, given its item index and model.
 */
package com.lorrera.lorrera.View.Leaderboard.Recycler;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;

public interface IOnLeaderboardItemClickListener {

    void onItemClick(int position, LeaderboardModel leaderboardModel);
}
