package com.lorrera.lorrera.jobs;


import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.View.IntegrationList.ConnnectPublishActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the "Connect and publish" list (ConnnectPublishActivity), as Settings opens it: rows
 * 0 Facebook, 1 Twitter, 2 Google Fit, 3 MapMyFitness, 4 RunKeeper, 5 Strava.
 */
final class PublishList {
    static final String CONNECTED = "Connected";
    static final String NOT_CONNECTED = "Not connected";

    private PublishList() {
    }

    static ConnnectPublishActivity open() {
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ConnnectPublishActivity.class));
        return AppRunner.untilOnTop(ConnnectPublishActivity.class, 3000);
    }

    /** The row's clickable layout, after laying the list out as a phone screen would. */
    static View row(Activity list, int position) {
        // getChildAt indexes laid-out children only, so the list is measured and laid out at
        // 720×1280 first; a position is valid only while the rows up to it fit on that screen,
        // unscrolled.
        RecyclerView rows = list.findViewById(R.id.publish_recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows.getChildAt(position).findViewById(R.id.main_layout);
    }

    /** The row's state text: "Connected" or "Not connected". */
    static String state(Activity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.connected)).getText().toString();
    }

    /** The user's UserIntegrations row of that app on the server, or null. */
    static JSONObject integration(String userId, String appName) {
        // The where clause is built by string concatenation, so appName and userId must not
        // contain quotes. Only the first matching row is returned.
        JSONArray rows = Backend.query("UserIntegrations", "{\"appName\":\"" + appName + "\",\"userId\":{\"__type\":"
                + "\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + userId + "\"}}").optJSONArray("results");
        return rows == null || rows.length() == 0 ? null : rows.optJSONObject(0);
    }

    /** The message of the next dialog shown, which is then answered with the button (BUTTON_POSITIVE, ...). */
    static String answer(int button) {
        // getLatestDialog is the last dialog shown of any kind; it must be an AlertDialog or the
        // cast fails. One already showing before the call is taken at once.
        AppRunner.until("a dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        // Waits until the button has closed it, so the next answer does not find the same dialog.
        AppRunner.until("the dialog closed", 2000, () -> !dialog.isShowing());
        return message;
    }
}
