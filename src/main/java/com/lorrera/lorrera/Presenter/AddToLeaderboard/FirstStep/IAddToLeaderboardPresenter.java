/*
 * Operations a view calls on the first add-to-leaderboard step: selecting users and import
 * options, the Next or Save click, lifecycle and retry events, a GPS location, and contacts and
 * GPS permission results.
 */
package com.lorrera.lorrera.Presenter.AddToLeaderboard.FirstStep;

import android.location.Location;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.Recycler.AddToLeaderboardListElementType;

public interface IAddToLeaderboardPresenter {

    void addUserToFriend(LeaderboardModel leaderboard, boolean selected);

    void friendImportOptionsSelected(AddToLeaderboardListElementType type, boolean selected);

    void addToLeaderboardNextButtonClick();

    void viewCreated();

    void fragmentResumed();

    void retryClicked();

    /**
     * AddToLeaderboardPresenter ignores a null location.
     */
    void gpsEnableEvent(Location location);

    void permissionForContatctsGranted();

    void permisionDenied();

    void permissionGpsGranted();

    void permissionGpsDenied();

    void retryGpsPermissionClicked();
}
