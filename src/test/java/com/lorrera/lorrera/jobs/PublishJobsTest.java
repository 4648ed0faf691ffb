/*
 * Robolectric tests of linking Facebook and Twitter from ConnnectPublishActivity and of the posts
 * ShareService sends. Before each test a new Internet records outgoing requests and twitter4j is
 * pointed at a plain-http base URL. After each test the service, the watch and the Twitter sign-in
 * are torn down and the property cleared. Linking tests drive the list through PublishList and
 * read the user's authData from the backend. Posting tests link Twitter directly, start
 * ShareService by hand, post Share events or sync swims, and count matching tweets among the
 * recorded requests.
 */
package com.lorrera.lorrera.jobs;

import static com.lorrera.lorrera.jobs.PublishList.CONNECTED;
import static com.lorrera.lorrera.jobs.PublishList.NOT_CONNECTED;
import static com.lorrera.lorrera.jobs.PublishList.answer;
import static com.lorrera.lorrera.jobs.PublishList.row;
import static com.lorrera.lorrera.jobs.PublishList.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.login.FacebookLogin;
import com.lorrera.lorrera.Activity.CannotConnectInternetActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Activity.ShareSettings;
import com.lorrera.lorrera.Activity.TroubleshootingActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.ShareBus.Share;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.ShareService;
import com.lorrera.lorrera.View.IntegrationList.ConnnectPublishActivity;
import com.lorrera.lorrera.watch.StandInWatch;
import com.lorrera.lorrera.watch.Swim;
import com.parse.twitter.ParseTwitterUtils;
import com.parse.twitter.TwitterAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Linking Facebook and Twitter from the "Connect and publish" list, with their share settings, and
 * the automatic posts ShareService makes. Facebook's and Twitter's servers can't be reached: their
 * sign-ins are played by the test helpers, and what the app sends them is seen by {@link Internet}
 * (Twitter is asked over plain http for that).
 */
public class PublishJobsTest extends AppTest {
    /**
     * Records the app's outgoing requests; created for each test and closed after it.
     */
    private Internet internet;
    /**
     * Set only by startShareService; the After method destroys it when a test has started one.
     */
    private ServiceController<ShareService> shareService;
    /**
     * Set only by the synced-swims test and taken out of range after it.
     */
    private StandInWatch watch;

    @Before
    public void openInternet() throws Exception {
        internet = new Internet();
        // twitter4j reads its REST base URL from this property; over plain http the recorder can
        // read the request bodies.
        System.setProperty("twitter4j.restBaseURL", "http://api.twitter.com/1.1/");
    }

    @After
    public void closeInternet() throws Exception {
        if (shareService != null) shareService.destroy();
        if (watch != null) watch.leaveRange();
        // Drops any Twitter account a test signed in as, so it can't carry over into the next
        // test.
        TwitterAccount.clear();
        System.clearProperty("twitter4j.restBaseURL");
        internet.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JSONObject authData(ParseLorreraUser user) {
        // Reads the user's row straight from the backend; a row without authData gives an empty
        // object, so "{}" covers both an unlinked and a fully unlinked user.
        JSONObject data = Backend.call("GET", "users/" + user.getObjectId(), null).optJSONObject("authData");
        return data == null ? new JSONObject() : data;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.root_title)).getText().toString();
    }

    /** Facebook's login screen, started by the app for its result, answers with that account. */
    private static void facebookLogsIn(Activity list, String facebookId) {
        // Takes the next activity started on the application, which must be Facebook's login
        // screen; call this right after the row click, before anything else starts an activity.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // Answers the list's own pending request with its request code, so the app handles the
        // result as coming from the login it started.
        shadowOf(list).callOnActivityResult(request.requestCode, Activity.RESULT_OK, FacebookLogin.loggedInAs(login, facebookId));
    }

    /** A user of the backend who signed up with these Facebook and Twitter accounts. */
    private static void otherUserWith(String facebookId, String twitterId) throws Exception {
        // Another user holding the same Facebook and Twitter ids, so linking those ids to the
        // signed-up user must be refused.
        Backend.create("_User", new JSONObject().put("username", uniqueEmail("other")).put("password", "secret")
                .put("authData", new JSONObject()
                        .put("facebook", new JSONObject().put("id", facebookId).put("access_token", "t"))
                        .put("twitter", new JSONObject().put("id", twitterId).put("auth_token", "t"))));
    }

    @Test
    public void facebookLinkOpensItsShareSettings() throws Exception {
        ParseLorreraUser user = signUp("fay");
        ConnnectPublishActivity list = PublishList.open();
        // Row 0 is Facebook and row 1 is Twitter.
        assertEquals(NOT_CONNECTED, state(list, 0));
        // nanoTime makes the id new on each run, so accounts linked in earlier runs against the
        // same backend don't clash.
        String facebookId = "fb" + System.nanoTime();

        row(list, 0).performClick();
        facebookLogsIn(list, facebookId);
        ShareSettings settings = AppRunner.untilOnTop(ShareSettings.class, 5000);
        assertEquals("Facebook", title(settings));
        assertEquals(facebookId, authData(user).getJSONObject("facebook").getString("id"));
        ((SwitchCompat) settings.findViewById(R.id.switch_publish_workouts)).setChecked(true);
        settings.findViewById(R.id.confirm_button).performClick();

        AppRunner.untilOnTop(ConnnectPublishActivity.class, 3000);
        assertEquals(CONNECTED, state(list, 0));
        // Index 0 of POST_WORKOUTS_SWITCH is the Facebook workouts switch turned on above.
        assertTrue(SharePreferencesHelper.getInstance(app()).getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[0], false));
    }

    @Test
    public void twitterLinkThenOpensItsShareSettings() throws Exception {
        ParseLorreraUser user = signUp("tess");
        ConnnectPublishActivity list = PublishList.open();
        String twitterId = "tw" + System.nanoTime();
        TwitterAccount.signInAs(twitterId, "tess_swims");

        // The first click only links the account; the list shows it connected without opening
        // settings.
        row(list, 1).performClick();
        AppRunner.until("Twitter connected", 5000, () -> CONNECTED.equals(state(list, 1)));
        JSONObject twitter = authData(user).getJSONObject("twitter");
        assertEquals(twitterId + " tess_swims", twitter.getString("id") + " " + twitter.getString("screen_name"));

        // Once linked, the same row opens Twitter's share settings.
        row(list, 1).performClick();
        assertEquals("Twitter", title(AppRunner.untilOnTop(ShareSettings.class, 3000)));
    }

    @Test
    public void failedSignInsAndAccountsOfOtherUsersAreNotLinked() throws Exception {
        String facebookId = "fb" + System.nanoTime();
        String twitterId = "tw" + System.nanoTime();
        otherUserWith(facebookId, twitterId);
        ParseLorreraUser user = signUp("ivy");
        // A post queued before linking, which the refused Facebook link below is expected to
        // discard.
        SharePreferencesHelper.getInstance(app()).setListToJson(Collections.singletonList(new ShareData(1, "queued")));
        ConnnectPublishActivity list = PublishList.open();

        // Offline, a row opens the no-internet screen.
        AppRunner.network(false);
        row(list, 1).performClick();
        // Cancelling the no-internet screen returns to the list with nothing linked.
        AppRunner.untilOnTop(CannotConnectInternetActivity.class, 3000).findViewById(R.id.cancel_button).performClick();
        AppRunner.untilOnTop(ConnnectPublishActivity.class, 3000);
        AppRunner.network(true);

        // Twitter's sign-in can't be reached.
        row(list, 1).performClick();
        // No Twitter account is signed in at this point, so the sign-in fails and the dialog's
        // message, as answer reads it, says so.
        assertEquals("Could not connect to Twitter. Please try again later.", answer(DialogInterface.BUTTON_POSITIVE));

        // Accounts another user holds are unlinked again; for Facebook the queued posts are dropped too.
        TwitterAccount.signInAs(twitterId, "taken");
        // twitterId already belongs to the other user, so the link is refused.
        row(list, 1).performClick();
        assertEquals("This Twitter account is already linked to another user.", answer(DialogInterface.BUTTON_POSITIVE));

        row(list, 0).performClick();
        facebookLogsIn(list, facebookId);
        assertEquals("This Facebook account is already linked to another user.", answer(DialogInterface.BUTTON_POSITIVE));
        // Gives the unlinking time to reach the backend before authData is read.
        AppRunner.run(1000);

        // Both rows end up not connected, the user's authData is empty and the stored share queue
        // is an empty string.
        assertEquals(NOT_CONNECTED + " " + NOT_CONNECTED, state(list, 0) + " " + state(list, 1));
        assertEquals("{}", authData(user).toString());
        assertEquals("", SharePreferencesHelper.getInstance(app()).getString(GlobalConstant.SHARE_DATA, null));
    }

    /** Links a new Twitter account to the user as the Twitter row does, and returns its id. */
    private static String linkTwitter(ParseLorreraUser user) {
        // A new id per call, so each test links an account no other user holds.
        String twitterId = "tw" + System.nanoTime();
        TwitterAccount.signInAs(twitterId, "swimmer");
        // The one-element array lets the callback lambda set the flag; it becomes true only when
        // link reports no error, so a failed link makes the wait time out.
        boolean[] linked = {false};
        ParseTwitterUtils.link(user, app(), e -> linked[0] = e == null);
        AppRunner.until("Twitter linked", 5000, () -> linked[0]);
        return twitterId;
    }

    /** The phone starts ShareService, which App asked for at its start (Robolectric only notes that). */
    private void startShareService() {
        // Robolectric records started services without running them; this skips other recorded
        // starts until it reaches ShareService's intent.
        Intent started = shadowOf(app()).getNextStartedService();
        while (!ShareService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        // Built with that intent, then created and started with flags 0 and start id 1; kept in
        // the field so the After method destroys it.
        shareService = Robolectric.buildService(ShareService.class, started).create().startCommand(0, 1);
    }

    /** The tweets sent with the token of that Twitter account whose status contains the text. */
    private int tweets(String twitterId, String text) {
        int found = 0;
        // Each body is URL-decoded so the OAuth header and the form-encoded status compare as
        // plain text.
        for (String request : internet.requests("POST http://api.twitter.com/1.1/statuses/update.json")) {
            String decoded = URLDecoder.decode(request, StandardCharsets.UTF_8);
            if (decoded.contains("oauth_token=\"token-" + twitterId + "\"") && decoded.contains("status=" + text)) found++;
        }
        return found;
    }

    /** Turns a switch of Twitter's share settings, as the user does from the "Connect and publish" list. */
    private static void twitterSetting(int switchId, boolean on) {
        // Opens the list anew each time; the Twitter row is already linked, so the click opens its
        // settings.
        row(PublishList.open(), 1).performClick();
        ShareSettings settings = AppRunner.untilOnTop(ShareSettings.class, 3000);
        ((SwitchCompat) settings.findViewById(switchId)).setChecked(on);
        settings.findViewById(R.id.confirm_button).performClick();
        AppRunner.untilOnTop(ConnnectPublishActivity.class, 3000);
    }

    private static int queued() {
        // Number of posts waiting in the share queue kept by SharePreferencesHelper.
        return SharePreferencesHelper.getInstance(app()).getShareToList().size();
    }

    @Test
    public void achievementsArePostedToTwitterAsItsShareSettingsSay() throws Exception {
        ParseLorreraUser user = signUp("ada");
        String twitterId = linkTwitter(user);
        startShareService();

        // A new record, as AchievementsFragment posts it.
        EventBus.getDefault().post(new Share(new ShareData(1, "New record with my Lorrera watch: 100 m")));
        AppRunner.until("the tweet", 5000, () -> tweets(twitterId, "New record with my Lorrera watch: 100 m") == 1);
        assertEquals(0, queued());

        twitterSetting(R.id.switch_publish_achievements, false);

        // With achievements switched off, the record is neither tweeted nor queued for later.
        EventBus.getDefault().post(new Share(new ShareData(1, "New record with my Lorrera watch: 200 m")));
        AppRunner.run(1500);
        assertEquals(0, tweets(twitterId, "New record with my Lorrera watch: 200 m"));
        assertEquals(0, queued());
    }

    @Test
    public void syncedSwimsArePostedWhenTheWorkoutsSwitchIsOn() throws Exception {
        ParseLorreraUser user = signUp("walt");
        String twitterId = linkTwitter(user);
        startShareService();

        // With the workouts switch off, the swims of the first sync are saved, not posted.
        watch = WatchJobs.watchInRange();
        AppRunner.launch();
        AppRunner.untilOnTop(RootActivity.class, 120000);
        WatchJobs.untilRows(user, 3);
        AppRunner.run(1000);
        // The workouts switch is still off, so none of the first sync's swims are tweeted.
        assertEquals(0, tweets(twitterId, "I just swam"));

        // Switched on, the swim of a later sync (troubleshooting's "connect again") is posted.
        twitterSetting(R.id.switch_publish_workouts, true);
        AppRunner.run(185000);
        // A new swim of six laps is added to the watch, and a second sync is started from
        // TroubleshootingActivity's reconnect button.
        Swim swim = new Swim(Calendar.getInstance(), Swim.DISTANCE, 6, -1);
        for (int i = 0; i < 6; i++) swim.lap(40, 110, 120, 130, 7);
        watch.swims.add(swim);
        AppRunner.start(new Intent(app(), TroubleshootingActivity.class)).findViewById(R.id.reconnect_button).performClick();
        AppRunner.until("the tweet", 120000, () -> tweets(twitterId, "I just swam 150 meters with my Lorrera watch.") == 1);
        // Exactly one workout tweet in total: the first sync's swims are not posted later when the
        // switch comes on.
        assertEquals(1, tweets(twitterId, "I just swam"));
    }

    @Test
    public void queuedPostsWaitForTheConnection() throws Exception {
        ParseLorreraUser user = signUp("otto");
        String twitterId = linkTwitter(user);
        // A post an earlier run of the service queued and could not send.
        SharePreferencesHelper.getInstance(app()).setListToJson(Collections.singletonList(new ShareData(1, "Queued record")));
        AppRunner.network(false);
        // The service starts offline, so it can't send the queued post yet.
        startShareService();

        // A new record while offline is not queued.
        EventBus.getDefault().post(new Share(new ShareData(1, "Offline record")));
        AppRunner.run(500);
        // Still one: the offline record was neither sent nor added to the queue.
        assertEquals(1, queued());

        AppRunner.network(true);
        // With the connection back the queued post is sent and removed from the queue, while the
        // offline record is never sent.
        AppRunner.until("the queued tweet", 5000, () -> tweets(twitterId, "Queued record") == 1);
        assertEquals(0, queued());
        assertEquals(0, tweets(twitterId, "Offline record"));
    }

    /**
     * A training stored only in the Parse local datastore through pin, not on the backend; deleted
     * ones carry a deletedAt date.
     */
    private static void pin(ParseLorreraUser user, Calendar day, int lengths, boolean deleted) throws Exception {
        UserHistory history = new UserHistory();
        history.setUserId(user);
        history.setWorkoutStartedAt(day.getTime());
        history.setDataDistanceTotal(lengths);
        history.setDataDistanceScaling(33);
        history.setDataDistanceScalingFrac(2);
        history.setDataDistanceUnit(2);
        if (deleted) history.setDeletedAt(day.getTime());
        history.pin();
    }

    @Test
    public void monthlySummaryOfLastMonthIsPostedOnce() throws Exception {
        ParseLorreraUser user = signUp("mona");
        String twitterId = linkTwitter(user);
        // The trainings the sync keeps on the phone, in a 33⅓ m pool: two of last month, one deleted, one of this month.
        Calendar lastMonth = Calendar.getInstance();
        // Day 15 keeps the date inside last month whatever today is, since adding -1 month to 31
        // March gives the last day of February.
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        // Counted: 40 + 20 = 60 lengths of 33⅓ m, the 2000 m of the expected text; the deleted 8
        // and this month's 100 are left out.
        pin(user, lastMonth, 40, false);
        pin(user, lastMonth, 20, false);
        pin(user, lastMonth, 8, true);
        pin(user, Calendar.getInstance(), 100, false);

        startShareService();
        // The month name is formatted with Locale.US to match the English tweet.
        String text = "In " + lastMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " "
                + lastMonth.get(Calendar.YEAR) + " I swam 2000 meters with my Lorrera watch.";
        AppRunner.until("the monthly tweet", 5000, () -> tweets(twitterId, text) == 1);
        // The month the summary was sent in is stored as SHARE_LAST_MONTH, a zero-based Calendar
        // month, which marks last month's summary as done.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH),
                SharePreferencesHelper.getInstance(app()).getInt(GlobalConstant.SHARE_LAST_MONTH, -1));
    }
}
