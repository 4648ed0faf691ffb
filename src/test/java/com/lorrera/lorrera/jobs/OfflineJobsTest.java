/*
 * Robolectric tests of the app with the network switched off through AppRunner.network. Each test
 * reaches a screen offline and checks that a no-internet screen appears: a tagged fragment, a
 * CannotConnectInternetActivity or a CannotConnectInternetFragment page. It then presses that
 * screen's retry once while still offline to show nothing changes, turns the network on and
 * retries to see the original flow resume. Server-side effects are read with
 * AccountJobsTest.userRow.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.CannotConnectInternetActivity;
import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.EditProfileActivity;
import com.lorrera.lorrera.Activity.LoginActivity;
import com.lorrera.lorrera.Activity.RegisterActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.Fragments.EmptyHistoryFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * No internet: the screens shown on the log-in, sign-up and profile screens and in the main
 * pages, and what happens once the connection returns. Needs the local backend.
 */
public class OfflineJobsTest extends AppTest {

    /**
     * The no-internet fragment is added under the GlobalConstant.NO_INTERNET tag; null means it is
     * not showing.
     */
    private static Fragment noInternet(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(GlobalConstant.NO_INTERNET);
    }

    /**
     * Clicks, then lets the app run briefly so the caller can assert at once on the screen the
     * click leads to.
     */
    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        AppRunner.run(200);
    }

    @Test
    public void signUpWaitsBehindTheNoInternetScreenUntilTheConnectionReturns() throws Exception {
        String email = uniqueEmail("offline");
        AppRunner.network(false);
        AppRunner.launch();
        LoginActivity login = AppRunner.untilOnTop(LoginActivity.class, 5000);
        ((TextView) login.findViewById(R.id.mail_input)).setText(email);

        click(login.getWindow().getDecorView(), R.id.register_button);
        assertNotNull(noInternet(login));
        // The no-internet screen's retry button has the id log_out_button.
        click(noInternet(login).getView(), R.id.log_out_button);
        assertNotNull("a retry while offline changes nothing", noInternet(login));
        AppRunner.network(true);
        click(noInternet(login).getView(), R.id.log_out_button);
        // With the connection back, the retry removes the fragment and the log-in screen can be
        // used again.
        assertNull(noInternet(login));

        click(login.getWindow().getDecorView(), R.id.register_button);
        RegisterActivity register = AppRunner.untilOnTop(RegisterActivity.class, 5000);
        ((TextView) register.findViewById(R.id.name_input)).setText("Off Line");
        AppRunner.network(false);
        click(register.getWindow().getDecorView(), R.id.continue_button);
        assertNotNull(noInternet(register));
        // The wait gives any request time to reach the backend; the user row still being absent
        // shows the sign-up did not happen offline.
        AppRunner.run(2000);
        assertNull(AccountJobsTest.userRow(email));

        AppRunner.network(true);
        click(noInternet(register).getView(), R.id.log_out_button);
        assertNull(noInternet(register));
        click(register.getWindow().getDecorView(), R.id.continue_button);
        // Only now does the sign-up go through, and the backend row carries the name typed before
        // the connection was lost.
        AppRunner.untilOnTop(ConnectToLorreraActivity.class, 20000);
        assertEquals("Off Line", AccountJobsTest.userRow(email).getString("name"));
    }

    @Test
    public void profileSavedOfflineReachesTheServerWhenTheConnectionReturns() {
        String email = signUp("ida").getEmail();
        EditProfileActivity edit = AccountJobsTest.openEditProfile();
        AppRunner.network(false);

        ((TextView) edit.findViewById(R.id.name_input)).setText("Ida Offline");
        // Confirming offline still closes the editor and returns to the main screen.
        click(edit.getWindow().getDecorView(), R.id.confirm_button);
        AppRunner.untilOnTop(RootActivity.class, 5000);
        AppRunner.run(2000);
        // The server row has no name field yet; the change reaches it only after the connection
        // returns.
        assertFalse(AccountJobsTest.userRow(email).has("name"));

        AppRunner.network(true);
        // Up to 20 s for the saved change to reach the server with no further user action.
        AppRunner.until("the profile on the server", 20000, () -> "Ida Offline".equals(AccountJobsTest.userRow(email).optString("name")));
    }

    @Test
    public void offlineProfileLocksTheEmailAndLogOutWaitsForTheConnection() {
        signUp("max");
        AppRunner.network(false);
        EditProfileActivity edit = AccountJobsTest.openEditProfile();
        TextView mailError = (TextView) edit.findViewById(R.id.mail_error);
        // The error text is the offline validation string with its #name# placeholder replaced by
        // the localised name of the email field.
        assertEquals(edit.getString(R.string.validation_field_offline).replace("#name#", edit.getString(R.string.forms_field_email)),
                mailError.getText().toString());
        // Offline, the email field can't take focus, so it can't be edited.
        assertFalse(edit.findViewById(R.id.mail_input).isFocusable());

        click(edit.getWindow().getDecorView(), R.id.log_out_button);
        CannotConnectInternetActivity noInternet = AppRunner.untilOnTop(CannotConnectInternetActivity.class, 5000);
        // The no-internet activity opened by log-out is titled with the log-out button's text.
        assertEquals(edit.getString(R.string.forms_button_logout),
                ((TextView) noInternet.findViewById(R.id.root_title)).getText().toString());
        click(noInternet.getWindow().getDecorView(), R.id.log_out_button);
        assertSame("a retry while offline changes nothing", noInternet, AppRunner.top());

        AppRunner.network(true);
        click(noInternet.getWindow().getDecorView(), R.id.log_out_button);
        // Retrying online returns to the same editor instance and the user stays signed in, so the
        // retry does not carry out the log-out.
        assertSame(edit, AppRunner.untilOnTop(EditProfileActivity.class, 5000));
        assertNotNull(ParseUser.getCurrentUser());
        // Once online, touching the email field unlocks it and hides the offline error.
        click(edit.getWindow().getDecorView(), R.id.mail_input);
        assertTrue(edit.findViewById(R.id.mail_input).isFocusable());
        assertEquals(View.GONE, mailError.getVisibility());
    }

    @Test
    public void achievementsPageOfflineIsRebuiltWhenTheConnectionReturns() {
        signUp("kai");
        AppRunner.network(false);
        RootActivity root = (RootActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra("initPage", 0));
        // header_button3 opens the achievements page, which offline is replaced by a
        // CannotConnectInternetFragment with its action bar hidden.
        click(root.getWindow().getDecorView(), R.id.header_button3);
        Fragment page = pageOf(root, CannotConnectInternetFragment.class);
        assertNotNull(page);
        assertEquals(View.GONE, page.getView().findViewById(R.id.action_bar).getVisibility());

        click(page.getView(), R.id.log_out_button);
        assertSame("a retry while offline changes nothing", page, pageOf(root, CannotConnectInternetFragment.class));
        AppRunner.network(true);
        click(page.getView(), R.id.log_out_button);
        assertNull(pageOf(root, CannotConnectInternetFragment.class));
        // After the online retry the page is rebuilt; a new user has no history, so an
        // EmptyHistoryFragment takes its place.
        assertNotNull("no history yet", pageOf(root, EmptyHistoryFragment.class));
    }

    /**
     * Returns the first fragment of that class still added, or null; the isAdded check skips
     * fragments that are listed but no longer attached.
     */
    private static Fragment pageOf(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isAdded()) return f;
        }
        return null;
    }
}
