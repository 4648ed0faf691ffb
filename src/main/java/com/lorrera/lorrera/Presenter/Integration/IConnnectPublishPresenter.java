/*
 * Requests the user's integration records for delivery to the view.
 */
package com.lorrera.lorrera.Presenter.Integration;

public interface IConnnectPublishPresenter {
    void getUserIntegrationList();
}
