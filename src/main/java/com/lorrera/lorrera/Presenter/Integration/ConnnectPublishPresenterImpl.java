/*
 * Fetches the user's integration records through the API manager and hands them to the view. Only
 * loaded data reaches the view; success and error do nothing.
 */
package com.lorrera.lorrera.Presenter.Integration;

import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;

import java.util.ArrayList;

public class ConnnectPublishPresenterImpl implements IConnnectPublishPresenter {
    private IConnnectPublishView _iConnnectPublishView;
    private IApiManager _iApiManager;
    private IParseCallback iParseCallback = new IParseCallback() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onDataLoaded(Object parseObject) {
            // The API manager must deliver an ArrayList of UserIntegrations here, or the cast
            // throws.
            ArrayList<UserIntegrations> objects = (ArrayList<UserIntegrations>)parseObject;
            _iConnnectPublishView.getUserIntegrationList(objects);
        }

    };

    public ConnnectPublishPresenterImpl(IConnnectPublishView _iConnnectPublishView, IApiManager _iApiManager) {
        this._iConnnectPublishView = _iConnnectPublishView;
        this._iApiManager = _iApiManager;
    }

    @Override
    public void getUserIntegrationList() {
        _iApiManager.getUserIntegrationsObject(iParseCallback);
    }
}
