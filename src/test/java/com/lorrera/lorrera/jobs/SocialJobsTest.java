/*
 * Drives the app's share and follow screens under Robolectric, checking results both on the
 * server, through Backend, and on screen. A JVM-wide https handler keeps every request in `sent`
 * and fails it as an unknown host unless its URL contains `answeredPath`, in which case it returns
 * `answer`. Tests set those two statics before acting and read the kept requests back with sentTo.
 * Other helpers create server rows, open screens, and turn RecyclerView rows into compact strings
 * such as "Finn+;" for assertEquals. The @Before method resets the static request log and answer
 * path, and PhoneContacts serves contacts from a static list once it is registered for the
 * contacts authority.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookLoginPage;
import com.lorrera.lorrera.Activity.AddFollowersActivity;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.twitter.TwitterAccount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Sharing a training to Facebook and Twitter, and adding people to follow. */
public class SocialJobsTest extends AppTest {
    /**
     * The text expected in both the Facebook caption and the tweet; its 1000 meters is the
     * distance of the training that openTraining creates.
     */
    private static final String POST = "I just swam 1000 meters with my Lorrera watch.";
    /** The https requests the app sent: URL, a blank line, the body. */
    private static final List<String> sent = new ArrayList<>();
    /** What Facebook or Twitter answers to a request whose URL holds this path, e.g. the friends list. */
    private static String answeredPath, answer;

    static {
        // Facebook and Twitter can't be reached from here: each https request is kept, then fails
        // as an unknown host, as it does on this machine, unless it asks for the path that the
        // test sets.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            // The proxy is ignored, so both overloads hand out the same recording connection.
            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) {
                return openConnection(url);
            }

            @Override
            protected URLConnection openConnection(URL url) {
                // Each connection buffers what the app writes. The request is logged at its first
                // connect, so only bytes written before getInputStream or getResponseCode reach
                // `sent`.
                return new HttpURLConnection(url) {
                    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

                    @Override
                    public void connect() throws IOException {
                        // `connected` is URLConnection's own flag. Repeated connects, such as
                        // getResponseCode followed by getInputStream, log the request once but
                        // still throw each time when the request is unanswered.
                        if (!connected) {
                            connected = true;
                            synchronized (sent) {
                                // ISO-8859-1 maps every byte to one char, so binary parts such as
                                // a PNG decode without error and ASCII text like POST stays
                                // searchable.
                                sent.add(url + "\n\n" + body.toString("ISO-8859-1"));
                            }
                        }
                        // The throw comes after logging, so a failed request is still visible to
                        // sentTo.
                        if (!answered()) throw new UnknownHostException(url.getHost());
                    }

                    private boolean answered() {
                        // answeredPath is read when connecting, so a test can change it between
                        // two taps. It matches any substring of the whole URL, so a host such as
                        // api.twitter.com answers every path on that host.
                        return answeredPath != null && url.toString().contains(answeredPath);
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return body;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        connect();
                        // Reached only when the request was answered, because connect throws
                        // otherwise; answer is sent as UTF-8 bytes.
                        return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public int getResponseCode() throws IOException {
                        connect();
                        // Any answered request reports 200, so the app sees either success or an
                        // unknown-host failure.
                        return 200;
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    private static String sentTo(String path) {
        synchronized (sent) {
            for (String request : sent) {
                // Returns the earliest kept request whose URL line, the text before the first
                // newline, contains path. Bodies are not searched, and the method returns null
                // when nothing matches.
                if (request.startsWith("https://") && request.substring(0, request.indexOf('\n')).contains(path)) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Creates another server user who already holds the given Facebook or Twitter id in authData,
     * so the signed-in user's attempt to link the same id is refused.
     */
    private static String userId(String name, String service, String accountId) throws Exception {
        String email = uniqueEmail(name);
        return Backend.create("_User", new JSONObject().put("username", email).put("email", email)
                .put("password", "secret").put("authData", new JSONObject().put(service,
                        new JSONObject().put("id", accountId).put("access_token", "token-" + accountId))));
    }

    private static JSONObject authData(ParseLorreraUser user) {
        // The user's authData as the server stores it, or null when there is none, because
        // optJSONObject gives null for a missing key.
        return Backend.call("GET", "users/" + user.getObjectId(), null).optJSONObject("authData");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean alertShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // A dialog counts only while it is still showing and only if its message text equals
            // message exactly; dialogs without a message view are skipped.
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return true;
        }
        return false;
    }

    /** A training of 30 lengths of 33⅓ m (1000 m), opened from the history. */
    private static HistorySingleTrainingActivity openTraining(ParseLorreraUser me) throws Exception {
        String training = Backend.create("UserHistory", new JSONObject()
                .put("userId", LeaderboardJobsTest.pointer(me.getObjectId()))
                .put("workoutStartedAt", LeaderboardJobsTest.daysAgo(3)).put("workoutType", 0)
                .put("dataDistanceTotal", 30).put("dataDistanceScaling", 33).put("dataDistanceScalingFrac", 2)
                .put("dataDistanceUnit", 2).put("dataDuration", 1200));
        // Opens the screen directly on the new row's id, passed as the "id" extra, without going
        // through the history list.
        HistorySingleTrainingActivity screen = (HistorySingleTrainingActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), HistorySingleTrainingActivity.class).putExtra("id", training));
        TextView distance = screen.findViewById(R.id.single_workout_distance);
        // The distance text stays empty until the row has loaded, so shares start from a filled
        // screen.
        AppRunner.until("the training", 5000, () -> distance.getText().length() > 0);
        return screen;
    }

    /** Opens (or opens again) the training's menu and its share row. */
    private static View shareMenu(HistorySingleTrainingActivity screen) {
        View button = screen.findViewById(R.id.action_bar).findViewById(R.id.share_button);
        // If the popup from an earlier call is still attached, the first click closes it and the
        // later click reopens it. Without this step the click would close the menu instead of
        // opening it.
        if (screen.getSupportFragmentManager().findFragmentByTag("share_popup") != null) {
            button.performClick();
            AppRunner.run(1000);
        }
        button.performClick();
        AppRunner.run(100);
        // Throws NullPointerException if the popup is not attached after the 100 ms run.
        View menu = screen.getSupportFragmentManager().findFragmentByTag("share_popup").getView();
        // Tests then click a service icon inside the returned popup view.
        menu.findViewById(R.id.share_button).performClick();
        return menu;
    }

    @Before
    public void freshProcess() {
        // The log and answeredPath are static and outlive each test. Clearing them keeps one
        // test's requests and answers out of the next test's sentTo and answered() checks. answer
        // is left as it is, but it goes unused while answeredPath is null.
        synchronized (sent) {
            sent.clear();
        }
        answeredPath = null;
    }

    @After
    public void forgetTwitterAccount() {
        // Without this, a sign-in made with TwitterAccount.signInAs would carry over into the next
        // test.
        TwitterAccount.clear();
    }

    /**
     * The user has no link yet: the Facebook login page opens, the account is linked, then the
     * chart post to /me/photos is logged even though it fails unanswered.
     */
    @Test
    public void shareTrainingOnFacebookLinksAccountThenUploadsChart() throws Exception {
        ParseLorreraUser me = signUp("sara");
        // nanoTime keeps the id unused elsewhere; if another server user held the id, linking
        // would be refused, as the linking test shows.
        String facebookId = "fb" + System.nanoTime();
        shareMenu(openTraining(me)).findViewById(R.id.share_fb_icon).performClick();

        Activity login = AppRunner.untilOnTop(FacebookActivity.class, 5000);
        // Exactly these three permissions, compared as a set so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email", "user_birthday")),
                FacebookLoginPage.permissionsAsked(login));
        FacebookLoginPage.logIn(login, facebookId);

        AppRunner.until("the photo upload", 5000, () -> sentTo("/me/photos") != null);
        // The link is stored on the server under authData.facebook.id.
        assertEquals(facebookId, authData(me).getJSONObject("facebook").getString("id"));
        String upload = sentTo("/me/photos");
        // The body is multipart: a caption field holds POST and a PNG part carries the chart.
        assertTrue(upload.contains("name=\"caption\"") && upload.contains(POST));
        assertTrue(upload.contains("image/png"));
    }

    @Test
    public void shareTrainingOnTwitterLinksAccountThenTweetsWithChart() throws Exception {
        ParseLorreraUser me = signUp("tina");
        TwitterAccount.signInAs("tw" + System.nanoTime(), "tina");
        HistorySingleTrainingActivity screen = openTraining(me);
        // Twitter can't be reached: the tweet is sent, but no post is confirmed.
        shareMenu(screen).findViewById(R.id.share_twitter_icon).performClick();
        AppRunner.until("the tweet", 5000, () -> sentTo("api.twitter.com") != null);
        // Gives the failed tweet time to settle, so a success alert shown by mistake would be
        // caught.
        AppRunner.run(1000);
        assertFalse(alertShown("Posted on Twitter"));

        // From here on, requests to the Twitter API host get a tweet id back, so the second share
        // succeeds.
        answeredPath = "api.twitter.com";
        answer = "{\"id\": 1}";
        shareMenu(screen).findViewById(R.id.share_twitter_icon).performClick();
        AppRunner.until("the post", 5000, () -> alertShown("Posted on Twitter"));
        assertNotNull(authData(me).getJSONObject("twitter").getString("id"));
        // sentTo returns the earliest match, here the tweet from the first, failed attempt; its
        // status and media parts are checked.
        String tweet = sentTo("api.twitter.com");
        assertTrue(tweet.contains("name=\"status\"") && tweet.contains(POST));
        assertTrue(tweet.contains("name=\"media[]\"; filename=\"chart\""));
        // A successful post also closes the share popup.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("share_popup"));
    }

    @Test
    public void linkingRefusesAccountsOfOtherUsersAndReportsSignInErrors() throws Exception {
        String facebookId = "fb" + System.nanoTime();
        String twitterId = "tw" + System.nanoTime();
        // Both ids now belong to other users, so every link attempt by the signed-in user must be
        // refused.
        userId("owner", "facebook", facebookId);
        userId("owner", "twitter", twitterId);
        ParseLorreraUser me = signUp("ivan");
        HistorySingleTrainingActivity screen = openTraining(me);

        shareMenu(screen).findViewById(R.id.share_fb_icon).performClick();
        FacebookLoginPage.logIn(AppRunner.untilOnTop(FacebookActivity.class, 5000), facebookId);
        AppRunner.until("the Facebook refusal", 5000,
                () -> alertShown("This Facebook account is already linked to another user."));

        TwitterAccount.signInAs(twitterId, "owner");
        shareMenu(screen).findViewById(R.id.share_twitter_icon).performClick();
        AppRunner.until("the Twitter refusal", 5000,
                () -> alertShown("This Twitter account is already linked to another user."));

        // Without an account to sign in with, Twitter's sign-in fails: its error is shown.
        TwitterAccount.clear();
        shareMenu(screen).findViewById(R.id.share_twitter_icon).performClick();
        // Waits for any toast; its text is not checked.
        AppRunner.until("the Twitter error", 5000, () -> ShadowToast.getTextOfLatestToast() != null);

        // Lets work still pending from the three attempts finish before checking that nothing was
        // linked or sent.
        AppRunner.run(500);
        JSONObject linked = authData(me);
        // Passes when authData is missing or empty; on failure the message prints what was found.
        assertTrue(String.valueOf(linked), linked == null || linked.length() == 0);
        assertNull(sentTo("/me/photos"));
        assertNull(sentTo("api.twitter.com"));
    }

    /** Test helper playing the phone's contacts: each contact with one e-mail address. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each entry is {display name, e-mail}, and a contact's id is its index plus one. The list
         * is static, so each test clears and refills it before registering the provider.
         */
        static final List<String[]> contacts = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts query returns one _ID row per entry, numbered from 1; two entries give
            // ids 1 and 2.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                for (int i = 0; i < contacts.size(); i++) rows.addRow(new Object[]{i + 1});
                return rows;
            }
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            // Any other URI is treated as the e-mail lookup for one contact, and projection and
            // selection are ignored. args[0] must hold a 1-based id, for example "2" for the
            // second entry; a missing or out-of-range id throws.
            String[] contact = contacts.get(Integer.parseInt(args[0]) - 1);
            rows.addRow(new Object[]{args[0], contact[0], contact[1]});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only: getType, insert, delete and update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A user of the app at the given place. */
    private static String userAt(String name, double latitude, double longitude) throws Exception {
        String email = uniqueEmail(name);
        // The location is written in the REST JSON form of a Parse GeoPoint, and the name is what
        // the lists show.
        return Backend.create("_User", new JSONObject().put("username", email).put("email", email)
                .put("password", "secret").put("name", name).put("location", new JSONObject()
                        .put("__type", "GeoPoint").put("latitude", latitude).put("longitude", longitude)));
    }

    /** Signs up; the phone has found where the user is (at a place no other test uses). */
    private static ParseLorreraUser signUpSomewhere(String name, double[] place) throws Exception {
        ParseLorreraUser me = signUp(name);
        // Latitude falls in [-60, 60) and longitude in [-170, 170); a random value of 0.25, for
        // example, gives latitude -30. place[0] + 0.01 therefore stays a valid latitude.
        place[0] = -60 + 120 * Math.random();
        place[1] = -170 + 340 * Math.random();
        // place works as an out parameter: the caller reads it to put other users next to this
        // one.
        me.put("location", new ParseGeoPoint(place[0], place[1]));
        me.save();
        return me;
    }

    private static AddFollowersActivity openAddFollowers() {
        // The add-followers screen is reached through the leaderboard's edit button.
        RootActivity root = LeaderboardJobsTest.openLeaderboard();
        root.findViewById(R.id.leaderboard_edit_button).performClick();
        return AppRunner.untilOnTop(AddFollowersActivity.class, 3000);
    }

    /** The names listed, with a + for each one ticked. */
    private static String people(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        StringBuilder names = new StringBuilder();
        // A list that is not inflated yet (null) gives "". Only attached child rows are read, so
        // rows scrolled out of view are missed.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.profile_name_surname);
            ImageView tick = row.findViewById(R.id.checked_or_unchecked_image_view);
            if (name == null) continue;
            // A row counts as ticked only if its image was created from icon_checked. For example,
            // a ticked Finn and an unticked option give "Finn+;Check my phone contacts;".
            names.append(name.getText()).append(shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked ? "+" : "").append(';');
        }
        return names.toString();
    }

    /** The section headers of the list, each with the name in its row. */
    private static String headers(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows that carry a section title are reported, each as "title: name;" such as
            // "Facebook: Fiona;". Such a row must also have a name view.
            TextView header = rows.getChildAt(i).findViewById(R.id.section_title_1);
            if (header != null) headers.append(header.getText()).append(": ").append(((TextView) rows.getChildAt(i)
                    .findViewById(R.id.profile_name_surname)).getText()).append(';');
        }
        return headers.toString();
    }

    private static void tap(Activity screen, int list, String name) {
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.profile_name_surname);
            if (text != null && text.getText().toString().equals(name)) {
                // The click goes to the row's profile_layout, and the 100 ms run lets the list
                // redraw its tick.
                rows.getChildAt(i).findViewById(R.id.profile_layout).performClick();
                AppRunner.run(100);
                return;
            }
        }
        // Fails with the names that are listed, which makes a wrong name easy to spot.
        throw new AssertionError(name + " not listed: " + people(screen, list));
    }

    private static List<String> followed(ParseLorreraUser me) throws Exception {
        // Collects every UserFriend row whose userId points at the user, then sorts the followed
        // ids so comparisons do not depend on server order.
        JSONArray rows = Backend.query("UserFriend", new JSONObject().put("userId", LeaderboardJobsTest.pointer(me.getObjectId())).toString())
                .getJSONArray("results");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) ids.add(rows.getJSONObject(i).getJSONObject("userFriendId").getString("objectId"));
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void addFollowersAndNearbySwimmersToTheLeaderboard() throws Exception {
        double[] place = new double[2];
        ParseLorreraUser me = signUpSomewhere("adam", place);
        String finn = LeaderboardJobsTest.user("Finn");
        LeaderboardJobsTest.follow(finn, me.getObjectId());
        // 0.01 degree of latitude is about 1.1 km, close enough for Nora to be listed as nearby.
        String nora = userAt("Nora", place[0] + 0.01, place[1]);

        AddFollowersActivity add = openAddFollowers();
        AppRunner.until("people", 5000, () -> people(add, R.id.add_to_leader_board_recycler_view).contains("Nora"));
        assertEquals("Add people", text(add, R.id.page_name));
        // Finn and Nora start ticked; the contacts option does not.
        assertEquals("Check my phone contacts;Finn+;Nora+;", people(add, R.id.add_to_leader_board_recycler_view));
        assertEquals("Save", text(add, R.id.next_or_done_button_title));

        tap(add, R.id.add_to_leader_board_recycler_view, "Finn");
        add.findViewById(R.id.next_or_done_button_title).performClick();
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 5000);
        // Unticking Finn leaves Nora as the only user followed after Save.
        assertEquals(Collections.singletonList(nora), followed(me));
        AppRunner.until("the new ranking", 5000, () -> LeaderboardJobsTest.rows(root).contains("Nora"));
    }

    @Test
    public void importPhoneContactsWhoUseTheApp() throws Exception {
        double[] place = new double[2];
        ParseLorreraUser me = signUpSomewhere("cleo", place);
        String finn = LeaderboardJobsTest.user("Finn");
        LeaderboardJobsTest.follow(finn, me.getObjectId());
        String caraEmail = uniqueEmail("cara");
        String cara = Backend.create("_User", new JSONObject().put("username", caraEmail).put("email", caraEmail)
                .put("password", "secret").put("name", "Cara"));
        PhoneContacts.contacts.clear();
        // The address is upper-cased, so finding Cara later requires the e-mail match to ignore
        // case.
        PhoneContacts.contacts.add(new String[]{"Cara", caraEmail.toUpperCase()});
        // Dan has no account, so he must not appear under Who to follow.
        PhoneContacts.contacts.add(new String[]{"Dan", uniqueEmail("dan")});
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted up front, so tapping the option ticks it at once without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        AddFollowersActivity add = openAddFollowers();
        AppRunner.until("people", 5000, () -> people(add, R.id.add_to_leader_board_recycler_view).contains("Finn"));
        tap(add, R.id.add_to_leader_board_recycler_view, "Check my phone contacts");
        // Choosing contacts ticks the option and changes the button from Save to Next.
        assertEquals("Check my phone contacts+;Finn+;", people(add, R.id.add_to_leader_board_recycler_view));
        assertEquals("Next", text(add, R.id.next_or_done_button_title));
        add.findViewById(R.id.next_or_done_button_title).performClick();

        AppRunner.until("contacts who use the app", 5000, () -> people(add, R.id.who_to_follow_recycler_view).contains("Cara"));
        assertEquals("Who to follow", text(add, R.id.page_name));
        assertEquals("Done", text(add, R.id.next_or_done_button_title));
        assertEquals("Cara+;", people(add, R.id.who_to_follow_recycler_view));
        add.findViewById(R.id.next_or_done_button_title).performClick();
        AppRunner.untilOnTop(RootActivity.class, 5000);
        // Finn, left ticked on the first page, and Cara, from contacts, end up followed; the list
        // is sorted to match followed().
        List<String> both = new ArrayList<>(Arrays.asList(finn, cara));
        Collections.sort(both);
        assertEquals(both, followed(me));
    }

    @Test
    public void importFacebookFriendsAndPhoneContactsEachUnderItsHeader() throws Exception {
        double[] place = new double[2];
        signUpSomewhere("fred", place);
        String facebookId = "fb" + System.nanoTime();
        // A token for the app's own Facebook app id, including user_friends; linking it makes the
        // Facebook option appear.
        AccessToken token = new AccessToken("token-" + facebookId, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                facebookId, Arrays.asList("public_profile", "email", "user_friends"), null, null, null, null);
        ParseFacebookUtils.linkInBackground(ParseUser.getCurrentUser(), token).waitForCompletion();
        AccessToken.setCurrentAccessToken(token);
        // A Facebook friend and a phone contact who use the app.
        String fionaId = "fb" + System.nanoTime();
        Backend.create("_User", new JSONObject().put("username", uniqueEmail("fiona")).put("password", "secret")
                .put("name", "Fiona").put("facebookId", fionaId));
        // Only the friends request is answered, and it lists Fiona by the facebookId stored on her
        // user.
        answeredPath = "/me/friends";
        answer = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", fionaId)
                .put("name", "Fiona"))).toString();
        String caraEmail = uniqueEmail("cara");
        Backend.create("_User", new JSONObject().put("username", caraEmail).put("email", caraEmail)
                .put("password", "secret").put("name", "Cara"));
        PhoneContacts.contacts.clear();
        PhoneContacts.contacts.add(new String[]{"Cara", caraEmail});
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        AddFollowersActivity add = openAddFollowers();
        AppRunner.until("the import options", 5000, () -> people(add, R.id.add_to_leader_board_recycler_view).contains("Facebook"));
        // The Facebook option starts ticked because the account is linked; contacts still need a
        // tap.
        assertEquals("Find Facebook friends+;Check my phone contacts;", people(add, R.id.add_to_leader_board_recycler_view));
        tap(add, R.id.add_to_leader_board_recycler_view, "Check my phone contacts");
        assertEquals("Next", text(add, R.id.next_or_done_button_title));
        add.findViewById(R.id.next_or_done_button_title).performClick();

        AppRunner.until("friends and contacts who use the app", 5000, () -> people(add, R.id.who_to_follow_recycler_view).contains("Cara"));
        // The friends request carries the linked token.
        assertTrue(sentTo("/me/friends").contains("access_token=token-" + facebookId));
        assertEquals("Who to follow", text(add, R.id.page_name));
        assertEquals("Fiona+;Cara+;", people(add, R.id.who_to_follow_recycler_view));
        // Each source's people appear under their own header, Facebook first.
        assertEquals("Facebook: Fiona;Phone contacts: Cara;", headers(add, R.id.who_to_follow_recycler_view));
    }

    @Test
    public void addFollowersAsksForLocationAndContactsPermissions() throws Exception {
        signUp("gina");
        AddFollowersActivity add = openAddFollowers();
        AppRunner.run(1000);
        View noGps = add.findViewById(R.id.no_gps_permission_label);
        // Without location permission the screen shows this error instead of the list.
        assertEquals(View.VISIBLE, noGps.getVisibility());
        assertEquals("Access denied. Please allow " + add.getString(R.string.problems_access_error_permission_gps)
                + " in the settings.", text(add, R.id.error_gps_permission_label));
        assertEquals(View.INVISIBLE, add.findViewById(R.id.next_or_done_button_title).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Retry checks again for the permission granted just above.
        noGps.findViewById(R.id.retry_button).performClick();
        AppRunner.until("the options", 5000, () -> people(add, R.id.add_to_leader_board_recycler_view).contains("contacts"));
        assertEquals(View.GONE, noGps.getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.next_or_done_button_title).getVisibility());

        // Contacts are asked for when chosen; the option is ticked once the user allows it.
        tap(add, R.id.add_to_leader_board_recycler_view, "Check my phone contacts");
        // Tapping the option first requests READ_CONTACTS and leaves the option unticked.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Check my phone contacts;", people(add, R.id.add_to_leader_board_recycler_view));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The answer is given by calling onRequestPermissionsResult directly, with request code 1
        // and both contacts permissions granted.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppRunner.run(100);
        // Once contacts are allowed, the option is ticked and the button reads Next.
        assertEquals("Check my phone contacts+;", people(add, R.id.add_to_leader_board_recycler_view));
        assertEquals("Next", text(add, R.id.next_or_done_button_title));
    }
}
