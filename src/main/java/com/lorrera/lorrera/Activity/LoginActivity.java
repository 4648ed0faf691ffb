package com.lorrera.lorrera.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.parse.DeleteCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.EditTextCustomLightFont;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.FacebookHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Entry screen for a logged-out user. An e-mail user logs in with e-mail and password; a new
 * e-mail user goes on to RegisterActivity with the address (the sign-up itself happens there). The
 * Facebook button logs in through Parse; a new Facebook user gets the Facebook profile data
 * (FacebookHelper.getUserData) and then completes the sign-up form.
 */
public class LoginActivity extends BaseActivity {

    private EditTextCustomLightFont mailInput;
    private EditTextCustomLightFont passwordInput;
    private RelativeLayout mailInputBorder;
    private RelativeLayout passwordInputBorder;
    private TextViewCustomNormalFont mailError;
    private TextViewCustomNormalFont passwordError;
    /**
     * Set while a login is in flight, so further taps are ignored until it answers.
     */
    private boolean isRequest = false;
    /**
     * Set while the Facebook data of a new Facebook user is awaited: the UserRegister* events are
     * only the answer to that then.
     */
    private boolean isFacebookSignUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mailInput = (EditTextCustomLightFont) findViewById(R.id.mail_input);
        passwordInput = (EditTextCustomLightFont) findViewById(R.id.password_input);
        mailInputBorder = (RelativeLayout) findViewById(R.id.mail_input_border);
        passwordInputBorder = (RelativeLayout) findViewById(R.id.password_input_border);
        mailError = (TextViewCustomNormalFont) findViewById(R.id.mail_error);
        passwordError = (TextViewCustomNormalFont) findViewById(R.id.password_error);
        setButtonsClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login answers here and goes on in the LogInCallback.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    private void setButtonsClick() {
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(R.id.facebook_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInWithFacebook();
            }
        });
    }

    private String getEmail() {
        return String.valueOf(mailInput.getText()).trim().toLowerCase();
    }

    private boolean isEmailValid() {
        // A negative code means a valid address; any other value is the error to show.
        int errorCode = AppFunction.isValidEmail(getEmail());
        boolean valid = errorCode < 0;
        AppFunction.chageFiledBG(valid, mailInputBorder, this);
        AppFunction.showHideErrorMessage(this, valid, mailError, errorCode, getString(R.string.forms_field_email));
        return valid;
    }

    private boolean isPasswordValid() {
        boolean valid = passwordInput.length() > 0;
        AppFunction.chageFiledBG(valid, passwordInputBorder, this);
        AppFunction.showHideErrorMessage(this, valid, passwordError, 2, getString(R.string.login_field_password));
        return valid;
    }

    private void logIn() {
        if (isRequest || showNoConnectFragment()) {
            return;
        }
        // Both fields are checked before combining, so both messages show together.
        boolean isEmailValid = isEmailValid();
        boolean isPasswordValid = isPasswordValid();
        if (!isEmailValid || !isPasswordValid) {
            return;
        }

        final String email = getEmail();
        final String password = String.valueOf(passwordInput.getText());
        isRequest = true;
        ProgressManager.showProgress(this);
        // RegisterActivity signs users up with the e-mail as user name.
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                isRequest = false;
                ProgressManager.hideProgress();
                if (user != null && e == null) {
                    SharePreferencesHelper.getInstance(getApplicationContext()).setUser_password(password);
                    SharePreferencesHelper.getInstance(getApplicationContext()).setUser_email(email);
                    SharePreferencesHelper.getInstance(getApplicationContext()).logIn("", email, false);
                    startUserSession();
                    goToApplication();
                } else if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    AppFunction.showInfoAlert(LoginActivity.this, null, getString(R.string.login_error_wrong_credentials), getString(R.string.forms_button_ok));
                } else if (e != null) {
                    Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A new e-mail user fills in the profile on RegisterActivity, which creates the account.
     */
    private void register() {
        if (isRequest || showNoConnectFragment()) {
            return;
        }
        AppFunction.chageFiledBG(true, passwordInputBorder, this);
        AppFunction.showHideErrorMessage(this, true, passwordError, 2, getString(R.string.login_field_password));
        if (isEmailValid()) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("email", getEmail());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void logInWithFacebook() {
        if (isRequest || showNoConnectFragment()) {
            return;
        }
        Collection<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("user_friends");
        permissions.add("email");
        permissions.add("user_birthday");

        isRequest = true;
        ProgressManager.showProgress(this);
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (user == null) {
                    // Cancelled (no error) or failed.
                    isRequest = false;
                    ProgressManager.hideProgress();
                    if (e != null) {
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                SharePreferencesHelper.getInstance(getApplicationContext()).logIn(
                        accessToken != null ? accessToken.getToken() : "",
                        user.getEmail() != null ? user.getEmail() : "", true);
                if (user.isNew()) {
                    // Name, age, gender, photo and e-mail come from Facebook; the answer is one of
                    // the UserRegister* events below.
                    isFacebookSignUp = true;
                    FacebookHelper.getUserData(true);
                } else {
                    isRequest = false;
                    ProgressManager.hideProgress();
                    startUserSession();
                    FacebookHelper.getInstance().saveFacebookId();
                    goToApplication();
                }
            }
        });
    }

    public void onEvent(UserBus.UserRegisterSuccessEvent event) {
        if (!isFacebookSignUp) {
            return;
        }
        isFacebookSignUp = false;
        isRequest = false;
        ProgressManager.hideProgress();
        // RegisterActivity takes the linked user's data and completes the sign-up.
        startActivity(new Intent(this, RegisterActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onEvent(UserBus.UserRegisterFailureEvent event) {
        if (!isFacebookSignUp) {
            return;
        }
        isFacebookSignUp = false;
        isRequest = false;
        ProgressManager.hideProgress();
        // The half-made Facebook user is dropped so the next try starts clean.
        AppFunction.logOut();
        AppFunction.showInfoAlert(this, null, getString(R.string.login_error_facebook), getString(R.string.forms_button_ok));
    }

    /**
     * The Facebook e-mail already belongs to another account: the account just made by the
     * Facebook login is removed, and the user is asked to log in with that e-mail.
     */
    public void onEvent(UserBus.UserRegisterRemoveAccount event) {
        if (!isFacebookSignUp) {
            return;
        }
        isFacebookSignUp = false;
        isRequest = false;
        ProgressManager.hideProgress();
        ParseUser newUser = ParseUser.getCurrentUser();
        if (newUser != null) {
            // Logged out only once the delete has answered, as it needs the new user's session.
            newUser.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    AppFunction.logOut();
                }
            });
        } else {
            AppFunction.logOut();
        }
        if (event.mail != null && !event.mail.isEmpty()) {
            mailInput.setText(event.mail);
        }
        AppFunction.showInfoAlert(this, null, getString(R.string.validation_email_in_use), getString(R.string.forms_button_ok));
    }

    /**
     * What the splash screen does for a user who was already logged in.
     */
    private void startUserSession() {
        if (((ParseLorreraUser) ParseUser.getCurrentUser()).getDeviceConfigId() == null) {
            ParseFunction.setConfigForCurrentUser();
        }
        ParseFunction.updateData(this);
        ParseFunction.setupUserIdForCurrentInstallation();
    }

    private void goToApplication() {
        Intent intent = new Intent(this, ConnectToLorreraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("action", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Returns true when offline after showing the no-connection fragment.
     */
    private boolean showNoConnectFragment() {
        if (!InternetConnectionHelper.checkForInternetConnection(this)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AppFunction.showNoConnectFragment(R.id.fragment_container, getSupportFragmentManager(), imm, mailInput);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
