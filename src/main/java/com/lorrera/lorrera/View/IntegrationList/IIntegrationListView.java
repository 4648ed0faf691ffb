/*
 * Declares what the integration list presenter can ask of its screen: Google Fit client setup,
 * connection and disabling, Facebook linking, navigation, turning the Fit row on or off, progress
 * display, and reading the loaded integrations.
 */
package com.lorrera.lorrera.View.IntegrationList;

import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Presenter.IntegrationList.IIntegrationListPresenter;

import java.util.ArrayList;

public interface IIntegrationListView {
    void connect();

    void buildApiClient();

    void linkWithFb();

    void registerPresenter(IIntegrationListPresenter presenter);

    void showGoogleFitLoginScreen();

    void openIntegrationDetailsScreen(int position);

    void disconnectFit();

    void switchOfFitItem(int fitItemStatuses);

    void switchOnFitItem(int fitItemStatuses);

    void showIndicator();

    void hideIndicator();

    ArrayList<UserIntegrations> getIntegrationsList();
}
