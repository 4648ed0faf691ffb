/*
 * Declares the events an integration list screen reports to its presenter, plus a query for the
 * locally stored Google Fit connection status.
 */
package com.lorrera.lorrera.Presenter.IntegrationList;

public interface IIntegrationListPresenter {

    void googleIntegrationClicked();

    void requestConfirmed();

    void googleFitConnected();

    void clientConnected();

    void fitDisconnected();

    void setFitDisable();

    void disableGoogleFit();

    void googleAccountSelectionCanceled();

    void googleAccountSelected();

    void fbAuthorizeOk();

    Boolean getGoogleFitStatus();
}
