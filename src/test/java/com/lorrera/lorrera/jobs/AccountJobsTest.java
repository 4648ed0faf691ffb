/*
 * Runs the account flows end to end through AppRunner: a test opens the app or a single screen,
 * sets text, clicks views and turns pickers, then checks the messages shown and the rows on the
 * backend. Helpers read and type text by view id and build the validation messages the way the
 * screens build them. Others build Parse-style where clauses and pointers for Backend.query.
 * facebookAnswersWith plays Facebook's log-in page by answering the SDK's redirect with a token
 * for a given user. Backend writes land asynchronously, so checks on rows wait with
 * AppRunner.until instead of asserting at once.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.EditProfileActivity;
import com.lorrera.lorrera.Activity.LoginActivity;
import com.lorrera.lorrera.Activity.RegisterActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;

/**
 * Account jobs from the start: log in with Facebook and the log-in form's messages (the e-mail
 * log-in is in Activity/LoginActivityTest), sign up with the profile pickers, edit the profile from
 * Settings and log out. Needs the local backend.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Starts the app as a launcher would and waits up to 5 s for the log-in screen, which appears
     * when no user is cached.
     */
    private static LoginActivity openLogin() {
        AppRunner.launch();
        return AppRunner.untilOnTop(LoginActivity.class, 5000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, so only the listeners that react to a text
     * change will run.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The message showHideErrorMessage shows for a field. */
    private static String message(Activity a, int message, int field) {
        // Fills the #name# slot with the field's label, the way the screen builds the message; for
        // example, the required message combined with the e-mail label.
        return a.getString(message).replace("#name#", a.getString(field));
    }

    /** Turns a picker as a finger does: the picker's own listener hears the new value. */
    private static void turn(Activity a, int pickerId, int value) {
        // setValueInternal is called with true so the picker notifies its own value-change
        // listener, as it would under a finger. NumberPicker.setValue would change the value
        // without telling that listener.
        NumberPicker picker = (NumberPicker) a.findViewById(pickerId);
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static void click(Activity a, int id) {
        // Clicks the view, then runs the app for 100 ms so the handlers and dialogs that the click
        // posts have a chance to run.
        a.findViewById(id).performClick();
        AppRunner.run(100);
    }

    /** Rows of a class on the backend matching the where clause (JSON built from key/value pairs). */
    private static JSONArray rows(String className, Object... where) {
        try {
            JSONObject w = new JSONObject();
            // The varargs alternate between a key and a value, and each key is cast to String. For
            // example, ("email", x) becomes {"email": x}. An odd count would fail on the missing
            // value.
            for (int i = 0; i < where.length; i += 2) w.put((String) where[i], where[i + 1]);
            return Backend.query(className, w.toString()).getJSONArray("results");
        } catch (JSONException e) {
            // JSONException is wrapped so that callers inside AppRunner.until lambdas need not
            // declare it.
            throw new RuntimeException(e);
        }
    }

    static JSONObject userRow(String email) {
        JSONArray rows = rows("_User", "email", email);
        // Returns null when no row matches, which lets tests assert that an account was never
        // created.
        return rows.length() == 0 ? null : rows.optJSONObject(0);
    }

    private static JSONObject pointer(String className, String objectId) {
        try {
            // A Parse pointer object, used as the where value when matching a pointer column such
            // as userId.
            return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- log in

    @Test
    public void loginShowsTheMessageOfEachEmptyOrBadField() {
        LoginActivity login = openLogin();

        // On an empty form, both fields must show the required-field message.
        click(login, R.id.login_button);
        assertEquals(message(login, R.string.validation_field_required, R.string.forms_field_email), text(login, R.id.mail_error));
        assertEquals(message(login, R.string.validation_field_required, R.string.login_field_password), text(login, R.id.password_error));

        // The password is filled in here, so only the e-mail error should remain after this click.
        type(login, R.id.mail_input, "swimmer@");
        type(login, R.id.password_input, "secret");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.validation_email_invalid), text(login, R.id.mail_error));
        assertEquals(View.GONE, login.findViewById(R.id.password_error).getVisibility());

        // With an invalid address, register must not leave the log-in screen or log anyone in.
        click(login, R.id.register_button);
        assertSame(login, AppRunner.top());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void facebookUserLogsInAndGoesOnToTheWatch() throws Exception {
        // nanoTime gives a Facebook id, user name and e-mail that earlier runs on the same backend
        // will not have used.
        String fbId = String.valueOf(System.nanoTime());
        // Creates the account on the backend with Facebook authData first, so the app's Facebook
        // log-in finds this existing user; its objectId is kept to compare later.
        String userId = Backend.call("POST", "users", new JSONObject().put("username", "fb" + fbId)
                .put("email", "fb" + fbId + "@example.com").put("authData", new JSONObject()
                        .put("facebook", new JSONObject().put("id", fbId).put("access_token", "t")))
                .toString()).getString("objectId");
        LoginActivity login = openLogin();
        facebookAnswersWith(login, fbId);

        // The long waits here allow for the network round trips to the backend.
        ConnectToLorreraActivity next = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 20000);
        assertEquals(0, next.getIntent().getIntExtra("action", -1));
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
        // lastSessionAt and deviceConfigId are written after the screen changes, so the test polls
        // the user row until both fields exist.
        AppRunner.until("the session started", 20000, () -> {
            JSONObject user = userRow("fb" + fbId + "@example.com");
            return user.has("lastSessionAt") && user.has("deviceConfigId");
        });
    }

    /**
     * Taps the Facebook button and plays Facebook's log-in page: it answers at the redirect address the
     * SDK asked for with a token of the given Facebook user.
     */
    private static void facebookAnswersWith(final LoginActivity login, String fbId) {
        // The SDK shows its log-in page in a dialog, so the test waits until the latest dialog
        // contains a WebView.
        login.findViewById(R.id.facebook_button).performClick();
        AppRunner.until("Facebook's page", 5000, () -> ShadowDialog.getLatestDialog() != null
                && webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The redirect address is taken from the URL the SDK loaded, so the answer goes to exactly
        // the address the SDK is listening on.
        String redirect = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // The signed request is a prefix, a dot, then the URL-safe, unwrapped Base64 of a JSON
        // object carrying the Facebook user id.
        String signed = "sig." + Base64.encodeToString(("{\"user_id\":\"" + fbId + "\"}").getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        // Hands the redirect to the page's WebViewClient as a navigation would, with the token,
        // expiry, granted scopes and signed request placed in the fragment.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect
                + "#access_token=t" + fbId + "&expires_in=5000&granted_scopes=public_profile,email&signed_request=" + signed);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sign up

    @Test
    public void signUpWithThePickersMakesTheAccountWorkoutsAndConfig() throws Exception {
        // The address is unique per run, so the row lookups below cannot match an older account.
        String email = uniqueEmail("ola");
        LoginActivity login = openLogin();
        type(login, R.id.mail_input, email);
        // Registering with a typed address opens RegisterActivity.
        click(login, R.id.register_button);
        RegisterActivity register = AppRunner.untilOnTop(RegisterActivity.class, 5000);

        type(register, R.id.name_input, "Ola");
        // Each profile field opens a chooser that is confirmed with save_button. The shown text is
        // then checked to prove that the choice reached the form.
        click(register, R.id.gender_input);
        click(register, R.id.female_button);
        click(register, R.id.save_button);
        assertEquals(register.getString(R.string.forms_field_gender_female), text(register, R.id.gender_input));
        click(register, R.id.age_input);
        turn(register, R.id.age_picker, 34);
        click(register, R.id.save_button);
        click(register, R.id.weight_input);
        // The unit is turned before the weight, and the later assertions expect kg.
        turn(register, R.id.unit_picker, 1);
        turn(register, R.id.weight_picker, 82);
        click(register, R.id.save_button);
        assertEquals("82 " + register.getString(R.string.forms_field_weight_kg), text(register, R.id.weight_input));
        click(register, R.id.continue_button);

        ConnectToLorreraActivity next = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 20000);
        assertEquals(0, next.getIntent().getIntExtra("action", -1));
        JSONObject user = userRow(email);
        assertEquals("Ola", user.getString("name"));
        assertEquals("female", user.getString("gender"));
        assertEquals(34, user.getInt("age"));
        assertEquals(82, user.getInt("weight"));
        assertEquals("kg", user.getString("weightUnit"));
        JSONObject owner = pointer("_User", user.getString("objectId"));
        // The default workouts are matched by a pointer to the new user, and the test waits until
        // all 5 exist.
        AppRunner.until("5 default workouts", 20000, () -> rows("UserWorkoutDefault", "userId", owner).length() == 5);
        AppRunner.until("the device config", 20000, () -> userRow(email).has("deviceConfigId"));
    }

    @Test
    public void signUpWithoutNameShowsItsMessageAndSendsNothing() {
        String email = uniqueEmail("noname");
        // Starts RegisterActivity directly, with only the e-mail extra, which skips the log-in
        // screen.
        RegisterActivity register = (RegisterActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("email", email));

        click(register, R.id.continue_button);
        // Waits 2 s so that any request the click started would have reached the backend before
        // the test asserts that no row exists.
        AppRunner.run(2000);

        assertEquals(message(register, R.string.validation_field_required, R.string.forms_field_name), text(register, R.id.name_error));
        assertSame(register, AppRunner.top());
        assertNull(userRow(email));
    }

    // ---------------------------------------------------------------- profile and log out

    /** Settings (page 4 of the main pages, as the watch sync opens them) -> About you. */
    static EditProfileActivity openEditProfile() {
        // A RootActivity is started directly with the settings page chosen, instead of going
        // through the watch sync.
        RootActivity root = (RootActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra("initPage", 4));
        // Waits for the settings page to be inflated before clicking About you.
        AppRunner.until("the settings page", 5000, () -> root.findViewById(R.id.about_you) != null);
        root.findViewById(R.id.about_you).performClick();
        return AppRunner.untilOnTop(EditProfileActivity.class, 5000);
    }

    @Test
    public void editedProfileIsSavedWithTheWatchSettingsAndWithoutWatchTheScreenGoesBack() throws Exception {
        String email = signUp("eve").getEmail();
        AppRunner.launch(); // the start gives the user the watch settings (DeviceConfig)
        AppRunner.untilOnTop(ConnectToLorreraActivity.class, 5000);
        EditProfileActivity edit = openEditProfile();

        type(edit, R.id.name_input, "Eve Swim");
        click(edit, R.id.age_input);
        turn(edit, R.id.age_picker, 41);
        click(edit, R.id.save_button);
        click(edit, R.id.weight_input);
        turn(edit, R.id.unit_picker, 1);
        turn(edit, R.id.weight_picker, 90);
        click(edit, R.id.save_button);
        click(edit, R.id.confirm_button);

        AppRunner.untilOnTop(RootActivity.class, 20000);
        // The save is asynchronous, so the test polls the user row until the new age appears.
        AppRunner.until("the saved profile", 20000, () -> userRow(email).optInt("age") == 41);
        JSONObject user = userRow(email);
        assertEquals("Eve Swim", user.getString("name"));
        assertEquals(90, user.getInt("weight"));
        assertEquals("kg", user.getString("weightUnit"));
        // deviceConfigId is a pointer, and its objectId is used to find the watch settings row.
        String config = user.getJSONObject("deviceConfigId").getString("objectId");
        // The profile's age and weight are copied into the DeviceConfig row as userAge and
        // userWeightInKilos.
        AppRunner.until("the watch settings", 20000, () -> rows("DeviceConfig", "objectId", config)
                .optJSONObject(0).optInt("userAge") == 41);
        assertEquals(90, rows("DeviceConfig", "objectId", config).getJSONObject(0).getInt("userWeightInKilos"));
    }

    @Test
    public void emptyNameShowsItsMessageAndNothingIsSaved() {
        // The later assertion expects that this user has no name on the backend at all.
        String email = signUp("nia").getEmail();
        EditProfileActivity edit = openEditProfile();

        type(edit, R.id.name_input, "");
        click(edit, R.id.confirm_button);
        AppRunner.run(2000);

        assertEquals(message(edit, R.string.validation_field_required, R.string.forms_field_name), text(edit, R.id.name_error));
        assertSame(edit, AppRunner.top());
        assertFalse(userRow(email).has("name"));
    }

    @Test
    public void emailOfAnotherAccountShowsItsMessageAndTheOldAddressReturns() throws Exception {
        // The first account only reserves the address. The test then logs out so that the second
        // account is the current user.
        String taken = signUp("taken").getEmail();
        ParseUser.logOut();
        ParseLorreraUser me = signUp("own");
        // A name is saved so that the form passes name validation and the e-mail is the only field
        // at fault.
        me.setName("Own");
        me.save();
        String own = me.getEmail();
        EditProfileActivity edit = openEditProfile();

        type(edit, R.id.mail_input, taken);
        click(edit, R.id.confirm_button);

        // Waits until the in-use message is shown in an AlertDialog, since it depends on the
        // backend's answer.
        AppRunner.until("the e-mail message", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.validation_email_in_use),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is dismissed, the field must show the user's own address again, and the
        // backend row must keep it.
        AppRunner.run(200);
        assertEquals(own, text(edit, R.id.mail_input));
        assertSame(edit, AppRunner.top());
        assertEquals(own, userRow(own).getString("email"));
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheTask() {
        signUp("leo");
        EditProfileActivity edit = openEditProfile();

        // Logging out first asks for confirmation, and the positive button confirms it.
        click(edit, R.id.log_out_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.forms_button_logout_check),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoginActivity login = AppRunner.untilOnTop(LoginActivity.class, 5000);
        assertNull(ParseUser.getCurrentUser());
        // The log-in intent carries FLAG_ACTIVITY_CLEAR_TASK, which is why the profile screen
        // behind it is destroyed.
        assertNotEquals(0, login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(edit.isDestroyed());
        assertFalse(login.isFinishing());
    }
}
