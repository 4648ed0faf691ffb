/*
 * Contract the leaderboard presenter drives: switching between empty, offline, progress and list
 * states, handing over rows with time-period options, reading the picker's stored selection and
 * opening a user's profile. The fragment in this package implements it, and it can also receive
 * its presenter through registerPresenter.
 */
package com.lorrera.lorrera.View.Leaderboard;

import android.content.Context;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Presenter.Leaderboard.LeaderboardPresenter;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;

import java.util.List;

public interface ILeaderboardView {

    void showNoDataInfo();

    void hideNoDataInfo();

    void showNoConnectionLabel();

    void showHideSnippet(boolean visible);

    void showProgress();

    void hideProgress();

    void hideNoInternetConnection();

    void registerPresenter(final LeaderboardPresenter presenter);

    Context getContext();

    /**
     * Replaces the list contents; the period options feed the picker in the list header.
     */
    void loadItemsToView(List<LeaderboardModel> items, List<TimePeriodElement> timePeriodElements);

    int getCurrentlySelectedTimePeriodPickerIndex();

    void showIndicator();

    void hideIndicator();

    void showRecycler();

    void hideEmptyLeaderboardTitle();

    void setupTimePeriodPicker(List<TimePeriodElement> timePeriodElements);

    void openUserProfileActivity(String objectId, String bName, String bPhotoUrl);
}
