/*
 * Runs as a sticky background service that posts workout, achievement and monthly distance
 * summaries to Facebook and Twitter. Share items come in through EventBus, go into a list
 * persisted by SharePreferencesHelper, and are drained one at a time: shareAllData takes the head,
 * shareData picks a poster by type, and the poster removes the item, saves the list and calls
 * shareAllData again. The isSharing flag marks a drain in progress, and a connectivity receiver
 * restarts draining when the network returns. A separate thread wakes every eight hours, and once
 * per calendar month it sums the previous month's distances from locally stored UserHistory and
 * posts a summary.
 */
package com.lorrera.lorrera.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.NetworkOnMainThreadException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.ShareBus.Share;
import com.lorrera.lorrera.EventBus.ShareBus.ShareTest;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.FacebookHelper;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class ShareService extends Service {

    /**
     * In-memory copy of the pending queue; it is reloaded from preferences before each event or
     * reconnect, and saved after every change.
     */
    private List<ShareData> shares;
    /**
     * True while a drain chain is running; it is cleared when the queue empties or the device is
     * offline, so a later event or reconnect can start a new chain.
     */
    private boolean isSharing = false;
    private boolean threadRunning = false;

    private final IBinder binder = new LocalBinder();
    /**
     * Sleep between monthly checks: 1000 * 3600 * 8 = 28,800,000 ms, which is eight hours.
     */
    private int peridoCheck = 1000 * 3600 * 8;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts fire on any network change, so the service checks for a
            // working connection before reloading the saved queue and resuming an idle drain.
            if (InternetConnectionHelper.checkForInternetConnection(ShareService.this)) {
                Log.d("Internet Service", "Send old data");
                shares = SharePreferencesHelper.getInstance(ShareService.this).getShareToList();
                if (!isSharing && shares != null && shares.size() > 0) {
                    Log.d("Internet Service", "Send old data2");
                    shareAllData();
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("Internet Service", "onStartCommand");
        // START_STICKY asks the system to recreate the service after killing it, which re-runs
        // these registrations and the timer start.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerEventBus();
        // Returns early if the check thread is already running, so repeated start commands do not
        // start more loops.
        startCountDownTimer();

        return START_STICKY;
    }

    public class LocalBinder extends Binder {
        public ShareService getService() {
            Log.d("Internet Service", "LocalBinder");
            return ShareService.this;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Internet Service", "onDestroy");
        // Persists whatever is still queued so it survives until the next start; clearing
        // threadRunning ends the check loop after its current sleep.
        SharePreferencesHelper.getInstance(this).setListToJson(shares);
        unregisterEventBus();
        threadRunning = false;
        super.onDestroy();
    }

    private void registerEventBus() {
        // Exceptions from registration, such as from registering a second time on a repeated
        // start, are printed and ignored.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by EventBus for each posted Share; the item is added to the freshly loaded saved
     * queue, and the queue is saved before draining so it outlives the service.
     */
    public void onEvent(Share share) {
        share.getData().setData(share.getData().getData());
        shares = SharePreferencesHelper.getInstance(this).getShareToList();

        if (shares == null) {
            shares = new LinkedList<>();
            Log.d("Internet Service", "New shares");
        }
        Log.d("Internet Service", "Added new share, size2:" + shares.size());
        // May add nothing: addShareData drops the item when offline or when both platform switches
        // for its type are off.
        addShareData(share.getData());
        SharePreferencesHelper.getInstance(this).setListToJson(shares);
        Log.d("Internet Service", "Added new share, size3:" + shares.size() + "issharing" + isSharing);
        if (!isSharing) {
            Log.d("Internet Service", "Share all data");
            shareAllData();
        }
    }

    /**
     * Adds no item; it reloads and re-saves the saved queue and starts a drain if none is running.
     */
    public void onEvent(ShareTest share) {
        Log.d("Internet Service", "ShareTest");
        shares = SharePreferencesHelper.getInstance(this).getShareToList();

        if (shares == null) {
            shares = new LinkedList<>();
            Log.d("Internet Service", "New shares");
        }

	    Log.d("Internet Service", "Added new share, size2:" + shares.size());
	    SharePreferencesHelper.getInstance(this).setListToJson(shares);
	    Log.d("Internet Service", "Added new share, size3:" + shares.size() + "issharing" + isSharing);
        if (!isSharing) {
            shareAllData();
        }
    }

    /**
     * Type codes: 0 is a workout record, 1 an achievement, 2 a monthly summary; other types and
     * any item arriving while offline are not queued.
     */
    public void addShareData(ShareData data) {
        if (InternetConnectionHelper.checkForInternetConnection(this))
            switch (data.getType()) {
                case 0:
                    addAllRecords(data);
                    break;
                case 1:
                    addAchievemetns(data);
                    break;
                case 2:
                    addMonthlyShare(data);
                    break;
            }
    }

    /**
     * Only the head is handled here; each poster removes it and calls back, so a queue of two runs
     * head, remove, head, remove, then finds size 0 and clears isSharing.
     */
    private void shareAllData() {
        isSharing = true;
        if (shares.size() > 0) {
            Log.d("Internet Service", "Before SHARE:" + shares.get(0).getData());
            shareData(shares.get(0));
        } else
            isSharing = false;

    }

    /**
     * When offline, the item stays queued and isSharing is cleared so the next connectivity
     * broadcast can retry.
     */
    public void shareData(ShareData data) {
        Log.d("Internet Service", "SHARE dw:" + shares.size());

        if (InternetConnectionHelper.checkForInternetConnection(this))
            switch (data.getType()) {
                case 0:
                    shareAllRecords(data);
                    break;
                case 1:
                    shareAchievemetns(data);
                    break;
            }
        else
            isSharing = false;
    }

    /**
     * Achievement switches default to on. The item is removed right after the posts are started,
     * without waiting for the Twitter thread to finish.
     */
    private void shareAchievemetns(ShareData data) {
        if (InternetConnectionHelper.checkForInternetConnection(this)) {
            if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[0], true))
                FacebookHelper.getInstance().postOnFacebook(data.getData(), "", "", "");
            if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[1], true))
                shareRecordsOnTwitter(data.getData());

            Log.d("Internet Service", "remove data");
            shares.remove(data);
            SharePreferencesHelper.getInstance(this).setListToJson(shares);
            shareAllData();
        } else
            isSharing = false;
    }

    /**
     * Posts a monthly summary directly without queueing, so nothing is kept for retry if posting
     * fails.
     */
    private void shareMonthlyData(ShareData data) {
        if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_MONTHLY_SWITCH[0], true))
            FacebookHelper.getInstance().postOnFacebook(data.getData(), "", "", "");
        if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_MONTHLY_SWITCH[1], true))
            shareRecordsOnTwitter(data.getData());

    }

    /**
     * Workout switches default to off, so workouts are posted only after the user turns a platform
     * on.
     */
    private void shareAllRecords(ShareData data) {
        if (InternetConnectionHelper.checkForInternetConnection(this)) {
            if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[0], false))
                FacebookHelper.getInstance().postOnFacebook(data.getData(), "", "", "");
            if (SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[1], false))
                shareRecordsOnTwitter(data.getData());
            Log.d("Internet Service", "remove data");

            shares.remove(data);
            SharePreferencesHelper.getInstance(this).setListToJson(shares);
            shareAllData();
        } else
            isSharing = false;
    }

    /**
     * Posts only when the current Parse user has a linked Twitter account; the status update runs
     * on a new thread because Android throws NetworkOnMainThreadException for network calls on the
     * main thread.
     */
    private void shareRecordsOnTwitter(String text) {
        if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
            ConfigurationBuilder configurationBuilder = getConfigurationBuilder();
            final Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance();
            final StatusUpdate statusUpdate = new StatusUpdate(text);

            try {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            twitter.updateStatus(statusUpdate);
                        } catch (TwitterException e1) {
                            e1.printStackTrace();
                        } catch (NetworkOnMainThreadException e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();
            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a twitter4j configuration from the app credentials and the user's access token that
     * ParseTwitterUtils holds, so the tweet is sent as the logged-in user.
     */
    private static ConfigurationBuilder getConfigurationBuilder() {
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setDebugEnabled(true)
                .setOAuthConsumerKey(ParseTwitterUtils.getTwitter().getConsumerKey())
                .setOAuthConsumerSecret(ParseTwitterUtils.getTwitter().getConsumerSecret())
                .setOAuthAccessToken(ParseTwitterUtils.getTwitter().getAuthToken())
                .setOAuthAccessTokenSecret(ParseTwitterUtils.getTwitter().getAuthTokenSecret());

        return configurationBuilder;
    }

    public void startCountDownTimer() {

        if (threadRunning) {
            return;
        }

        Thread t1 = new Thread() {
            public void run() {
                threadRunning = true;
                while (threadRunning) {
                    // share_month_last holds the Calendar.MONTH value (0 to 11) of the last
                    // monthly post; -1 means none has been stored yet.
                    int month = SharePreferencesHelper.getInstance(ShareService.this).getInt("share_month_last", -1);
                    if (month == -1 && ParseUser.getCurrentUser() != null) {
                        Log.d("Share 1", ":" + -1);

                        // Marks the current month on the first run, but the local month is still
                        // -1, so the check below still queries this pass. For example, with the
                        // key absent in May, 4 is stored and the query runs; later passes in May
                        // compare 4 with 4 and skip.
                        SharePreferencesHelper.getInstance(ShareService.this).setInt("share_month_last", Calendar.getInstance().get(Calendar.MONTH));
                    }


                    Log.d("Share 2", ":" + month);
                    // Only the month number is compared, so the check triggers on any month
                    // change, including the January rollover.
                    if (ParseUser.getCurrentUser() != null && (month == -1 || month != Calendar.getInstance().get(Calendar.MONTH))) {
                        Log.d("Internet\u00A0Service", "share moth");
                        getSelectedTrainingMonth();
                    }

                    // Blocks this background thread for peridoCheck, eight hours, before checking
                    // again.
                    Utils.sleepForWhile(peridoCheck);

                }
            }
        };
        t1.start();
    }

    /**
     * Achievement switches default to on, so by default achievements are queued.
     */
    private void addAchievemetns(ShareData data) {
        boolean facebook = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[0], true);
        boolean twitter = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[1], true);

        if (facebook || twitter)
            shares.add(data);
    }

    /**
     * Queued only when Facebook or Twitter posting of workouts is turned on; both default to off.
     */
    private void addAllRecords(ShareData data) {
        boolean facebook = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[0], false);
        boolean twitter = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[1], false);
        Log.d("Internet Service", "FB" + facebook + "  tw" + twitter);


        if (facebook || twitter)
            shares.add(data);
    }

    /**
     * Monthly switches default to off here when deciding whether to queue.
     */
    private void addMonthlyShare(ShareData data) {
        boolean facebook = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_MONTHLY_SWITCH[0], false);
        boolean twitter = SharePreferencesHelper.getInstance(this).getBoolean(GlobalConstant.POST_MONTHLY_SWITCH[1], false);
        Log.d("Internet Service", "FMonth, fB" + facebook + "  tw" + twitter);


        if (facebook || twitter)
            shares.add(data);
    }

    /**
     * Lower bound of the monthly query: the first day of the previous month at 01:00, e.g. Feb 1
     * 01:00 when run in March; in January it moves to December of the previous year.
     */
    private Date getDateToShare() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int min = 0;
        if (month > 0) {
            min = month - 1;
            now.set(Calendar.MONTH, min);
        } else {
            int year = now.get(Calendar.YEAR);
            month = 11;
            now.set(Calendar.MONTH, month);
            now.set(Calendar.YEAR, year - 1);
        }

        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.HOUR_OF_DAY, 1);
        now.set(Calendar.MINUTE, 0);
        return now.getTime();
    }

    private Date getDateToShareLessThan() {
        Calendar now = Calendar.getInstance();
        // Setting day 1 before changing the month keeps a day such as 31 from rolling the lenient
        // Calendar past a shorter previous month.
        now.set(Calendar.DAY_OF_MONTH, 1);

        int month = now.get(Calendar.MONTH);
        int min = 0;

        if (month > 0) {
            min = month - 1;
            now.set(Calendar.MONTH, min);
        } else {
            int year = now.get(Calendar.YEAR);
            month = 11;
            now.set(Calendar.MONTH, month);
            now.set(Calendar.YEAR, year - 1);
        }

        // Last day of the previous month, e.g. 29 for February of a leap year, so the upper bound
        // is that day at 23:59.
        int dayOfMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);


        now.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        return now.getTime();
    }

    /**
     * Reads the previous month's workouts for the current user from the Parse local datastore
     * only, asynchronously. Both date bounds are exclusive, and rows with deletedAt set are
     * skipped.
     */
    private void getSelectedTrainingMonth() {
        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereGreaterThan("workoutStartedAt", getDateToShare());
        query.whereLessThan("workoutStartedAt", getDateToShareLessThan());

        query.whereDoesNotExist("deletedAt");

        query.orderByDescending("workoutStartedAt");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<UserHistory>() {
            @Override
            public void done(List<UserHistory> markers, ParseException e) {
                if (e == null) {
                    Log.d("Internet Service", "Historyv size:" + markers.size());
                    // Previous month, wrapping to December of the previous year in January
                    Calendar previous = Calendar.getInstance();
                    previous.add(Calendar.MONTH, -1);
                    countShareData(markers, previous.get(Calendar.MONTH), previous.get(Calendar.YEAR));
                }
            }
        });
    }

    /**
     * Sums each record's distance after intValue truncation, e.g. 2.7 and 3.4 give 2 + 3 = 5. The
     * unit marker is -1 while no record has been seen and -2 once units differ. Scaling comes from
     * the last record.
     */
    private void countShareData(List<UserHistory> history, int month, int year) {

        int distanceTotal = 0;
        int distanceUnit = -1;
        int distanceScaling = -1;
        int distanceScalingFrac = 1;
        for (UserHistory h : history) {
            distanceTotal += h.getDataDistanceTotal().intValue();
            if (distanceUnit == -1)
                distanceUnit = h.getDataDistanceUnit();
            else if (distanceUnit != h.getDataDistanceUnit())
                distanceUnit = -2;

            distanceScaling = h.getDataDistanceScaling();
            distanceScalingFrac = h.getDataDistanceScalingFrac();
        }

        // Mixed distance units: fall back to default values
        if (distanceUnit == -2) {
            distanceUnit = 0;
            distanceTotal = 1;
            distanceScaling = 1;
            distanceScalingFrac = 1;
        }


        // With an empty month the total is 0, nothing is shared and the month is not stored, so
        // the check repeats every 8 hours.
        int distanceSendValue = AppFunction.calculateDistanceInt(distanceTotal, distanceScaling, distanceScalingFrac);


        // The monthly text fills the #value#, #metric#, #month# and #year# placeholders in a
        // string resource with the computed distance, the unit name, the month name and the year.
        if (distanceSendValue > 0) {
            String metric = AppFunction.getUnitByType(this, distanceUnit);
            String text = ResourceStringFormat.format(
                    this.getString(R.string.posts_sharing_monthly),
                    new String[]{"#value#", "#metric#", "#month#", "#year#"},
                    new String[]{String.valueOf(distanceSendValue), metric, AppFunction.getMonth(this, month), String.valueOf(year)}
            );

            shareMonthlyData(new ShareData(2, text));
            // Storing the current month makes later checks in this month skip the query until the
            // month changes.
            SharePreferencesHelper.getInstance(this).setInt("share_month_last", Calendar.getInstance().get(Calendar.MONTH));
        }
    }
}
