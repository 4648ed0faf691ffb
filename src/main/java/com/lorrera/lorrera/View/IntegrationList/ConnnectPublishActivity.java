/*
 * Shows a screen of six share and fitness services with a connected flag for each, and lets the
 * user open or link each one. Every list rebuild reads parallel lists that are indexed by the same
 * row position. One presenter loads the saved user integrations and hands them back through
 * getUserIntegrationList. A second presenter drives Google Fit and Facebook authorization through
 * the view methods. Google Play services callbacks, EventBus events and activity results, routed
 * by request code, are all passed on to that second presenter.
 */
package com.lorrera.lorrera.View.IntegrationList;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.internal.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Activity.BaseActivity;
import com.lorrera.lorrera.Activity.CannotConnectInternetActivity;
import com.lorrera.lorrera.Activity.ShareSettings;
import com.lorrera.lorrera.Adapters.ConnectPublishAdapter;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Integration.GoogleFit.GoogleFitManager;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;
import com.lorrera.lorrera.Presenter.Integration.ConnnectPublishPresenterImpl;
import com.lorrera.lorrera.Presenter.Integration.IConnnectPublishPresenter;
import com.lorrera.lorrera.Presenter.Integration.IConnnectPublishView;
import com.lorrera.lorrera.Presenter.IntegrationList.IIntegrationListPresenter;
import com.lorrera.lorrera.Presenter.IntegrationList.IntegrationListPresenter;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.Utils.FacebookHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.StringUtils;
import com.lorrera.lorrera.View.Integration.IPublishAdapterCallback;
import com.lorrera.lorrera.View.Integration.IntegrationActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ConnnectPublishActivity extends BaseActivity implements
        IIntegrationListView,
        IConnnectPublishView,
        ConnectPublishAdapter.OnListRefresh {

    /**
     * Log tag for the Google Fit connection and disable messages.
     */
    private static final String TAG = "GoogleFit";
    private static final String TAG_FRAGMENT = "CannotConnectFragmentLorreraWatch";

    /**
     * Request code for every IntegrationActivity launch; a result code of 9900 from any of those
     * screens disables Google Fit.
     */
    private static final int REQUEST_GOOGLE_FIT_STATE = 9999;
    /**
     * Request code for the Play services resolution flow; its result is reported to the presenter
     * as an account being chosen or cancelled.
     */
    private static final int REQUEST_OAUTH = 1;
    /**
     * Request code for the ShareSettings screen, which opens when Facebook is already linked.
     */
    private static final int FB_REQUEST_CODE = 99;
    /**
     * Results with this code and RESULT_OK are reported to the presenter as Facebook authorization
     * succeeding.
     */
    private static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

    /**
     * Set only by registerPresenter and null until that call. refreshList reads it through
     * prepareConnectedList, and every Google Fit callback reads it too.
     */
    private IIntegrationListPresenter _presenter;
    @InjectView(R.id.publish_recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ConnectPublishAdapter mAdapter;


    @InjectView(R.id.cancel_button)
    RelativeLayout backButton;

    private boolean authInProgress = false;
    /**
     * Built lazily, once, by buildApiClient; connect and disconnectFit do nothing while it is
     * null.
     */
    private GoogleApiClient _client;

    /**
     * The last list delivered by ConnnectPublishPresenterImpl; until one arrives it is null and
     * isAccountActive reports every service as inactive.
     */
    private ArrayList<UserIntegrations> _userIntegrationes;

    private IConnnectPublishPresenter connnectPublishPresenter;

    /**
     * True between onStart and onStop; it gates the already-linked alert so it is not shown while
     * the activity is stopped.
     */
    private boolean isActivityRunning;

    /**
     * Intent extra key; when it holds ACTION_DISABLE_GOOGLE_FIT, onConnected does not report a new
     * connection to the presenter.
     */
    public static final String ACTION_TAG = "google_git_action";
    public static final int ACTION_DISABLE_GOOGLE_FIT = 100;

    /**
     * Google Fit's row index, matching index 2 in prepareShareName, prepareDrawable, bigLogo and
     * prepareConnectedList.
     */
    public static final int GOOGLE_FIT_LIST_POSITION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_connect_publish);
        // Injection has to come before initButton and the RecyclerView setup, because it is what
        // assigns backButton and mRecyclerView.
        ButterKnife.inject(this);

        initButton();

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list request starts here, before initPresenter. The rebuild it triggers calls
        // _presenter, so it relies on the result coming back after registration.
        connnectPublishPresenter = new ConnnectPublishPresenterImpl(this, new ParseFunction());
        connnectPublishPresenter.getUserIntegrationList();
        initPresenter();
    }

    private void initPresenter() {
        new IntegrationListPresenter(this, new ParseFunction());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRunning = true;
        // Registration errors are only printed, so a failed register leaves the activity receiving
        // no events and causes no crash.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showNoInternetFragment() {
        // Does nothing while a connection exists; otherwise it opens the offline screen with a
        // forward slide.
        if (!InternetConnectionHelper.checkForInternetConnection(this)) {
            startActivity(new Intent(this, CannotConnectInternetActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing animation is the reverse of the forward
        // slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh fetch and rebuilds right away from the cached list; the list is rebuilt
        // again when the fetched result arrives.
        connnectPublishPresenter.getUserIntegrationList();
        refreshList();
    }


    @Override
    public void linkWithFb() {
        // An already linked account goes to ShareSettings for Facebook. An unlinked one starts
        // linking with four read permissions.
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            Intent intent = new Intent(this, ShareSettings.class);
            intent.putExtra("action", GlobalConstant.FACEBOOK);
            startActivityForResult(intent, FB_REQUEST_CODE);
        } else {
            Collection<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("user_friends");
            permissions.add("email");
            permissions.add("user_birthday");

            ParseFacebookUtils.linkWithReadPermissionsInBackground(
                    ParseUser.getCurrentUser(),
                    this,
                    permissions,
                    new SaveCallback() {
                        @Override
                        public void done(ParseException ex) {
                            if (ex == null) {
                                // On a successful link, the Facebook profile photo is fetched.
                                FacebookHelper.getUserFbPhoto();
                            } else {
                                Log.d("Login", ex.getMessage());
                                // A null message skips this check and goes to the toast. A message
                                // containing "another", in any case, is treated as the Facebook
                                // account being linked to a different user.
                                if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("another")) {
                                    showAlreadyUsingFbInfo();
                                } else {
                                    Toast.makeText(ConnnectPublishActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            // Runs on success and on failure alike, so the Facebook row's flag
                            // shows the outcome.
                            refreshList();
                        }
                    });
        }
    }

    private void showAlreadyUsingFbInfo() {
        // Clears the Facebook cookies and starts an unlink, so the rejected account is not reused
        // automatically.
        Utility.clearFacebookCookies(this);
        ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser());
        if (isActivityRunning) {
            // The #name# placeholder in the message is replaced with the localized Facebook label.
            AppFunction.showInfoAlert(
                    this,
                    "",
                    ResourceStringFormat.format(
                            getString(R.string.validation_account_already_linked),
                            new String[]{"#name#"},
                            new String[]{getString(R.string.settings_integrations_facebook)}),
                    getString(R.string.forms_button_ok));
        }
        // Clears the saved "share_data" preference after the Facebook link is rejected.
        SharePreferencesHelper.getInstance(this).setString("share_data", "");
    }

    /**
     * Passed to every adapter built by refreshList. It turns row actions into screen launches,
     * Facebook linking, error dialogs or a Google Fit request to the presenter.
     */
    private IPublishAdapterCallback _openPublishScreenCallback = new IPublishAdapterCallback() {
        @Override
        public void openSelectedActivity(int selectedApp, Integer appLogo) {

            openIntegrationActivity(selectedApp, appLogo);
        }

        @Override
        public void linkWithFacebook() {
            linkWithFb();
        }

        @Override
        public void showEndomondoErrorToast() {
            // Builds the message from the service's label and the shared API error text; Twitter
            // and Swim use the same pattern.
            String msgText = StringUtils.setLabelWithName(
                    getString(R.string.settings_integrations_endomondo),
                    getString(R.string.problems_api_error));

            showErrorDialog(msgText);
        }

        @Override
        public void showTwitterErrorToast() {
            String msgText = StringUtils.setLabelWithName(
                    getString(R.string.settings_integrations_twitter),
                    getString(R.string.problems_api_error));
            showErrorDialog(msgText);
        }

        @Override
        public void showSwimmErrorToast() {
            String msgText = StringUtils.setLabelWithName(
                    getString(R.string.settings_integrations_swim_com),
                    getString(R.string.problems_api_error));
            showErrorDialog(msgText);
        }

        @Override
        public void initGoogleFitIntegration() {
            // Google Fit rows go through the presenter, which chooses between login, connection
            // and opening the details screen.
            _presenter.googleIntegrationClicked();
        }
    };

    private void showErrorDialog(String msgText) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AlertDialogStyleCompat);
        // Not cancelable, so only the OK button closes it.
        builder.setMessage(msgText)
                .setCancelable(false)
                .setPositiveButton(R.string.forms_button_ok, _errorDialogOkListener);
        // The dialog is not shown while the activity is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            builder.show();
        }
    }

    private DialogInterface.OnClickListener _errorDialogOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ParseFacebookUtils first, and only then is it dispatched by request
        // code.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        // 456: result of the GoogleFitManager login screen
        if (requestCode == 456) {
            // RESULT_OK means the Google Fit login screen was confirmed; any other code counts as
            // a cancelled account selection.
            if (resultCode == RESULT_OK) {
                _presenter.requestConfirmed();
            } else {
                _presenter.googleAccountSelectionCanceled();
            }
        } else if (requestCode == FB_REQUEST_CODE) {
            ParseFacebookUtils.onActivityResult(FB_REQUEST_CODE, resultCode, data);
        } else if (requestCode == REQUEST_OAUTH) {
            if (resultCode == RESULT_OK) {
                _presenter.googleAccountSelected();
            } else {
                _presenter.googleAccountSelectionCanceled();
            }
        } else if (requestCode == REQUEST_GOOGLE_FIT_STATE) {
            // 9900: integration screen asked to disable Google Fit
            if (resultCode == 9900) {
                // Any other result code from the integration screen is ignored.
                _presenter.disableGoogleFit();
            }
        } else if (requestCode == DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                // Results other than RESULT_OK are ignored for this code.
                _presenter.fbAuthorizeOk();
            }
        }
    }

    /**
     * Delivered by EventBus only while the activity is registered, between onStart and onStop.
     */
    public void onEvent(UserBus.InternetFragment event) {
        showNoInternetFragment();
    }


    /**
     * Receives this event type and takes no action.
     */
    public void onEvent(UserBus.RemoveHistoryItem item) {
    }

    private void initButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button behaves like the system back key, including the reverse slide.
                onBackPressed();
            }
        });
    }

    /**
     * This list, prepareDrawable, bigLogo and prepareConnectedList share one order. For example,
     * index 2 gives "Google Fit", google_fit, ic_google and the presenter's Fit status.
     */
    private ArrayList<String> prepareShareName() {
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.settings_integrations_facebook));
        data.add(getString(R.string.settings_integrations_twitter));
        data.add(getString(R.string.settings_integrations_google_fit));
        data.add(getString(R.string.settings_integrations_mapmyfitness));
        data.add(getString(R.string.settings_integrations_runkeeper));
        data.add(getString(R.string.settings_integrations_strava));
        return data;
    }

    private ArrayList<Integer> prepareDrawable() {
        ArrayList<Integer> data = new ArrayList<>();
        data.add(R.drawable.icon_facebook);
        data.add(R.drawable.icon_twitter);
        data.add(R.drawable.google_fit);
        data.add(R.drawable.mapmyfitness);
        data.add(R.drawable.runkeeper);
        data.add(R.drawable.strava);
        return data;
    }

    /**
     * Large logos passed to IntegrationActivity, looked up by the selected row index.
     */
    private ArrayList<Integer> bigLogo() {
        ArrayList<Integer> data = new ArrayList<>();
        data.add(R.drawable.ic_facebook);
        data.add(R.drawable.ic_twitter);
        data.add(R.drawable.ic_google);
        data.add(R.drawable.ic_mapmyfitness);
        data.add(R.drawable.ic_runkeeper);
        data.add(R.drawable.ic_strava);
        return data;
    }


    private ArrayList<Boolean> prepareConnectedList() {
        ArrayList<Boolean> connected = new ArrayList<>();
        // With no current Parse user, the Facebook and Twitter flags are false instead of checking
        // any link.
        connected.add(ParseUser.getCurrentUser() != null && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()));
        connected.add(ParseUser.getCurrentUser() != null && ParseTwitterUtils.isLinked(ParseUser.getCurrentUser()));
        // Google Fit's state comes from the presenter, not from the stored integration list.
        connected.add(_presenter.getGoogleFitStatus());
        // The last three flags come from the stored integration list, matched by these exact
        // service names.
        connected.add(isAccountActive("MapMyFitness"));
        connected.add(isAccountActive("RunKeeper"));
        connected.add(isAccountActive("Strava"));
        return connected;
    }

    @Override
    public void refreshList() {
        // A new adapter is built each time from freshly computed lists, so toggles made by
        // switchOfFitItem or switchOnFitItem are replaced by whatever the presenter and the stored
        // list report.
        mAdapter = new ConnectPublishAdapter(
                ConnnectPublishActivity.this,
                prepareShareName(),
                prepareDrawable(),
                prepareConnectedList(),
                ConnnectPublishActivity.this,
                _openPublishScreenCallback
        );

        // Guards against rebuilds that happen before injection or after reset.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    private boolean isAccountActive(String appName) {
        boolean isActive = false;
        if (_userIntegrationes != null) {
            for (UserIntegrations userIntegrations : _userIntegrationes) {
                // A match needs an exactly equal, case-sensitive name and the integrated flag set.
                // The loop has no break, so any matching integrated entry among duplicates is
                // enough.
                if (userIntegrations.getSocialAppName().equals(appName) && userIntegrations.getIsIntegrated()) {
                    isActive = true;
                }
            }
        }
        return isActive;
    }

    @Override
    public void getUserIntegrationList(ArrayList<UserIntegrations> result) {
        // Stores the result and rebuilds at once, so the MapMyFitness, RunKeeper and Strava flags
        // use the new data.
        _userIntegrationes = result;
        refreshList();
    }

    @Override
    public void registerPresenter(IIntegrationListPresenter presenter) {
        _presenter = presenter;
    }

    @Override
    public void showGoogleFitLoginScreen() {
        // Passes on this activity's own app_logo extra, which is 0 when absent. Its result returns
        // under 456.
        Intent googleFitManager = new Intent(this, GoogleFitManager.class);
        googleFitManager.putExtra("app_logo",
                getIntent().getIntExtra("app_logo", 0));
        startActivityForResult(googleFitManager, 456);
    }

    @Override
    public void openIntegrationDetailsScreen(int position) {
        // Google Fit's details screen is opened by row position; the presenter supplies that
        // position.
        openIntegrationActivity(position, R.drawable.ic_google);
    }

    private void openIntegrationActivity(int selectedApp, Integer appLogo) {
        Intent integration = new Intent(this, IntegrationActivity.class);
        integration.putExtra("selected_app", selectedApp);
        // The logo sent comes from bigLogo at selectedApp, so selectedApp must be 0 to 5, or get
        // throws.
        integration.putExtra("app_logo", (Serializable) bigLogo().get(selectedApp));
        startActivityForResult(integration, REQUEST_GOOGLE_FIT_STATE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void connect() {
        // Skipped until buildApiClient has run, and skipped while already connected.
        if (_client != null && !_client.isConnected()) {
            _client.connect();
        }
    }

    @Override
    public void buildApiClient() {
        // Build the client only once; later calls reuse the same client and its callbacks.
        if (_client == null) {
            buildFitnessClient();
        }
    }

    @Override
    public void disconnectFit() {
        // When the client is missing or not connected, nothing is requested, and fitDisconnected
        // is never called.
        if (_client != null && _client.isConnected()) {
            PendingResult<Status> pendingResult =
                    Fitness.ConfigApi.disableFit(_client);
            pendingResult.setResultCallback(_disableGoogleFitCallback);
        }
    }

    private GoogleApiClient.ConnectionCallbacks _connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // While this activity was opened to disable Google Fit, connecting does not report a
            // new Fit connection.
            if (getIntent().getIntExtra(ACTION_TAG, 0) != ACTION_DISABLE_GOOGLE_FIT) {
                Log.i(TAG, "Connected!!!");
                _presenter.googleFitConnected();
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspension is only logged; reconnecting is left to the client.
            if (cause == CAUSE_NETWORK_LOST) {
                Log.i(TAG, "Connection lost.  Cause: Network Lost.");
            } else if (cause == CAUSE_SERVICE_DISCONNECTED) {
                Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
            }
        }
    };

    private GoogleApiClient.OnConnectionFailedListener _disconnectGoogleFitCallback = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.i(TAG, "Connection failed. Cause: " + result.toString());
            // Without a resolution, Play services availability is checked. A user-fixable problem
            // shows Google's error dialog with request code 0, and an unsupported device closes
            // the screen. If Play services report success, the method simply returns.
            if (!result.hasResolution()) {

                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                int errorCode = apiAvailability.isGooglePlayServicesAvailable(ConnnectPublishActivity.this);
                if (errorCode != ConnectionResult.SUCCESS) {
                    if (apiAvailability.isUserResolvableError(errorCode)) {
                        apiAvailability.getErrorDialog(ConnnectPublishActivity.this, errorCode, 0).show();
                    } else {
                        Log.i(TAG, "This device is not supported.");
                        finish();
                    }
                }
                return;
            }

            try {
                Log.i(TAG, "Attempting to resolve failed connection");
                // Sets authInProgress before the resolution screen starts; its result returns to
                // onActivityResult under REQUEST_OAUTH.
                authInProgress = true;
                result.startResolutionForResult(ConnnectPublishActivity.this,
                        REQUEST_OAUTH);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Exception while starting resolution activity", e);
            }
        }
    };


    private void buildFitnessClient() {
        // Uses the history, sessions, recording and config APIs with read-write fitness activity
        // and location scopes, and wires in both connection callbacks.
        _client = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.SESSIONS_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                .addConnectionCallbacks(_connectionCallback)
                .addOnConnectionFailedListener(_disconnectGoogleFitCallback)
                .build();
    }

    private ResultCallback<Status> _disableGoogleFitCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            // Success only changes the log line; the presenter is told Fit is disconnected and the
            // client is disconnected either way.
            if (status.isSuccess()) {
                Log.i(TAG, "Google Fit disabled");
            } else {
                Log.e(TAG, "Google Fit wasn't disabled " + status);
            }
            _presenter.fitDisconnected();
            disconnect();
        }
    };

    @Override
    public void switchOfFitItem(int fitItem) {
        // Changes only the current adapter; the next refreshList rebuilds the Fit flag from the
        // presenter's status.
        mAdapter.setInactive(fitItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void switchOnFitItem(int fitItem) {
        mAdapter.setActive(fitItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIndicator() {
        ProgressManager.showProgress(ConnnectPublishActivity.this);
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }

    @Override
    public ArrayList<UserIntegrations> getIntegrationsList() {
        // Returns the stored reference itself, which is null before the first result.
        return _userIntegrationes;
    }

    public void disconnect() {
        // Requires buildApiClient to have run first, since _client is not checked for null here.
        if (_client.isConnected()) {
            _client.disconnect();
        }
    }
}
