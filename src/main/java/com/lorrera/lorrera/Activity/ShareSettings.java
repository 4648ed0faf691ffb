package com.lorrera.lorrera.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.facebook.internal.Utility;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.twitter.ParseTwitterUtils;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

/**
 * Automatic-post settings of one linked network, chosen by the "action" extra (GlobalConstant
 * FACEBOOK or TWITTER): whether ShareService posts workouts, achievements and the monthly summary
 * there. The network can also be unlinked here.
 */
public class ShareSettings extends BaseActivity {

    /**
     * Index into the GlobalConstant POST_*_SWITCH arrays: 0 Facebook, 1 Twitter.
     */
    private int network;

    private SwitchCompat workoutsSwitch;
    private SwitchCompat achievementsSwitch;
    private SwitchCompat monthlySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_settings);

        network = GlobalConstant.TWITTER.equals(getIntent().getStringExtra("action")) ? 1 : 0;

        workoutsSwitch = (SwitchCompat) findViewById(R.id.switch_publish_workouts);
        achievementsSwitch = (SwitchCompat) findViewById(R.id.switch_publish_achievements);
        monthlySwitch = (SwitchCompat) findViewById(R.id.switch_publish_monthly);
        ((TextView) findViewById(R.id.root_title)).setText(getNetworkName());

        // The defaults are the ones ShareService uses when a switch was never set.
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(this);
        workoutsSwitch.setChecked(preferences.getBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[network], false));
        achievementsSwitch.setChecked(preferences.getBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[network], true));
        monthlySwitch.setChecked(preferences.getBoolean(GlobalConstant.POST_MONTHLY_SWITCH[network], false));

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSwitches();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        findViewById(R.id.disconnect_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisconnectAlert();
            }
        });
    }

    private String getNetworkName() {
        return getString(network == 1 ? R.string.settings_integrations_twitter : R.string.settings_integrations_facebook);
    }

    private void saveSwitches() {
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(this);
        preferences.setBoolean(GlobalConstant.POST_WORKOUTS_SWITCH[network], workoutsSwitch.isChecked());
        preferences.setBoolean(GlobalConstant.POST_ACHIEVEMENTS_SWITCH[network], achievementsSwitch.isChecked());
        preferences.setBoolean(GlobalConstant.POST_MONTHLY_SWITCH[network], monthlySwitch.isChecked());
    }

    private void showDisconnectAlert() {
        String message = ResourceStringFormat.format(getString(R.string.settings_integrationcard_disconnect_confirm),
                new String[]{"#service#"}, new String[]{getNetworkName()});
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyleCompat);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.settings_integrationcard_disconnect_confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        unlink();
                    }
                })
                .setNegativeButton(R.string.settings_integrationcard_disconnect_confirm_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Unlinks the network from the Parse user and forgets its login cookies, as the link screens
     * do when a link has to be undone; for Facebook the queued posts are dropped too.
     */
    private void unlink() {
        if (network == 1) {
            CookieManager.getInstance().removeAllCookie();
            ParseTwitterUtils.unlinkInBackground(ParseUser.getCurrentUser());
        } else {
            Utility.clearFacebookCookies(this);
            ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser());
            SharePreferencesHelper.getInstance(this).setString(GlobalConstant.SHARE_DATA, "");
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
