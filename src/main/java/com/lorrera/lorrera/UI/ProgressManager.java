package com.lorrera.lorrera.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide busy indicator: a spinner dialog that blocks the screen while a request runs.
 * hideProgress may be called when nothing is showing.
 */
public class ProgressManager {

    /**
     * At most one spinner exists; showProgress always drops the previous one before making a new
     * one.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        // A new screen replaces a spinner left open by another one.
        hideProgress();
        // No spinner for an activity that is finishing; progressDialog then stays null, so a later
        // hideProgress does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Back can't close it; hideProgress is the only way out.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window is already gone with the activity that showed it
            }
            // Cleared even after a failed dismiss, so the next showProgress starts fresh.
            progressDialog = null;
        }
    }
}
