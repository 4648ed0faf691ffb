/*
 * Robolectric tests of the leaderboard, the profile screen it opens and the follower-count push.
 * Static helpers seed the backend with users, UserFriend follow rows and UserHistory swims. They
 * then open RootActivity and switch to the leaderboard tab, and rows flattens the visible list
 * into "rank name points" lines so each test compares a single string. Data is created before the
 * screen is opened or reloaded, and the tests wait with AppRunner.until for the list to show it
 * rather than asserting at once.
 */
package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.SplashScreenActivity;
import com.lorrera.lorrera.View.Leaderboard.LeaderboardFragment;
import com.lorrera.lorrera.View.Profile.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The leaderboard by period; a user's profile statistics and unfollowing; the follower push. */
public class LeaderboardJobsTest extends AppTest {

    /**
     * A Parse pointer object to a _User row, the form the UserHistory and UserFriend rows use for
     * their user fields.
     */
    static JSONObject pointer(String userId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", userId);
    }

    /**
     * A Parse Date object for the current time minus whole days, written as ISO-8601 in UTC so the
     * backend reads the same instant whatever the device time zone is.
     */
    static JSONObject daysAgo(int days) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The L suffix makes the multiplication long: 200 days is 17,280,000,000 ms, which would
        // overflow an int.
        return new JSONObject().put("__type", "Date")
                .put("iso", iso.format(new Date(System.currentTimeMillis() - days * 86_400_000L)));
    }

    /** Another user of the app, made on the backend. */
    static String user(String name) throws Exception {
        // A fresh email per call keeps reruns against the same backend from colliding with
        // existing usernames.
        String email = uniqueEmail(name);
        return Backend.create("_User", new JSONObject().put("username", email).put("email", email)
                .put("password", "secret").put("name", name));
    }

    /** A training of the user's watch: lengths of 25 m, a point per length. */
    static void swim(String userId, int lengths, int daysAgo) throws Exception {
        // Each length stores 30 s and 10 kcal, so 40 lengths give 1200 s and 400 kcal; the profile
        // test derives its expected totals from these factors.
        Backend.create("UserHistory", new JSONObject().put("userId", pointer(userId))
                .put("workoutStartedAt", daysAgo(daysAgo)).put("workoutType", 0)
                .put("dataDistanceTotal", lengths).put("dataDistanceScaling", 25).put("dataDistanceScalingFrac", 0)
                .put("dataDistanceUnit", 2).put("dataDuration", lengths * 30).put("dataCalories", lengths * 10));
    }

    /**
     * Makes userId follow friendId; the leaderboard tests expect the followed user to be listed
     * next to the signed-up user.
     */
    static void follow(String userId, String friendId) throws Exception {
        Backend.create("UserFriend", new JSONObject().put("userId", pointer(userId)).put("userFriendId", pointer(friendId)));
    }

    /** The main screen as the watch sync opens it, on the leaderboard page. */
    static RootActivity openLeaderboard() {
        // CLEAR_TOP with initPage 0 opens the main screen on its first page; the tab click below
        // then switches to the leaderboard.
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("initPage", 0));
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 5000);
        // header_button4 is the leaderboard tab; the push test clicks the same id to clear its
        // badge.
        root.findViewById(R.id.header_button4).performClick();
        return root;
    }

    /** Rows of the leaderboard after its header: "rank name points". */
    static String rows(RootActivity root) {
        // Only the children the RecyclerView has laid out are read, so rows scrolled off screen
        // are not included.
        RecyclerView list = root.findViewById(R.id.leader_board_recycler_view);
        StringBuilder rows = new StringBuilder();
        // Child 0 is the header holding the period picker, so ranking rows start at index 1.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.user_ranking_position)).append(' ').append(text(row, R.id.user_name_surname))
                    .append(' ').append(text(row, R.id.user_points)).append('\n');
        }
        return rows.toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardRanksFollowedSwimmersOverTheChosenPeriod() throws Exception {
        ParseLorreraUser me = signUp("lena");
        me.put("name", "Lena");
        me.save();
        String fay = user("Fay");
        follow(me.getObjectId(), fay);
        // Fay swam 2 days ago and Lena 200 days ago: the default period counts only Fay's 40,
        // while the year period also counts Lena's 80.
        swim(fay, 40, 2);
        swim(me.getObjectId(), 80, 200);

        RootActivity root = openLeaderboard();
        AppRunner.until("the ranking", 5000, () -> rows(root).contains("Fay"));
        // Lena's only swim falls outside the default period, so she is still listed, second with 0
        // points.
        assertEquals("1 Fay 40 pts\n2 Lena 0 pts\n", rows(root));

        RecyclerView list = root.findViewById(R.id.leader_board_recycler_view);
        // Opens the period picker in the header row; the run gives its list time to lay out before
        // getChildAt is used.
        list.getChildAt(0).findViewById(R.id.period_picker_selected_item_textview).performClick();
        AppRunner.run(100);
        ListView periods = list.getChildAt(0).findViewById(R.id.period_picker_items_listview);
        // Position 3 of the picker is the period labelled "Year", as the last assertion checks.
        periods.performItemClick(periods.getChildAt(3), 3, 3);
        // Waiting for the first rank to change, rather than for a fixed delay, keeps the test from
        // reading the old ranking.
        AppRunner.until("the year's ranking", 5000, () -> rows(root).startsWith("1 Lena"));
        assertEquals("1 Lena 80 pts\n2 Fay 40 pts\n", rows(root));
        assertEquals("Year", text(list.getChildAt(0), R.id.period_picker_selected_item_textview));
    }

    /** The leaderboard page's own view (other pages have views with the same ids). */
    static View leaderboard(RootActivity root) {
        // Searching the fragment manager avoids findViewById on the activity, which can return a
        // view with the same id from another page.
        for (Fragment page : root.getSupportFragmentManager().getFragments()) {
            if (page instanceof LeaderboardFragment) return page.getView();
        }
        // Thrown when no LeaderboardFragment is attached, so the test fails here instead of on a
        // null view.
        throw new AssertionError("no leaderboard page");
    }

    @Test
    public void offlineLeaderboardSaysSoAndRetryReloadsIt() throws Exception {
        ParseLorreraUser me = signUp("olga");
        // The network is off before the screen opens, so its first load fails and the no-internet
        // label replaces the list.
        AppRunner.network(false);
        RootActivity root = openLeaderboard();
        View page = leaderboard(root);
        AppRunner.run(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_internet_label).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.leader_board_recycler_view).getVisibility());

        // The follow and swim are created while the offline state is showing; only the retry click
        // with the network back picks them up.
        String fay = user("Fay");
        follow(me.getObjectId(), fay);
        swim(fay, 40, 1);
        AppRunner.network(true);
        page.findViewById(R.id.retry_button).performClick();
        AppRunner.until("the ranking", 5000, () -> rows(root).contains("Fay"));
        assertEquals(View.GONE, page.findViewById(R.id.no_internet_label).getVisibility());
    }

    @Test
    public void profileShowsSwimmersStatisticsAndUnfollowTakesThemOffTheLeaderboard() throws Exception {
        ParseLorreraUser me = signUp("paul");
        String fay = user("Fay");
        follow(me.getObjectId(), fay);
        swim(fay, 40, 2);
        // Fay's two swims total 60 lengths: 60 × 25 m = 1500 m, 60 × 10 kcal = 600 kcal and 60 ×
        // 30 s = 1800 s, shown as "30 min 0 s".
        swim(fay, 20, 5);
        RootActivity root = openLeaderboard();
        AppRunner.until("the ranking", 5000, () -> rows(root).contains("Fay"));
        RecyclerView list = root.findViewById(R.id.leader_board_recycler_view);

        // One's own profile can't be unfollowed.
        list.getChildAt(2).findViewById(R.id.leader_board_item_container).performClick();
        // Child 2 is the signed-up user, ranked below Fay with 0 points, so this profile is the
        // user's own and has no unfollow button.
        ProfileActivity profile = AppRunner.untilOnTop(ProfileActivity.class, 3000);
        assertEquals(View.GONE, profile.findViewById(R.id.unfollow_button).getVisibility());
        profile.findViewById(R.id.cancel_button).performClick();
        AppRunner.untilOnTop(RootActivity.class, 3000);

        // Child 1 is Fay, ranked first.
        list.getChildAt(1).findViewById(R.id.leader_board_item_container).performClick();
        ProfileActivity fays = AppRunner.untilOnTop(ProfileActivity.class, 3000);
        assertEquals("Fay", text(fays.getWindow().getDecorView(), R.id.user_name_title));
        View stats = fays.getWindow().getDecorView();
        // The statistics load after the screen opens, so the test waits on the workout count
        // before reading the other fields.
        AppRunner.until("Fay's statistics", 5000, () -> text(stats, R.id.number_of_workouts_text_af).equals("2"));
        assertEquals("1500 m", text(stats, R.id.distance_text_aff));
        assertEquals("600 kcal", text(stats, R.id.calories_text_aff));
        assertEquals("30 min 0 s", text(stats, R.id.time_text_af));

        fays.findViewById(R.id.unfollow_button).performClick();
        // After unfollowing, the profile closes and the main screen is back on top.
        AppRunner.untilOnTop(RootActivity.class, 5000);
        // Unfollowing deletes the backend's UserFriend row, so none is left with this user as
        // follower, and the leaderboard then shows its empty state.
        assertEquals(0, Backend.query("UserFriend", new JSONObject().put("userId", pointer(me.getObjectId())).toString())
                .getJSONArray("results").length());
        AppRunner.until("the empty leaderboard", 5000,
                () -> leaderboard(root).findViewById(R.id.empty_leader_board_title).getVisibility() == View.VISIBLE);
    }

    /**
     * Simulates a Parse push by broadcasting the receive action to this app's package only. The
     * com.parse.Data extra carries pushType FOLLOWERS_COUNT, the new follower count and a
     * localised alert whose argument is the follower's name.
     */
    private static void push(int followers, String name) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"pushType\":\"FOLLOWERS_COUNT\",\"followersCount\":" + followers
                        + ",\"title\":\"Lorrera\",\"alert\":{\"loc-key\":\"FOLLOWERS_COUNT\",\"loc-args\":[\"" + name + "\"]}}"));
        // Lets the receiver handle the broadcast before the caller checks its effects.
        AppRunner.run(100);
    }

    @Test
    public void followerPushNotifiesAndBadgesTheLeaderboard() throws Exception {
        signUp("nina");
        push(3, "Fay");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes are expected under notification id 1: the second replaces the text of the
        // first, as checked after Gil's push. Tapping it starts SplashScreenActivity.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Lorrera", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fay started following you", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The main screen opened later shows the count; a push while it shows updates it at once.
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("initPage", 0));
        // The first push arrived before the main screen existed, yet its count must appear when
        // the screen opens.
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 5000);
        assertBadges(root, "3");
        // A push while the screen is showing updates both badges without reopening it.
        push(4, "Gil");
        assertBadges(root, "4");
        assertEquals("Gil started following you",
                shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        // Opening the leaderboard clears its tab's badge.
        root.findViewById(R.id.header_button4).performClick();
        AppRunner.run(100);
        // The tab badge is expected to become INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.notifications_number_leaderboard).getVisibility());
    }

    private static void assertBadges(RootActivity root, String count) {
        // Both badges carry the same count and must be visible; the text is read through the decor
        // view, so the whole window is searched.
        for (int id : new int[]{R.id.leaderboard_changes_number, R.id.notifications_number_leaderboard}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
            assertEquals(count, text(root.getWindow().getDecorView(), id));
        }
    }
}
