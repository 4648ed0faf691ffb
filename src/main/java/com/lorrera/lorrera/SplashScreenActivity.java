/*
 * Launch screen that chooses the next activity by whether a Parse user is already signed in.
 * onCreate records a start flag, runs loginUser straight away, then starts a one-second timer.
 * Both loginUser and the timer's onFinish check isReadyToChange; the first to arrive sets it and
 * the second navigates. loginUser runs synchronously inside onCreate, so in practice the timer's
 * onFinish performs the switch. For a signed-in user it also starts a background config fetch, or
 * assigns a config when none exists.
 */
package com.lorrera.lorrera;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.facebook.AccessToken;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.lorrera.lorrera.Activity.BaseActivity;
import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.LoginActivity;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Utils.FacebookHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Timer length in milliseconds for the countdown in setCountDownTimer.
     */
    private final int minSplashTime = 1000;
    /**
     * Two-party latch: false until the first of loginUser and the timer finishes. Only the side
     * that finds it true changes activity, so navigation happens once.
     */
    private boolean isReadyToChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        SharePreferencesHelper.getInstance(this).setBoolean(GlobalConstant.STARTAPP,true);
        checkInternetConnection();
        // Started after loginUser has already set the latch, so onFinish will find it true.
        setCountDownTimer();

    }

    private void startFbSession() {
        AppFunction.logOut();
        loginParse();

    }

    private void loginParse() {
        if (ParseUser.getCurrentUser() != null
                && ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            AccessToken.setCurrentAccessToken(FacebookHelper
                    .getUserFacebookAuth(SplashScreenActivity.this));
            ParseFacebookUtils.logInInBackground(
                    AccessToken.getCurrentAccessToken(), new LogInCallback() {
                        @Override
                        public void done(ParseUser parseUser, ParseException e) {
                            if (e == null) {
                                Log.d("FACE", "Login");
                            } else {
                                Log.d("FACE", e.getMessage());
                            }
                        }
                    });
        }
    }

    // The next screen opens only after both the login check and the minimum splash time are done
    private void setCountDownTimer(){
        // Ticks every 100 ms are ignored; only onFinish after 1000 ms matters.
        CountDownTimer countDownTimer = new CountDownTimer(minSplashTime,
                100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isReadyToChange) {
                    // The signed-in state is read again at finish time rather than reusing what
                    // loginUser saw.
                    changeActivity(ParseUser.getCurrentUser() != null);
                } else {
                    isReadyToChange = true;
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Only delegates to loginUser; connectivity is actually tested later, inside fetchConfigData.
     */
    private void checkInternetConnection() {
        loginUser();
    }

    /**
     * The extra "action" = 0 is read by ConnectToLorreraActivity.
     */
    private void changeActivity(boolean isUserLoggedIn){
        if (isUserLoggedIn) {
            // Signed-in users get a data refresh and their Facebook id saved before
            // ConnectToLorreraActivity opens.
            ParseFunction.updateData(this);
            FacebookHelper.getInstance().saveFacebookId();
            Intent intent = new Intent(this, ConnectToLorreraActivity.class);
            intent.putExtra("action", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Handles the signed-in and signed-out cases separately, then advances the shared latch in the
     * same way for both.
     */
    private void loginUser() {
        if (ParseUser.getCurrentUser() != null) {
            // Order matters: fetchConfigData does nothing when the user has no config id, and
            // checkDeviceConfig then sets one, so each case is covered.
            fetchConfigData();
            checkDeviceConfig();
            if(isReadyToChange)
                changeActivity(true);
            else
                isReadyToChange = true;
        } else {
            if(isReadyToChange)
                changeActivity(false);
            else
                isReadyToChange = true;
        }
    }

    /**
     * Needs both a connection and an existing config id. The fetch runs in the background and its
     * callback is empty, so the splash flow never waits on the result or on errors.
     */
    private void fetchConfigData() {
        if (InternetConnectionHelper.checkForInternetConnection(this)
                && ((ParseLorreraUser)ParseUser.getCurrentUser()).getDeviceConfigId() != null) {
            ((ParseLorreraUser)ParseUser.getCurrentUser()).getDeviceConfigId().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                }
            });
        }
    }

    /**
     * Assigns a config only when the signed-in user has none; an existing config is left as it is.
     */
    private void checkDeviceConfig() {
        if (ParseUser.getCurrentUser() != null) {
            if (((ParseLorreraUser)ParseUser.getCurrentUser()).getDeviceConfigId() == null) {
                ParseFunction.setConfigForCurrentUser();
            }
        }
    }
}
