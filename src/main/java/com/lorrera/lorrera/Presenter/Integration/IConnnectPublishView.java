/*
 * Receives the user's integration records once the presenter has loaded them from the API.
 */
package com.lorrera.lorrera.Presenter.Integration;

import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;

import java.util.ArrayList;

public interface IConnnectPublishView {
    void getUserIntegrationList(ArrayList<UserIntegrations> list);
}
