/*
 * Drives the screen that connects the user to an external app. The integration interactor supplies
 * the authorization URL and exchanges the returned code for tokens, and the API manager stores
 * tokens, the publish switch and disconnections on the backend. Each backend request has its own
 * callback, and several start a second request: saveToken looks up the app record and then updates
 * it or creates a new one, and savePublishSwitchState looks up the record and then updates it. The
 * app named "GoogleFit" bypasses the backend; its status and switch are kept in shared
 * preferences. Disconnecting needs getAppToDisconnect first, then disconnectConfirmed or
 * disconnectCanceled.
 */
package com.lorrera.lorrera.Presenter.Integration;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Interactors.Integration.IIntegrationInteractor;
import com.lorrera.lorrera.Model.Interactors.Integration.IntegractionCallBack;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Utils.Integration.AppParms;
import com.lorrera.lorrera.View.Integration.IntegrationView;

public class IntegrationPresenterImpl implements IIntegrationPresenter {

    private IntegrationView _integrationView;
    private IIntegrationInteractor integrationInteractor;
    private IApiManager _iApiManager;
    /**
     * Remembered by savePublishSwitchState so the lookup callback can apply it to the record it
     * finds.
     */
    private boolean _publishSwitchStatus = false;
    /**
     * Values from the last saveToken, read by _saveTokenCallback to update or create the record.
     */
    private String _appName = "";
    private String _accessToken = "";
    private String _refreshToken = "";
    /**
     * Set by getAppToDisconnect and read by disconnectConfirmed, which needs it to be non-null.
     */
    private String _appToDisconnect;
    private IntegractionCallBack _callBack = new IntegractionCallBack() {
        @Override
        public void setUrlForCode(AppParms parms) {
            _integrationView.hideSaveButton();
            _integrationView.setWebViewURL(parms);
        }

        @Override
        public void onTokenError(String error) {
            _integrationView.showTokenError(error);
        }

        @Override
        public void onTokenSuccess(String refreshToken, String accessToken) {
            // The view receives the refresh token first, following this callback's parameter
            // order.
            _integrationView.getReceivedToken(refreshToken, accessToken);
        }
    };

    public IntegrationPresenterImpl(IntegrationView _integrationView, IIntegrationInteractor integractionInteractor, IApiManager iApiManager) {
        this._integrationView = _integrationView;
        this.integrationInteractor = integractionInteractor;
        this._iApiManager = iApiManager;
    }


    /**
     * Answers isIntegrationActive: success shows the connected view and error shows the login
     * view, so the outcome is carried by which method fires, not by data.
     */
    private IParseCallback _iParseCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            _integrationView.setIntegrationView();
            _integrationView.showSaveButton();
            _integrationView.hideIndicator();
        }

        @Override
        public void onError() {
            _integrationView.setLoginView();
        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }

    };

    private IParseCallback _savePublishSwitchStateCallback = new IParseCallback() {

        // Serves both the lookup and the update: the lookup delivers the record through
        // onDataLoaded, which starts the update, and the update's success closes the screen.
        @Override
        public void onSuccess() {
            _integrationView.close();
        }

        @Override
        public void onDataLoaded(Object parseObject) {
            updatePublishSwitchState((UserIntegrations) parseObject, _publishSwitchStatus);
        }

        @Override
        public void onError() {

        }

    };

    private IParseCallback _disconnectFitCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            _integrationView.hideIndicator();
            _integrationView.disableGoogleFit();
        }

        @Override
        public void onError() {
            _integrationView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }
    };

    private IParseCallback _saveTokenCallback = new IParseCallback() {

        // Answers saveToken's lookup: a found record is updated with the remembered tokens, and an
        // error is treated as no record, so a new one is created.
        @Override
        public void onSuccess() {
            hideWebView();
        }

        @Override
        public void onError() {
            saveNewApp(_appName, _accessToken, _refreshToken);
        }

        @Override
        public void onDataLoaded(Object parseObject) {
            updateAppWithToken((UserIntegrations) parseObject, _accessToken, _refreshToken);
        }

    };

    private IParseCallback _saveNewAppCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            hideWebView();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }
    };

    private void hideWebView() {
        _integrationView.hideWebView();
        _integrationView.showSaveButton();
    }

    private IParseCallback _updateTokenCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            hideWebView();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }
    };

    /**
     * The switch state comes from which method fires: success turns it on, error turns it off.
     */
    private IParseCallback _getPublishSwitchStateCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            _integrationView.setSwitch(true);
        }

        @Override
        public void onError() {
            _integrationView.setSwitch(false);
        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }
    };

    private IParseCallback _gettAppToDisconnectCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            _integrationView.hideIndicator();
        }

        // The looked-up record is passed to disconnectApp, whose success closes the screen.
        @Override
        public void onDataLoaded(Object parseObject) {
            disconnectApp((UserIntegrations) parseObject);
        }
    };

    private IParseCallback _disconnectCallback = new IParseCallback() {

        @Override
        public void onSuccess() {
            _integrationView.hideIndicator();
            _integrationView.close();
        }

        @Override
        public void onError() {
            _integrationView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object parseObject) {

        }
    };

    @Override
    public void setAppToIntegrate(int code) {
        integrationInteractor.setAppToIntegrate(code, _callBack);
    }

    @Override
    public void getToken(AppParms parms, String integrationCode) {
        integrationInteractor.getToken(parms, integrationCode, _callBack);
    }


    @Override
    public void isIntegrationActive(String appName) {
        // GoogleFit status comes from shared preferences instead of the backend.
        if(!appName.equals("GoogleFit")){
            _iApiManager.isInteractionActive(appName, _iParseCallback);
        }else{
            checkFitIntegration();
        }
    }

    /**
     * An inactive GoogleFit integration closes the screen rather than showing a login view.
     */
    private void checkFitIntegration() {

        if(SharePreferencesHelper.getInstance(App.getContext()).getGoogleFitStatus()){
            _integrationView.hideIndicator();
            _integrationView.setIntegrationView();
            _integrationView.showSaveButton();
        }else{
            _integrationView.close();
        }
    }

    @Override
    public void saveToken(String appName, String accessToken, String refreshToken) {
        // _saveTokenCallback reads the three fields assigned below when the lookup answers.
        _iApiManager.saveTokenInParse(appName, accessToken, refreshToken, _saveTokenCallback);
        this._appName = appName;
        this._accessToken = accessToken;
        this._refreshToken = refreshToken;
    }

    @Override
    public void saveNewApp(String appName, String accessToken, String refreshToken) {
        _iApiManager.saveNewApp(appName, accessToken, refreshToken, _saveNewAppCallback);
    }

    @Override
    public void updateAppWithToken(UserIntegrations object, String accessToken, String refreshToken) {
        _iApiManager.updateNewToken(object, accessToken, refreshToken, _updateTokenCallback);
    }

    @Override
    public void savePublishSwitchState(String appName, boolean publishSwitchState) {
        // Other apps are saved in two steps through _savePublishSwitchStateCallback; GoogleFit is
        // written to preferences and the screen closes immediately.
        if(!appName.equals("GoogleFit")){
            _iApiManager.savePublishSwitchState(appName, publishSwitchState, _savePublishSwitchStateCallback);
        }else{
            saveFitPublishSwitchState(publishSwitchState);
        }
        _publishSwitchStatus = publishSwitchState;
    }

    private void saveFitPublishSwitchState(boolean publishSwitchState) {
        SharePreferencesHelper.getInstance(App.getContext()).saveFitSwitchState(publishSwitchState);
        _integrationView.hideIndicator();
        _integrationView.close();
    }

    @Override
    public void updatePublishSwitchState(UserIntegrations object, boolean publishSwitchState) {
        _iApiManager.updatePublishSwitchState(object, publishSwitchState, _savePublishSwitchStateCallback);
    }

    @Override
    public void getPublishSwitchState(String appName) {
        if(!checkItsGoogleFit(appName)){
            _iApiManager.getPublishSwitchState(appName, _getPublishSwitchStateCallback);
        }else{
            getGoogleFitPublishSwitchState();
        }
    }

    /**
     * GoogleFit's switch is read synchronously from preferences, so the view is set at once.
     */
    private void getGoogleFitPublishSwitchState() {
        boolean fitPublishSwitchState = SharePreferencesHelper.getInstance(App.getContext()).getGoogleFitPublishSwitchState();
        _integrationView.setSwitch(fitPublishSwitchState);
    }

    private boolean checkItsGoogleFit(String appName) {
        return appName.equals("GoogleFit");
    }

    @Override
    public void getAppToDisconnect(String appName) {
        _appToDisconnect = appName;

        _integrationView.showConfirmationDialog(appName);
    }

    @Override
    public void disconnectConfirmed() {
        // GoogleFit is disconnected by the view itself, with no indicator and no backend call.
        // Other apps are looked up and then removed through two callbacks.
        if(_appToDisconnect.equals("GoogleFit")){
            _integrationView.disableGoogleFit();
        }else{
            _integrationView.showIndicator();
            _iApiManager.getAppToDisconnect(_appToDisconnect, _gettAppToDisconnectCallback);
        }
    }

    @Override
    public void disconnectCanceled() {
        // Cleared so a later confirmation does not reuse the cancelled name.
        _appToDisconnect = "";
    }

    @Override
    public void disconnectApp(UserIntegrations object) {
        _iApiManager.disconnectApp(object, _disconnectCallback);
    }
}
