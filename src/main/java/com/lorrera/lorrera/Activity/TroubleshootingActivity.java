package com.lorrera.lorrera.Activity;

import android.os.Bundle;
import android.view.View;

import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

/**
 * Help for a watch that misbehaves: update its software, repair it when it is stuck in boot mode,
 * or connect to it again. Each runs in the watch operation screen on top of this one.
 */
public class TroubleshootingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshooting);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setWatchActionClick(R.id.update_button, WatchOperationFragment.WATCH_UPDATE_ONLY);
        setWatchActionClick(R.id.repair_button, WatchOperationFragment.WATCH_CHANGE_MODE_PROBLEM);
        setWatchActionClick(R.id.reconnect_button, WatchOperationFragment.WATCH_CONNECT);
    }

    /**
     * Each button opens the watch operation screen with its own action code. watchAction is final
     * so the listener can capture it.
     */
    private void setWatchActionClick(int buttonId, final int watchAction) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(WatchOperationFragment.newInstance(watchAction), GlobalConstant.SHARE_POPUP, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a watch operation screen is on the back stack, back closes only that screen. The
        // activity finishes only when none is left.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
