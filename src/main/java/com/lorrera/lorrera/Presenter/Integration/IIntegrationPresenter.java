/*
 * Actions on the app-integration screen: start authorization, exchange the code for tokens, store
 * tokens, read and save the publish switch, and disconnect an app.
 */
package com.lorrera.lorrera.Presenter.Integration;

import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Utils.Integration.AppParms;

public interface IIntegrationPresenter {

    void setAppToIntegrate(int appId);
    void getToken(AppParms appParms, String integrationCode);
    void isIntegrationActive(String appName);
    void saveToken(String appName, String accessToken, String refreshToken);
    void saveNewApp(String appName, String accessToken, String refreshToken);
    void updateAppWithToken(UserIntegrations object, String accessToken, String refreshToken);
    void savePublishSwitchState(String appName, boolean publishSwitchState);
    void updatePublishSwitchState(UserIntegrations object, boolean publishSwitchState);
    void getPublishSwitchState(String appName);
    /**
     * Only records the app and asks for confirmation; disconnectConfirmed or disconnectCanceled is
     * expected to follow.
     */
    void getAppToDisconnect(String appName);
    void disconnectConfirmed();
    void disconnectCanceled();
    void disconnectApp(UserIntegrations appName);
}
