/*
 * Robolectric tests of the logged-out login screen, run against the local backend through
 * AppRunner. Each test gets an address (from loggedOutUser or a literal), fills the form with
 * openLogin, clicks one button, then waits for the next screen or dialog. It then checks the
 * intent extras, ParseUser's cached user and the preferences. loggedOutUser must run before
 * openLogin so that the launch stops at the login screen.
 */
package com.lorrera.lorrera.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.R;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The logged-out entry: an e-mail user logs in and goes on to the watch; a new e-mail goes to
 * the sign-up form. Logging in needs the local backend (stubs/backend/start.sh).
 */
public class LoginActivityTest extends AppTest {

    /** A user made as RegisterActivity makes one (the e-mail is the user name), then logged out. */
    private static String loggedOutUser() {
        // signUp leaves a cached user, and with one the start skips the login screen (see
        // StartTest), so the user is logged out here.
        String email = signUp("swimmer").getEmail();
        ParseUser.logOut();
        return email;
    }

    private static LoginActivity openLogin(String email, String password) {
        // LoginActivity is the first screen only because no user is cached; waits up to 5 s for
        // it.
        AppRunner.launch();
        LoginActivity login = AppRunner.untilOnTop(LoginActivity.class, 5000);
        ((EditText) login.findViewById(R.id.mail_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        return login;
    }

    @Test
    public void emailUserLogsInAndGoesOnToTheWatch() {
        String email = loggedOutUser();
        LoginActivity login = openLogin(email, "secret");

        login.findViewById(R.id.login_button).performClick();

        // Logging in is a backend round trip, hence 20 s. The action extra 0 is the same one the
        // cached-user start passes.
        ConnectToLorreraActivity next = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 20000);
        assertEquals(0, next.getIntent().getIntExtra("action", -1));
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        // Checks every stored preference value, so the password was kept under no key at all.
        assertFalse(login.getSharedPreferences(login.getPackageName(), 0).getAll().containsValue("secret"));
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheLoginScreen() {
        LoginActivity login = openLogin(loggedOutUser(), "not-secret");

        login.findViewById(R.id.login_button).performClick();

        // Polls until the newest dialog is an AlertDialog that is showing; an earlier or hidden
        // dialog does not count.
        AppRunner.until("the error message", 20000,
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.login_error_wrong_credentials),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A failed login leaves no cached user, and the same LoginActivity instance stays on top.
        assertNull(ParseUser.getCurrentUser());
        assertSame(login, AppRunner.top());
    }

    @Test
    public void newEmailGoesToTheSignUpFormWithTheAddress() {
        // Mixed case with an empty password: the address reaches the form lower-cased, and the
        // empty password raises no error.
        LoginActivity login = openLogin("New.Swimmer@Example.com", "");

        login.findViewById(R.id.register_button).performClick();

        RegisterActivity register = AppRunner.untilOnTop(RegisterActivity.class, 5000);
        assertEquals("new.swimmer@example.com", register.getIntent().getStringExtra("email"));
        // No password is asked for: RegisterActivity makes one.
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.password_error).getVisibility());
    }
}
