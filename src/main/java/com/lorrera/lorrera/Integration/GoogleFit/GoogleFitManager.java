/*
 * Runs a Google Fit sign-in screen that shows an app logo and two buttons; confirm builds a single
 * Google Fit client (history, sessions, recording and config APIs with activity and location
 * read-write scopes) and connects it. A successful connection sets RESULT_OK and finishes. A
 * failure that has a resolution launches it under REQUEST_OAUTH, and onActivityResult then
 * reconnects or cancels. RESULT_OK is set only in onConnected, so every other exit reports the
 * RESULT_CANCELED set in onCreate. The client is held in _client and is disconnected in onDestroy
 * if it is still connected.
 */
package com.lorrera.lorrera.Integration.GoogleFit;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.lorrera.lorrera.Activity.BaseActivity;
import com.lorrera.lorrera.R;

/**
 * Google Fit sign-in screen. The user confirms, the Google Fit client connects (choosing the
 * account first when Google asks for it), and the screen returns RESULT_OK; backing out or a failed
 * connection returns RESULT_CANCELED.
 */
public class GoogleFitManager extends BaseActivity {
    private static final String TAG = "GoogleFit";
    private static final int REQUEST_OAUTH = 1;

    private GoogleApiClient _client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit_manager);
        // Set first so that leaving by back, by cancel or by the system reports cancel unless
        // onConnected later overrides it.
        setResult(RESULT_CANCELED);

        // getIntExtra returns 0 when the extra is absent, and 0 also selects the ic_google
        // fallback.
        int appLogo = getIntent().getIntExtra("app_logo", 0);
        ((ImageView) findViewById(R.id.image)).setImageResource(appLogo != 0 ? appLogo : R.drawable.ic_google);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
    }

    private void connect() {
        // Built lazily and reused, so the reconnect after a resolution uses the same client and
        // does not register the callbacks a second time.
        if (_client == null) {
            _client = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addApi(Fitness.SESSIONS_API)
                    .addApi(Fitness.RECORDING_API)
                    .addApi(Fitness.CONFIG_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_LOCATION_READ_WRITE))
                    .addConnectionCallbacks(_connectionCallbacks)
                    .addOnConnectionFailedListener(_connectionFailedListener)
                    .build();
        }
        // Skips connect when a connection is already up or under way, for example on a second tap
        // of confirm.
        if (!_client.isConnected() && !_client.isConnecting()) {
            _client.connect();
        }
    }

    private GoogleApiClient.ConnectionCallbacks _connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.i(TAG, "Connection suspended: " + cause);
        }
    };

    private GoogleApiClient.OnConnectionFailedListener _connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.i(TAG, "Connection failed: " + result);
            // With no resolution, or when launching it throws, control falls through to cancel and
            // finish.
            if (result.hasResolution()) {
                try {
                    // The account chooser or consent screen answers in onActivityResult.
                    result.startResolutionForResult(GoogleFitManager.this, REQUEST_OAUTH);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "Could not start the resolution", e);
                }
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_OAUTH) {
            if (resultCode == RESULT_OK) {
                // After the user picks an account or grants consent, the same client tries to
                // connect again.
                connect();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after super.onBackPressed has finished the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Only a connected client is disconnected; a client still connecting is left as it is.
        if (_client != null && _client.isConnected()) {
            _client.disconnect();
        }
        super.onDestroy();
    }
}
