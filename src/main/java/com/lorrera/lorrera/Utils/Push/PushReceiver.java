/*
 * Handles Parse push broadcasts. onReceive parses the JSON extra into a PushDataModel. For a
 * follower-count push it posts the count on the EventBus and shows a system notification that
 * opens the splash screen. The Context given to onReceive is kept in a field and read later by the
 * notification builder.
 */
package com.lorrera.lorrera.Utils.Push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.parse.ParsePushBroadcastReceiver;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.EventBus.FollowerCount.FollowerCountEvent;
import com.lorrera.lorrera.Model.Models.Push.PushDataModel;
import com.lorrera.lorrera.Model.Models.Push.PushType;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.SplashScreenActivity;
import com.lorrera.lorrera.Utils.StringUtils;

import de.greenrobot.event.EventBus;

public class PushReceiver extends ParsePushBroadcastReceiver {

    private final static int NOTIFICATION_ID = 1;
    private final static String PUSH_LOG_TAG = PushReceiver.class.getName();
    /**
     * Assigned at the start of each onReceive and read by showNotification, so the notification
     * helpers must only run after that assignment.
     */
    private Context context;
    public static final String PUSH_JSON_DATA_KEY = "com.parse.Data";

    @Override
    public void onReceive(Context context, Intent intent) {
        logMe("Push received!");
        this.context = context;
        // When the extra is missing, Gson returns null. Handling then ends silently, as it also
        // does for an unknown push type.
        PushDataModel data = getData(intent);
        if (data != null) {
            PushType type = data.getPushType();
            if (type != null) {
                handlePushMessage(type, data);
            }
        }
    }

    private void handlePushMessage(PushType type, PushDataModel data) {
        // Only FOLLOWERS_COUNT is acted on; every other push type falls through and is ignored.
        switch (type) {
            case FOLLOWERS_COUNT:
                handleFollowerCountMessage(data);
                break;
            default:
                break;
        }
    }

    private void handleFollowerCountMessage(PushDataModel data) {
        logMe("Handling followersCount Push");
        // The badge event is posted only while the app is visible, but the notification below is
        // shown either way.
        if (App.isApplicationVisible()) {
            logMe("App is visible");
            showFollowersCountBadge(data.getFollowersCount());
        } else {
            logMe("App is not active");
        }
        showNotification(data, getMessageForFollowersCount(data));
    }

    private String getMessageForFollowersCount(PushDataModel data) {
        String alert = App.getContext().getString(R.string.notifications_leaderboard_added);
        if (data.getAlert() != null && data.getAlert().getLocArgs() != null) {
            // The first localization argument is taken as the user name; an empty list would throw
            // IndexOutOfBoundsException here.
            String userName = data.getAlert().getLocArgs().get(0);
            alert = StringUtils.setLabelWithName(userName, alert);
        }
        return alert;
    }

    private void showNotification(PushDataModel data, String alert) {
        logMe("Showing notification !");
        // Posted as a sticky event so that a subscriber registering later, such as after the app
        // opens from the notification, still gets the latest count. When the app is visible, this
        // is a second event after the one from showFollowersCountBadge.
        EventBus.getDefault().postSticky(new FollowerCountEvent(data.getFollowersCount(), true));
        showNotification(generateStartAppIntent(), data, alert);
    }

    private void showFollowersCountBadge(Integer followersCount) {
        logMe("Enable followers count badge!");
        EventBus.getDefault().post(new FollowerCountEvent(followersCount, true));
    }

    private void showNotification(PendingIntent pendingIntent, PushDataModel data, String alert) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(data.getTitle())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setContentText(alert).setDefaults(Notification.DEFAULT_ALL);

        mBuilder.setAutoCancel(true)
                .setTicker(data.getTitle())
                .setContentIntent(pendingIntent);
        // The fixed id 1 makes each new follower-count notification replace the previous one
        // instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private PushDataModel getData(Intent intent) {
        Gson gson = new Gson();
        String ntf = intent.getStringExtra(PUSH_JSON_DATA_KEY);
        return gson.fromJson(ntf, PushDataModel.class);
    }

    private static void logMe(String txt) {
        Log.d(PUSH_LOG_TAG, txt);
    }

    private PendingIntent generateStartAppIntent() {
        Log.d(PUSH_LOG_TAG, "generateStartAppIntent");
        Intent intent = new Intent(App.getContext(), SplashScreenActivity.class);
        // With request code 0 and no flags, an existing PendingIntent for this same intent is
        // reused as it is.
        return PendingIntent.getActivity(App.getContext(), 0, intent, 0);
    }
}
