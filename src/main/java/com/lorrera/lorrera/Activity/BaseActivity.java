/*
 * Base for the app's activities. On each resume it starts an update-checking service and may
 * prompt the user to update the connected watch. The prompt appears only when a stored flag
 * reports a new update, the activity is one of a fixed set, the app is visible, the stored version
 * is newer than the watch's, the update time check passes and the watch is connected or
 * connecting. One dialog is shared by all instances through a static field and is dismissed on
 * pause. The class also offers helpers to replace fragments in the shared container and to log out
 * and restart at login.
 */
package com.lorrera.lorrera.Activity;

import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.CheckingUpdateService;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.CheckSoftwareHelper;
import com.lorrera.lorrera.Utils.Version;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // An IllegalArgumentException from the superclass is swallowed so the update check and
        // prompt below still run.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
        }

        Log.d("BaseActivity", "Called BaseActivity::onResume()");

        try {
            // Starts the service only while the app is visible; starting it while the activity is
            // being torn down can throw IllegalStateException, which is ignored.
            if (App.isApplicationVisible()) {
                //Check if update - for popups
                Intent intent = new Intent(this, CheckingUpdateService.class);
                startService(intent);
            }
        } catch (IllegalStateException e) {
            //When activity is being killed and unable to start a service
        }

        // startService returns before the service runs, so this check may still see the flag left
        // by an earlier check.
        showAlert();
    }

    /**
     * Runs the quick gates on visibility, the stored flag, activity type and finishing state
     * before showUpdateAlert reads versions and connection state.
     */
    public void showAlert() {
        Log.d("BaseActivity", "Called BaseActivity::showAlert()");

        boolean newUpdateAvailable = SharePreferencesHelper.getInstance(BaseActivity.this).getBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);

        Log.d("BaseActivity", "newUpdate = " + newUpdateAvailable);
        Log.d("BaseActivity", "isRightActivity() = " + isRightActivity());
        Log.d("BaseActivity", "this.isFinishing() = " + this.isFinishing());

        if(App.isApplicationVisible() &&
           newUpdateAvailable &&
           isRightActivity() &&
           !this.isFinishing()
        ){
            showUpdateAlert();
        }
    }

    private void showUpdateAlert() {
        Log.d("BaseActivity", "Called BaseActivity::showUpdateAlert()");

        // The language defaults to "en" and fills the #LANG# placeholder of the message.
        String version = SharePreferencesHelper.getInstance(BaseActivity.this).getString(GlobalConstant.SOFTWARE_LAST_VERSION, null);
        String language = SharePreferencesHelper.getInstance(BaseActivity.this).getString(GlobalConstant.SOFTWARE_LANGUGE, "en");

        if(version == null){
            //No information
            return;
        }

        // Any value other than -1 is taken as an update already running in WatchOperationFragment,
        // so no prompt is shown.
        if(WatchOperationFragment.updateFirmwarePercent !=  -1){
            Log.d("BaseActivity", "Already in the update process - skip prompt");
            return;
        }

        // The stored watch version wins; the live service value is used only when nothing is
        // stored and the service instance exists.
        String watchVersion = SharePreferencesHelper.getInstance(App.getContext()).getString(GlobalConstant.WATCH_SOFTWARE_VERSION, WatchCommunicationsService.getInstance() != null ? WatchCommunicationsService.getInstance().getSoftwareVersion() : null);

        Version firmwareVersion = new Version(version);
        // Continues only on a compareTo result of exactly -1. Any other result, or an unknown
        // watch version, goes to the else branch, which clears the new-update flag.
        if(watchVersion != null && new Version(watchVersion).compareTo(firmwareVersion) == -1){

            // Each placeholder in the first array is replaced by the value at the same position in
            // the second.
            String msg = ResourceStringFormat.format(getString(R.string.problems_update_found), new String[]{"#VERSION#", "#LANG#"}, new String[]{String.valueOf(version), language});
            Log.d("BaseActivity", "version = " + version);
            Log.d("BaseActivity", "language = " + language);


            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialogStyleCompat);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.problems_update_found_yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Yes stores true for the update-without-message preference, then
                            // opens the update fragment in this activity's container.
                            setUpdateWithoutMessage(true);
                            showUpdateFragment();
                        }
                    })
                    .setNegativeButton(R.string.problems_update_found_no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });

            // Read again rather than passed in; showAlert only gets here when it was true.
            boolean newUpdate = SharePreferencesHelper.getInstance(BaseActivity.this).getBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);

            boolean isConnectedWithWatch = false;
            // Connecting counts as connected; any other state, or no service instance, leaves this
            // false.
            if (WatchCommunicationsService.getInstance() != null &&
                    (WatchCommunicationsService.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED || WatchCommunicationsService.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTING)) {
                isConnectedWithWatch = true;
            }

            Log.d("BaseActivity", "isUpdateTime() = " + CheckSoftwareHelper.isUpdateTime(this));
            Log.d("BaseActivity", "newUpdate = " + newUpdate);
            Log.d("FirmwareList", "getConnectionState() = " + (WatchCommunicationsService.getInstance() != null ? WatchCommunicationsService.getInstance().getConnectionState() : "null"));
            Log.d("BaseActivity", "isConnected = " + isConnectedWithWatch);
            Log.d("BaseActivity", "this.isFinishing() = " + this.isFinishing());

            // The last condition dereferences the service instance without a null check.
            // Short-circuiting keeps this from failing: isConnectedWithWatch, tested earlier, is
            // true only when the instance was non-null.
            if (
                    App.isApplicationVisible() &&
                    CheckSoftwareHelper.isUpdateTime(this) &&
                    newUpdate &&
                    isConnectedWithWatch &&
                    !this .isFinishing() &&
                    !WatchCommunicationsService.getInstance().isUpdating()
            ) {

                // Because the field is static, the dialog dismissed here may come from an earlier
                // resume of a different activity; it is closed before the new one replaces it.
                if (_baseUpdateAlertDialog != null && _baseUpdateAlertDialog.isShowing()) {
                    _baseUpdateAlertDialog.dismiss();
                }

                _baseUpdateAlertDialog = builder.create();
                _baseUpdateAlertDialog.show();

                // Recorded only when a dialog was actually shown, so the time stored by
                // CheckSoftwareHelper is that of the last prompt.
                CheckSoftwareHelper.updateLastUpdateCheck(this);
            }

        }else{
            // Clearing the flag makes showAlert stop reaching this method until the flag is set
            // again.
            SharePreferencesHelper.getInstance(BaseActivity.this).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
        }

    }

    /**
     * Static, so one dialog reference is shared by every activity derived from this class.
     */
    private static AlertDialog _baseUpdateAlertDialog;

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissed on pause so the dialog does not outlive the activity that created it; a later
        // resume can show it again if the conditions still hold.
        if (_baseUpdateAlertDialog != null && _baseUpdateAlertDialog.isShowing()) {
            _baseUpdateAlertDialog.dismiss();
            _baseUpdateAlertDialog.cancel();
        }
    }

    private void showUpdateFragment() {
        // Added to the back stack, so in activities whose onBackPressed pops the stack, back
        // leaves the update screen first.
        switchFragment(WatchOperationFragment.newInstance(4), GlobalConstant.SHARE_POPUP, true);
    }

    /**
     * Subclasses that use this need a view with id fragment_container in their layout.
     */
    protected void switchFragment(Fragment fragment, String backtraceTag, boolean addToBackStack) {
        AppFunction.switchFragment(getSupportFragmentManager(), R.id.fragment_container, fragment, backtraceTag, addToBackStack);
    }

    /**
     * Only these five activity types may show the update prompt; other subclasses never do.
     */
    private boolean isRightActivity() {
        boolean returnValue = false;

        if (    (this instanceof EditProfileActivity) ||
                (this instanceof NewGoalActivity) ||
                (this instanceof LorreraWatchActivity) ||
                (this instanceof TroubleshootingActivity) ||
                (this instanceof RootActivity)
            ) {
            returnValue = true;
        }

        return returnValue;
    }

    private void setUpdateWithoutMessage(boolean isNeedClear) {
        SharePreferencesHelper.getInstance(BaseActivity.this).setBoolean(GlobalConstant.UPDATE_WITHOUT_MESSAGE, isNeedClear);
    }

    /**
     * Logs out and starts login first, then shows an untitled info alert on this activity, which
     * is already finishing at that point.
     */
    public void pleaseLogInAgainWithAlert() {
        pleaseLogInAgain();

        String title = null;
        String body = "Session issue found... Please log in again.";
        String okString = getString(R.string.forms_button_ok);
        AppFunction.showInfoAlert(this, title, body, okString);
    }


    public void pleaseLogInAgain() {
        AppFunction.logOut();

        Intent intentToLoginActivity = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so login becomes the only
        // activity and back cannot return to signed-in screens.
        intentToLoginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentToLoginActivity);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        if(!isFinishing()) {
            finish();
        }
    }
}
