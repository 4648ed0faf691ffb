/*
 * Shows the connection screen for one external fitness service, chosen by the launching intent,
 * and drives its web authorization through an embedded WebView. onCreate binds views, maps the
 * SELECTED_APP extra to a service key and title, then asks the presenter whether that service is
 * already integrated. The presenter answers through the IntegrationView callbacks: setLoginView
 * starts the service-specific login, and setIntegrationView shows the connected panel with its
 * publish switch. The WebView client watches for the callback URL and passes its code value to the
 * presenter, and the token comes back through getReceivedToken to be saved. Every click handler
 * and callback uses _integrationPresenter, which onCreate builds before the first presenter
 * request.
 */
package com.lorrera.lorrera.View.Integration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Activity.CannotConnectInternetActivity;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Interactors.Integration.IntegrationIteractorImpl;
import com.lorrera.lorrera.Presenter.Integration.IIntegrationPresenter;
import com.lorrera.lorrera.Presenter.Integration.IntegrationPresenterImpl;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.Integration.AppParms;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

public class IntegrationActivity extends Activity implements IntegrationView {

    public static final String TAG = IntegrationActivity.class.getSimpleName();

    public static final String APP_LOGO = "app_logo";
    public static final String SELECTED_APP = "selected_app";
    public static final String POSTS_ACTIVE = "posts_active";

    /**
     * Request code matched in onActivityResult; GOOGLE_FIT_DISABLE is the result code that
     * disableGoogleFit hands back to the caller.
     */
    public static final int GOOGLE_FIT_REQUEST_CODE = 456;
    public static final int GOOGLE_FIT_DISABLE = 9900;

    /**
     * Values of the SELECTED_APP extra; setAppName and startIntegration switch on them, and any
     * other value matches no case in either.
     */
    public static final int ENDOMONDO = 99;
    public static final int SWIM_COM = 100;
    public static final int GOOGLE_FIT = 2;
    public static final int MAP_MY_FITNES = 3;
    public static final int RUN_KEEPER = 4;
    public static final int STRAVA = 5;

    /**
     * Service keys stored in _appName and sent to the presenter; getServiceTag matches them
     * case-insensitively.
     */
    public static final String GOOGLE_FIT_KEY = "GoogleFit";
    public static final String ENDOMONDO_KEY = "Endomondo";
    public static final String MAP_MY_FITNES_KEY = "MapMyFitness";
    public static final String RUN_KEEPER_KEY = "RunKeeper";
    public static final String STRAVA_KEY = "Strava";
    public static final String SWIM_KEY = "Swim";

    /**
     * Assigned in setWebViewURL before the WebView client is attached there, so the client always
     * finds it set when it reads the callback URL and code name.
     */
    private AppParms _appParms;
    private IIntegrationPresenter _integrationPresenter;

    /**
     * Stays empty when the intent carries no recognised SELECTED_APP value, and that empty key is
     * then what the presenter receives.
     */
    private String _appName = "";
    private String _accessToken = "";
    private String _refreshToken = "";
    private int imageBorderline = 6;

    private WebView _webView;
    @InjectView(R.id.integratedView)
    RelativeLayout integratedView;
    @InjectView(R.id.cancel_button)
    RelativeLayout cancel;
    @InjectView(R.id.confirm_button)
    RelativeLayout _saveButton;
    @InjectView(R.id.disconnect_button)
    RelativeLayout disconnect;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.root_title)
    TextViewCustomNormalFont rootTitle;
    @InjectView(R.id.switch_publish_achievements)
    SwitchCompat switchAchievements;
    @InjectView(R.id.switch_publish_workouts)
    SwitchCompat switchWorkouts;
    @InjectView(R.id.switch_publish_monthly)
    SwitchCompat switchMonthly;
    @InjectView(R.id.disconnected_tip)
    TextViewCustomLightFont disconnectTip;

    private View.OnClickListener _cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };
    /**
     * Shows the spinner first; when offline it is hidden here again before the no-connection
     * screen slides in. Only switchWorkouts is sent; the achievements and monthly switches are not
     * read.
     */
    private View.OnClickListener _saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgress();
            if (InternetConnectionHelper.checkForInternetConnection(IntegrationActivity.this)) {
                _integrationPresenter.savePublishSwitchState(_appName, switchWorkouts.isChecked());
            } else {
                ProgressManager.hideProgress();
                startActivity(new Intent(IntegrationActivity.this, CannotConnectInternetActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    };
    private View.OnClickListener _disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts disconnection for the current service; the two dialog listeners below report
            // the user's answer back to the presenter.
            _integrationPresenter.getAppToDisconnect(_appName);
        }
    };

    private void showProgress() {
        ProgressManager.showProgress(IntegrationActivity.this);
    }

    // WEB clients

    private WebViewClient _integrationWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page hides the spinner that shouldOverrideUrlLoading showed for the
            // navigation.
            ProgressManager.hideProgress();
        }

        // On API 21 and later WebView calls this overload, on older versions the String overload
        // below; both show the spinner and run the same callback check.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            showProgress();
            doShouldOverrideUrlLoading(request.getUrl().toString());
            // Returns false, so the WebView still loads the URL, including the callback URL
            // after the token request starts.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgress();
            doShouldOverrideUrlLoading(url);
            // The base implementation returns false, so, as in the overload above, the WebView
            // keeps loading the URL.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Only URLs starting with the callback URL are acted on. For example, with a code name of
        // "code" and a URL of the callback URL plus "?code=abc", the value abc goes to the
        // presenter to fetch a token; a callback URL without that parameter finishes the activity
        // directly.
        private void doShouldOverrideUrlLoading(String url) {
            if (url.startsWith(_appParms.getCALLBACK_URL())) {
                Uri uri = Uri.parse(url);
                String error = uri.getQueryParameter(_appParms.getCALLBACK_CODE());
                if (error != null) {
                    _integrationPresenter.getToken(_appParms, error);
                } else {
                    finish();
                }
            }
        }
    };

    // Dialogs

    private DialogInterface.OnClickListener _confirmDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            _integrationPresenter.disconnectConfirmed();
        }
    };

    private DialogInterface.OnClickListener _cancelDisconnectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Informs the presenter before dismissing; the positive button relies on the dialog's
            // own dismissal after its click.
            _integrationPresenter.disconnectCanceled();
            dialog.cancel();
        }
    };

    // Life cycle

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_layout);
        ButterKnife.inject(this);

        // Kept hidden until the presenter reports an existing integration through
        // setIntegrationView.
        integratedView.setVisibility(View.GONE);

        _webView = (WebView) findViewById(R.id.webView);
        _webView.getSettings().setJavaScriptEnabled(true);
        // Removes all stored WebView cookies, so the web login starts without an earlier session.
        CookieManager.getInstance().removeAllCookie();
        initImage(getIntent().getIntExtra(APP_LOGO, 0));
        initButtons();
        // Must precede the presenter query below, because isIntegrationActive receives the
        // _appName set here.
        setAppName(getIntent().getIntExtra(SELECTED_APP, 0));
        showIndicator();
        _integrationPresenter = new IntegrationPresenterImpl(this, new IntegrationIteractorImpl(), new ParseFunction());
        _integrationPresenter.isIntegrationActive(_appName);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reached through setLoginView. Shows the spinner, then asks the presenter to set up
     * MapMyFitness, RunKeeper or Strava; Swim and Endomondo close the screen at once, while Google
     * Fit and unmatched values take no further step here, leaving the spinner showing.
     */
    private void startIntegration() {
        ProgressManager.showProgress(IntegrationActivity.this);
        switch (getIntent().getIntExtra(SELECTED_APP, 0)) {
            case GOOGLE_FIT:
                break;
            case SWIM_COM:
                close();
                break;
            case MAP_MY_FITNES:
                _integrationPresenter.setAppToIntegrate(MAP_MY_FITNES);
                break;
            case RUN_KEEPER:
                _integrationPresenter.setAppToIntegrate(RUN_KEEPER);
                break;
            case STRAVA:
                _integrationPresenter.setAppToIntegrate(STRAVA);
                break;
            case ENDOMONDO:
                close();
                break;
        }
    }

    /**
     * Maps the SELECTED_APP value to its service key and title text; for example 5 gives "Strava"
     * and the Strava title. Unmatched values leave both unchanged.
     */
    private void setAppName(int id) {
        switch (id) {
            case GOOGLE_FIT:
                _appName = GOOGLE_FIT_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_google_fit_caps));
                break;
            case SWIM_COM:
                _appName = SWIM_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_swim_com_caps));
                break;
            case MAP_MY_FITNES:
                _appName = MAP_MY_FITNES_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_mapmyfitness_caps));
                break;
            case RUN_KEEPER:
                _appName = RUN_KEEPER_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_runkeeper_caps));
                break;
            case STRAVA:
                _appName = STRAVA_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_strava_caps));
                break;
            case ENDOMONDO:
                _appName = ENDOMONDO_KEY;
                rootTitle.setText(getString(R.string.settings_integrations_endomondo_caps));
                break;
        }
    }

    // UI

    private void initButtons() {
        cancel.setOnClickListener(_cancelClickListener);
        _saveButton.setOnClickListener(_saveClickListener);
        disconnect.setOnClickListener(_disconnectClickListener);
    }

    /**
     * Picasso loads the logo resource off the main thread and applies RoundedImage with a border
     * of imageBorderline, 6.
     */
    private void initImage(int appLogoResId) {
        Picasso.with(IntegrationActivity.this)
                .load(appLogoResId)
                .transform(new RoundedImage(true, imageBorderline)).into(image);
    }

    // Callbacks

    @Override
    public void setWebViewURL(AppParms appParms) {
        // The parameters are stored before the client is attached so doShouldOverrideUrlLoading
        // can read them; the cache is cleared and a desktop Chrome user agent set before AUTH_URL
        // loads.
        _appParms = appParms;
        _webView.setVisibility(View.VISIBLE);
        _webView.clearCache(true);
        _webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        _webView.setWebViewClient(_integrationWebViewClient);
        _webView.loadUrl(_appParms.getAUTH_URL());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the Google Fit integration is saved with null tokens; any other result
            // closes the screen.
            case GOOGLE_FIT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    _integrationPresenter
                            .saveToken(_appName, null, null);
                    ProgressManager.hideProgress();
                } else {
                    close();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void disableGoogleFit() {
        // The result code tells the launching activity that Google Fit was turned off before this
        // screen closes.
        setResult(GOOGLE_FIT_DISABLE);
        close();
    }

    @Override
    public void showConfirmationDialog(String appName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(IntegrationActivity.this, R.style.AlertDialogStyleCompat);
        // Replaces the #service# placeholder with the display name from getServiceTag, for example
        // the Strava name for "Strava".
        String disconnectionText = ResourceStringFormat.format(this.getString(R.string.settings_integrationcard_disconnect_confirm),
                new String[]{"#service#"}, new String[]{getServiceTag(appName)});
        builder.setMessage(disconnectionText)
                .setCancelable(false)
                .setPositiveButton(R.string.settings_integrationcard_disconnect_confirm_yes, _confirmDialogListener)
                .setNegativeButton(R.string.settings_integrationcard_disconnect_confirm_no, _cancelDisconnectListener);
        // Skipped when the activity is already finishing, since showing a dialog on a finishing
        // activity can fail for lack of a window.
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void showTokenError(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Matching ignores case, so "strava" and "STRAVA" both give the Strava name; the Facebook and
     * Twitter keys from GlobalConstant are also handled. Null or unrecognised names return null.
     */
    public String getServiceTag(String appName) {
        if (appName != null) {
            if (appName.equalsIgnoreCase(GlobalConstant.FACEBOOK)) {
                return getString(R.string.settings_integrations_facebook);
            } else if (appName.equalsIgnoreCase(GlobalConstant.TWITTER)) {
                return getString(R.string.settings_integrations_twitter);
            } else if (appName.equalsIgnoreCase(GOOGLE_FIT_KEY)) {
                return getString(R.string.settings_integrations_google_fit);
            } else if (appName.equalsIgnoreCase(ENDOMONDO_KEY)) {
                return getString(R.string.settings_integrations_endomondo);
            } else if (appName.equalsIgnoreCase(MAP_MY_FITNES_KEY)) {
                return getString(R.string.settings_integrations_mapmyfitness);
            } else if (appName.equalsIgnoreCase(RUN_KEEPER_KEY)) {
                return getString(R.string.settings_integrations_runkeeper);
            } else if (appName.equalsIgnoreCase(STRAVA_KEY)) {
                return getString(R.string.settings_integrations_strava);
            } else if (appName.equalsIgnoreCase(SWIM_KEY)) {
                return getString(R.string.settings_integrations_swim_com);
            }
        }
        return null;
    }

    @Override
    public void getReceivedToken(String accessToken, String tokenSecret) {
        _accessToken = accessToken;
        _refreshToken = tokenSecret;
        _integrationPresenter.saveToken(_appName, accessToken, tokenSecret);
    }

    @Override
    public void setLoginView() {
        startIntegration();
    }

    @Override
    public void setIntegrationView() {
        integratedView.setVisibility(View.VISIBLE);
        _integrationPresenter.getPublishSwitchState(_appName);
    }

    @Override
    public void setSwitch(boolean state) {
        // Only the workouts switch reflects the state, matching the one switch the save listener
        // sends.
        switchWorkouts.setChecked(state);
    }

    @Override
    public void hideWebView() {
        close();
    }

    @Override
    public void close() {
        ProgressManager.hideProgress();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void hideSaveButton() {
        // The listener is removed as well as the view hidden; showSaveButton restores both.
        _saveButton.setVisibility(View.INVISIBLE);
        _saveButton.setOnClickListener(null);
    }

    @Override
    public void showSaveButton() {
        _saveButton.setOnClickListener(_saveClickListener);
        _saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIndicator() {
        ProgressManager.showProgress(IntegrationActivity.this);
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }
}
