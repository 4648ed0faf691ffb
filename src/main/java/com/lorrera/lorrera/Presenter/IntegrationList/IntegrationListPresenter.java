/*
 * Drives the Google Fit toggle on an integration list screen. Connect and disconnect events from
 * the view set the requested state, then a lookup of the user's integrations either updates the
 * existing "GoogleFit" record or creates one. Success or failure of that server call ends the same
 * way: the requested state is written to shared preferences and the list item is switched on or
 * off. The callbacks read `_requestedFitState` after the request returns, so that field carries
 * the user's request through the whole chain.
 */
package com.lorrera.lorrera.Presenter.IntegrationList;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.View.IntegrationList.IIntegrationListView;

import java.util.ArrayList;
import java.util.List;

public class IntegrationListPresenter implements IIntegrationListPresenter {
    private IIntegrationListView _integrationListView;
    private IApiManager _apiManager;

    //region parse callbacks
    private IParseCallback _saveTokenCallback = new IParseCallback() {
        // Every view call in this class uses the same item index, 2.
        @Override
        public void onSuccess() {
            // can show integration detials
            _integrationListView.switchOnFitItem(2);
        }

        // A failed token save falls back to creating a fresh "GoogleFit" app record, handled by
        // `_saveNewAppCallback`.
        @Override
        public void onError() {
            // the integration deos not exists in user, add it
            saveNewApp("GoogleFit", _accessToken, _refreshToken);
        }

        @Override
        public void onDataLoaded(Object data) {

        }
    };

    private String _appName;
    private String _accessToken;
    private String _refreshToken;

    /**
     * Hides the indicator whether or not the save worked; only a successful save switches the item
     * on.
     */
    private IParseCallback _saveNewAppCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            _integrationListView.switchOnFitItem(2);
            _integrationListView.hideIndicator();
        }

        @Override
        public void onError() {
            _integrationListView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object data) {

        }
    };

    /**
     * An error here falls back to `saveNewApp` with the stored app name and tokens.
     */
    private IParseCallback _enableIntegrationCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            _integrationListView.hideIndicator();
            _integrationListView.switchOnFitItem(2);
        }

        @Override
        public void onError() {
            saveNewApp(_appName, _accessToken, _refreshToken);
        }

        @Override
        public void onDataLoaded(Object data) {

        }
    };

    /**
     * The list arrives through `onDataLoaded`, not `onSuccess`. An error is treated like "no
     * record found", so a new Fit integration gets created.
     */
    private IParseCallback _findCurrentIntegrationListCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            createNewFitIntegration();
        }

        @Override
        public void onDataLoaded(Object data) {
            // Unchecked cast: the API manager must pass a `List<UserIntegrations>` here, otherwise
            // a `ClassCastException` is thrown at this line.
            List<UserIntegrations> userIntegrationses = (List<UserIntegrations>) data;
            UserIntegrations fitIntegration = findGoogleFitIntegration(userIntegrationses);
            updateFitIntegration(fitIntegration);
        }
    };

    /**
     * A found record gets the requested state. A null result (no "GoogleFit" entry) creates one
     * instead. Both paths finish in `_updateFitStateCallback`.
     */
    private void updateFitIntegration(UserIntegrations fitIntegration) {
        if (fitIntegration != null) {
            _apiManager.updateFitState(fitIntegration, _requestedFitState, _updateFitStateCallback);
        } else {
            createNewFitIntegration();
        }
    }

    /**
     * The match is exact and case-sensitive, and the loop does not break, so the last match wins.
     * For example, with two "GoogleFit" entries the second one is returned. An empty list returns
     * null.
     */
    private UserIntegrations findGoogleFitIntegration(List<UserIntegrations> userIntegrationses) {
        UserIntegrations fitIntegration = null;
        for (UserIntegrations userIntegration : userIntegrationses) {
            if (userIntegration.getSocialAppName().equals("GoogleFit")) {
                fitIntegration = userIntegration;
            }
        }
        return fitIntegration;
    }

    private void createNewFitIntegration() {
        SharePreferencesHelper.getInstance(App.getContext()).getGoogleFitStatus();
        // The new record carries the current requested state, so a disconnect with no existing
        // record still creates one, set to false.
        _apiManager.createNewFitIntegration(_requestedFitState, true, _updateFitStateCallback);
    }

    private void saveNewApp(String appName, String accessToken, String refreshToken) {
        _apiManager.saveNewApp(appName, accessToken, refreshToken, _saveNewAppCallback);
    }

    /**
     * Both outcomes store the requested state locally, so the switch follows the user's choice
     * even when the server update fails.
     */
    private IParseCallback _updateFitStateCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            saveGoogleFitActiveState();
        }

        @Override
        public void onError() {
            saveGoogleFitActiveState();
        }

        @Override
        public void onDataLoaded(Object data) {

        }
    };
    /**
     * Cache of the last value read by `getGoogleFitStatus`.
     */
    private boolean _isFitIntegrated;
    /**
     * Starts true. It is set again by `googleFitConnected` and `fitDisconnected` before each
     * lookup. Changing it while a request is in flight changes which state gets saved.
     */
    private boolean _requestedFitState = true;

    /**
     * Registering with the view is what lets view events reach this presenter. The view must be
     * non-null.
     */
    public IntegrationListPresenter(IIntegrationListView integrationListView, IApiManager apiManager) {
        _integrationListView = integrationListView;
        _apiManager = apiManager;
        _integrationListView.registerPresenter(this);
    }

    @Override
    public void googleIntegrationClicked() {
        // The indicator stays visible until a later step hides it: the details screen, a cancelled
        // account choice, or the end of the save chain.
        _integrationListView.showIndicator();
        _integrationListView.buildApiClient();

        showLoginView();
        // This check reads shared preferences, not the live client. When a connection is already
        // stored, the details screen opens right after `connect` is requested.
        if (isFitAlreadyConnected()) {
            showIntegraitonScreen();
        }
    }

    private boolean isFitAlreadyConnected() {
        return SharePreferencesHelper.getInstance(App.getContext()).getGoogleFitStatus();
    }

    @Override
    public void requestConfirmed() {
        // when register is complete
        googleFitConnected();
    }

    @Override
    public void googleFitConnected() {
        // Set before the lookup, because the callback chain reads this field only once the server
        // answers.
        _requestedFitState = true;
        getIntegration();
    }

    private void getIntegration() {
        _apiManager.findCurrentIntegrationsList(_findCurrentIntegrationListCallback);
    }

    /**
     * Chooses between the two local end states using the state requested when the chain started.
     */
    private void saveGoogleFitActiveState() {
        if (_requestedFitState) {
            saveConnectedFitState();
        } else {
            saveDisconnectedFitState();
        }
    }

    /**
     * Persists "connected", then updates the UI.
     */
    private void saveConnectedFitState() {
        SharePreferencesHelper.getInstance(App.getContext()).setGoogleFitStartus(true);
        _integrationListView.hideIndicator();
        _integrationListView.switchOnFitItem(2);
    }
    private UserIntegrations findGoogleFitIntegrationObject(ArrayList<UserIntegrations> userIntegrationses) {
        UserIntegrations integration = null;

        if (userIntegrationses != null) {
            for (UserIntegrations userIntegration : userIntegrationses) {
                if (userIntegration.getSocialAppName().toLowerCase().equals("GoogleFit".toLowerCase())) {
                    integration = userIntegration;
                }
            }
        }
        return integration;
    }

    @Override
    public void disableGoogleFit() {
        disconnect();
    }

    /**
     * Only starts the disconnect on the view side. The stored state changes later, through
     * `fitDisconnected`.
     */
    private void disconnect() {
        _integrationListView.showIndicator();
        _integrationListView.disconnectFit();
    }

    @Override
    public void googleAccountSelectionCanceled() {
        _integrationListView.hideIndicator();
    }

    /**
     * Uses the same view call as `showLoginView`. Once connected, `clientConnected` opens the
     * details screen.
     */
    @Override
    public void googleAccountSelected() {
        _integrationListView.connect();
    }

    @Override
    public void clientConnected() {
        // when connected, show integration screen
        showIntegraitonScreen();
    }

    /**
     * Hides the indicator first, so it does not stay over the details screen.
     */
    private void showIntegraitonScreen() {
        _integrationListView.hideIndicator();
        _integrationListView.openIntegrationDetailsScreen(2);
    }

    @Override
    public void fitDisconnected() {
        // Reuses the same lookup as connecting, with false as the requested state.
        _requestedFitState = false;
        getIntegration();
    }

    /**
     * Persists "disconnected", then switches the item off.
     */
    private void saveDisconnectedFitState() {
        SharePreferencesHelper.getInstance(App.getContext()).setGoogleFitStartus(false);
        _integrationListView.switchOfFitItem(2);
        _integrationListView.hideIndicator();
    }

    @Override
    public void fbAuthorizeOk() {
        _integrationListView.linkWithFb();
    }

    @Override
    public Boolean getGoogleFitStatus() {
        // Reads shared preferences on every call rather than using the cached field. The result is
        // then boxed to `Boolean`.
        _isFitIntegrated = isFitAlreadyConnected();
        return _isFitIntegrated;
    }

    private void showLoginView() {
        _integrationListView.connect();
    }

    @Override
    public void setFitDisable() {

    }
}
