/*
 * Drives each integration from the "Connect and publish" list against the local backend and checks
 * the user's integration rows there. Each test opens an Internet proxy first, so calls to outside
 * hosts are recorded and refused. OAuth providers are followed in two halves: up to the token
 * request, which Internet records, and then from a token handed to the screen directly. Google Fit
 * is checked through the data sets Fitness records as written, counted before and after a training
 * is published. Row indexes in the list stand for providers: 2 Google Fit, 3 MapMyFitness, 4
 * RunKeeper, 5 Strava.
 */
package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.PublishList.CONNECTED;
import static com.lorrera.lorrera.jobs.PublishList.NOT_CONNECTED;
import static com.lorrera.lorrera.jobs.PublishList.answer;
import static com.lorrera.lorrera.jobs.PublishList.integration;
import static com.lorrera.lorrera.jobs.PublishList.row;
import static com.lorrera.lorrera.jobs.PublishList.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.lorrera.lorrera.Activity.CannotConnectInternetActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Integration.GoogleFit.GoogleFitPublisher;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.View.Integration.IntegrationActivity;
import com.lorrera.lorrera.View.IntegrationList.ConnnectPublishActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Google Fit and Strava, RunKeeper, MapMyFitness, from the "Connect and publish" list. The
 * providers' OAuth servers can't be reached: the app is followed up to its token request (refused by
 * {@link Internet}), and from the token on.
 */
public class IntegrationJobsTest extends AppTest {
    /**
     * A new proxy per test, so request counts start at zero in each test.
     */
    private Internet internet;

    @Before
    public void openInternet() throws Exception {
        // Must run before the app makes any outside call, because it replaces the default
        // ProxySelector.
        internet = new Internet();
    }

    @After
    public void closeInternet() throws Exception {
        // Restores the previous ProxySelector and stops the proxy; without it, later tests would
        // keep going through a closed proxy.
        internet.close();
    }

    /**
     * Reads the heading text of an integration screen, for example "STRAVA".
     */
    private static String title(IntegrationActivity screen) {
        return ((TextView) screen.findViewById(R.id.root_title)).getText().toString();
    }

    /**
     * The switch that decides whether new trainings are published to the service.
     */
    private static SwitchCompat publishSwitch(IntegrationActivity screen) {
        return screen.findViewById(R.id.switch_publish_workouts);
    }

    /** A training as the watch sync saves it: 40 lengths of 25 m in 20 minutes. */
    private static UserHistory training() {
        // 40 lengths of 25 m make 1000 m; a duration of 1200 s is 20 minutes.
        UserHistory history = new UserHistory();
        history.setWorkoutStartedAt(new Date());
        history.setDataDuration(1200);
        history.setDataDistanceTotal(40);
        history.setDataDistanceScaling(25);
        history.setDataDistanceScalingFrac(0);
        history.setDataDistanceUnit(2);
        history.setDataCalories(300);
        return history;
    }

    @Test
    public void googleFitIsConnectedGetsTrainingsAndIsDisconnected() throws Exception {
        ParseLorreraUser user = signUp("fitz");
        ConnnectPublishActivity list = PublishList.open();

        // With Google Fit not connected, a click on row 2 connects it directly, with no details
        // screen.
        row(list, 2).performClick();
        AppRunner.until("Google Fit connected", 5000, () -> CONNECTED.equals(state(list, 2)));
        // The server row for this user and "GoogleFit" must now have isIntegrated set.
        assertTrue(integration(user.getObjectId(), "GoogleFit").getBoolean("isIntegrated"));

        // A training the sync saves now is published to Google Fit (as WatchOperationFragment does).
        int before = Fitness.getWrittenDataSets().size();
        // Publishing one connected training adds 3 written data sets, which is why the wait
        // expects before + 3.
        new GoogleFitPublisher(list).upDateGoogleFit(training());
        AppRunner.until("the training in Google Fit", 3000, () -> Fitness.getWrittenDataSets().size() == before + 3);

        // Once connected, the same row opens the details screen instead.
        row(list, 2).performClick();
        IntegrationActivity details = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
        assertEquals("GOOGLE FIT", title(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.integratedView).getVisibility());
        assertTrue(publishSwitch(details).isChecked());
        details.findViewById(R.id.disconnect_button).performClick();
        // answer presses the positive button of the showing dialog and returns its message.
        assertEquals("Disconnect Google Fit?", answer(DialogInterface.BUTTON_POSITIVE));

        // The list must be back on top and row 2 must read as not connected, which shows the
        // disconnect went through.
        AppRunner.until("Google Fit disconnected", 5000, () -> AppRunner.top() == list && NOT_CONNECTED.equals(state(list, 2)));
        assertFalse(integration(user.getObjectId(), "GoogleFit").getBoolean("isIntegrated"));
        int after = Fitness.getWrittenDataSets().size();
        new GoogleFitPublisher(list).upDateGoogleFit(training());
        AppRunner.run(1000);
        // After disconnecting, publishing writes nothing, so the count stays the same after 1 s.
        assertEquals(after, Fitness.getWrittenDataSets().size());
    }

    @Test
    public void googleFitPublishSwitchOffKeepsTrainingsOut() {
        signUp("fitch");
        ConnnectPublishActivity list = PublishList.open();
        row(list, 2).performClick();
        AppRunner.until("Google Fit connected", 5000, () -> CONNECTED.equals(state(list, 2)));
        row(list, 2).performClick();
        IntegrationActivity screen = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
        // Turning the switch off has no effect until confirm is pressed and the details screen
        // closes.
        publishSwitch(screen).setChecked(false);
        screen.findViewById(R.id.confirm_button).performClick();
        AppRunner.until("details closed", 2000, () -> AppRunner.top() == list);

        int before = Fitness.getWrittenDataSets().size();
        new GoogleFitPublisher(list).upDateGoogleFit(training());
        AppRunner.run(1000);
        // With the switch off, Google Fit stays connected but the training is not written.
        assertEquals(before, Fitness.getWrittenDataSets().size());
        row(list, 2).performClick();
        // Reopening the details shows the switch off, so the setting was saved.
        assertFalse(publishSwitch(AppRunner.untilOnTop(IntegrationActivity.class, 3000)).isChecked());
    }

    @Test
    public void stravaCodeGoesToTheTokenRequestAndTheTokenIsKept() throws Exception {
        ParseLorreraUser user = signUp("sven");
        ConnnectPublishActivity list = PublishList.open();
        // Strava is not connected, so its row opens the details screen with the sign-in web page.
        row(list, 5).performClick();
        IntegrationActivity strava = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
        assertEquals("STRAVA", title(strava));
        WebView web = strava.findViewById(R.id.webView);
        AppRunner.until("Strava's authorize page", 3000, () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://www.strava.com/oauth/authorize?client_id=YOUR_STRAVA_CLIENT_ID&response_type=code"
                + "&redirect_uri=http://localhost/&scope=write&state=mystate&approval_prompt=force", shadowOf(web).getLastLoadedUrl());

        // Strava sends the page back to the app's callback with the code: the app asks Strava for the
        // token, which can't be reached here, and shows the error.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/?state=mystate&code=c0de");
        AppRunner.until("the token request", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
        // HTTPS goes through the proxy as one CONNECT line, so one entry with this host shows the
        // single token request.
        assertEquals(1, internet.requests("CONNECT www.strava.com:443").size());
        // A failed token request leaves the Strava screen open, with only a toast shown.
        assertEquals(strava, AppRunner.top());

        // With the token Strava would answer, the app keeps it in the user's integrations and closes.
        strava.getReceivedToken("access-1", "refresh-1");
        // Handing the screen a token directly, as a successful answer would, saves it and closes
        // the screen.
        AppRunner.until("Strava connected", 5000, () -> AppRunner.top() == list && CONNECTED.equals(state(list, 5)));
        JSONObject kept = integration(user.getObjectId(), "Strava");
        // Both tokens are kept under appConf, joined here to check them in one assertion.
        assertEquals("access-1 refresh-1", kept.getJSONObject("appConf").getString("token") + " "
                + kept.getJSONObject("appConf").getString("refresh_token"));
        assertTrue(kept.getBoolean("isActive") && kept.getBoolean("isIntegrated"));
    }

    @Test
    public void runKeeperAndMapMyFitnessUseTheirOwnPagesAndCallbacks() {
        signUp("rita");
        ConnnectPublishActivity list = PublishList.open();
        // Each row holds the list index, the expected title, the start of the authorize url, the
        // callback url and the CONNECT line of the token host.
        String[][] providers = {
                {"4", "RUNKEEPER", "https://runkeeper.com/apps/authorize?response_type=code&client_id=YOUR_RUN_KEEPER_CLIENT_ID"
                        + "&redirect_uri=http://localhost/", "http://localhost/", "CONNECT runkeeper.com:443"},
                {"3", "MAPMYFITNESS", "https://www.mapmyfitness.com/v7.1/oauth2/authorize/?client_id="
                        + "YOUR_MAP_MY_FITNESS_CLIENT_ID&response_type=code&redirect_uri=https://localhost/", "https://localhost/", "CONNECT api.ua.com:443"}};
        for (String[] provider : providers) {
            row(list, Integer.parseInt(provider[0])).performClick();
            IntegrationActivity screen = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
            assertEquals(provider[1], title(screen));
            WebView web = screen.findViewById(R.id.webView);
            AppRunner.until(provider[1] + " authorize page", 3000, () -> shadowOf(web).getLastLoadedUrl() != null);
            // Checked with startsWith, so query parameters after the expected part do not matter;
            // the url is given as the message on failure.
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(provider[2]));

            // A callback with a code must lead to exactly one token request to the provider's
            // host.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, provider[3] + "?code=c0de");
            AppRunner.until(provider[1] + " token request", 5000, () -> internet.requests(provider[4]).size() == 1);
            // A sign-in the user declines comes back without a code: the screen closes.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, provider[3] + "?error=access_denied");
            // The error callback, sent while the token request has failed, closes the screen, so
            // the next provider starts from the list.
            AppRunner.until("screen closed", 2000, () -> AppRunner.top() == list);
        }
    }

    @Test
    public void connectedServiceSavesItsPublishSwitchAndDisconnects() throws Exception {
        ParseLorreraUser user = signUp("rune");
        // RunKeeper connected earlier: the row as the app keeps a received token.
        final boolean[] saved = {false};
        // Saves a RunKeeper integration with tokens through the app's own call, so the row looks
        // like one kept after a real sign-in.
        new ParseFunction().saveNewApp("RunKeeper", "access-2", "refresh-2", new IParseCallback() {
            public void onSuccess() { saved[0] = true; }
            public void onError() { }
            public void onDataLoaded(Object data) { }
        });
        // The one-element array lets the callback set a flag that the wait can read.
        AppRunner.until("RunKeeper kept", 5000, () -> saved[0]);
        ConnnectPublishActivity list = PublishList.open();
        AppRunner.until("RunKeeper shown connected", 5000, () -> CONNECTED.equals(state(list, 4)));

        row(list, 4).performClick();
        IntegrationActivity screen = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
        AppRunner.until("the switch from the server", 5000, () -> publishSwitch(screen).isChecked()
                && screen.findViewById(R.id.integratedView).getVisibility() == View.VISIBLE);
        publishSwitch(screen).setChecked(false);
        // With the network off, confirming cannot reach the server and shows the no-internet
        // screen.
        AppRunner.network(false);
        screen.findViewById(R.id.confirm_button).performClick();
        // Cancel there returns to the RunKeeper details without saving.
        AppRunner.untilOnTop(CannotConnectInternetActivity.class, 3000).findViewById(R.id.cancel_button).performClick();
        AppRunner.until("back on RunKeeper", 3000, () -> AppRunner.top() == screen);
        // The server still has isActive true, because the failed save changed nothing.
        assertTrue(integration(user.getObjectId(), "RunKeeper").getBoolean("isActive"));
        AppRunner.network(true);
        // The same confirm with the network back saves the switch and closes the screen.
        screen.findViewById(R.id.confirm_button).performClick();
        AppRunner.until("screen closed", 5000, () -> AppRunner.top() == list);
        assertFalse(integration(user.getObjectId(), "RunKeeper").getBoolean("isActive"));

        row(list, 4).performClick();
        IntegrationActivity again = AppRunner.untilOnTop(IntegrationActivity.class, 3000);
        // One second for the details screen to load the switch from the server before it is read.
        AppRunner.run(1000);
        assertFalse(publishSwitch(again).isChecked());
        again.findViewById(R.id.disconnect_button).performClick();
        assertEquals("Disconnect RunKeeper?", answer(DialogInterface.BUTTON_POSITIVE));
        AppRunner.until("RunKeeper disconnected", 5000, () -> AppRunner.top() == list && NOT_CONNECTED.equals(state(list, 4)));
        assertFalse(integration(user.getObjectId(), "RunKeeper").getBoolean("isIntegrated"));
        // No toast at all during the test shows that no step reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
