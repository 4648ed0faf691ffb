/*
 * The calls a first-step presenter uses to drive its screen. They cover button titles and
 * visibility, the list adapter and its checked rows, a progress indicator, the no-internet and
 * no-GPS-permission panels, and permission checks. The screen is left either by closing with a
 * result code or by handing off to the second step. In AddToLeaderboardFragment, the adapter
 * methods need setupAdapterWithImportOptions to have run first.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep;

import android.content.Context;

import com.lorrera.lorrera.Model.Models.Leaderboard.LeaderboardModel;
import com.lorrera.lorrera.Model.Models.Leaderboard.WhoIsUsingLorreraElemement;

import java.util.ArrayList;
import java.util.List;

public interface IAddToLeaderboardView
{
    public void showNextButton();
    public void showSaveButton();

    public void closeScreen(int resultCode);
    /**
     * Passes the chosen import flags and the string list on to the second step.
     */
    public void switchToSecondStep(boolean withFacebook, boolean withContacts, ArrayList<String> whoIsUsingLorreraSet);
    public Context getContext();

    public void setupAdapterWithImportOptions(List<WhoIsUsingLorreraElemement> whoIsUsingLorreraData, List<LeaderboardModel> aReadonlyfacebookData, List<LeaderboardModel> aReadonlyContactsData);
    public void reloadAdapterData(List<LeaderboardModel> facebookData, List<LeaderboardModel> prophonesandsData);


    public void showIndicator();
    public void hideIndicator();

    public void checkSelectedIndex(int index);
    public void uncheckSelectedIndex(int index);
    public void hideRecycler();


    public void showNoInternetConnectionInfo();
    public void hideGpsPermissionInfoLabel();
    public void hideNoInternetConnectionInfo();
    public void showNoLocationInfo();
    public void showNoGpsPermissionInfo();



    public void showRecycler();
    public void setNoGpsInfo(boolean isAreActiveGpsData);

    public void initGpsCheckPermission();
    public void initPermissionCheck();

    public void showSaveFriendErrorMessage();

    /**
     * Declared here so a permission result can be passed to the view through this interface.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    public void hideAndDisableNextButton();
    public void showAndEnableNextButton();
}
