/*
 * Operations the import-followers screen calls on its presenter: toggle one user's selection, save
 * the selection, resume after contacts permission, and retry.
 */
package com.lorrera.lorrera.Presenter.AddToLeaderboard.SecondStep;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;

public interface IImportFollowersPresenter {
    void addUserToFriend(LeaderboardModel model, boolean isSelected);

    void saveSelectedUsersAsFriends();

    void permissionForContatctsGranted();

    void retryClicked();
}
