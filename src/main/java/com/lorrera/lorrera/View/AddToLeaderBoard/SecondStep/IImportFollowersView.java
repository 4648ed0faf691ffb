/*
 * Contract the import-followers presenter uses to drive its screen. It pushes the Facebook and
 * phonebook user lists, toggles the save button, progress, no-data and offline messages, closes
 * the screen with a result, and relays contact-permission checks and results. The presenter is
 * attached through registerPresenter.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep;

import android.os.Bundle;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Presenter.AddToLeaderboard.SecondStep.ImportFollowersPresenter;

import java.util.List;

public interface IImportFollowersView {

    void displayUsersFromPhonebook(List<LeaderboardModel> users);
    void displayUsersFromFacebook(List<LeaderboardModel> users);
    void disableSaveButton();
    void enableSaveButton();
    void closeScreen(int result);
    void showIndicator();
    void hideIndicator();
    void showNoDataInfo();
    void initPermissionCheck();
    Bundle getInputArguments();
    void showNoInternetConnectionInfo();
    void hideNoInternetConnectionInfo();
    /**
     * Takes phonebook users first, then Facebook users.
     */
    void setListAdapter(List<LeaderboardModel> phonebookUsers, List<LeaderboardModel> facebookUsers);
    void registerPresenter(ImportFollowersPresenter importFollowersPresenter);
    void hideNoDataInfo();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
