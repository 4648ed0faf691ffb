/*
 * Shows WatchOperationFragment for an action passed in the intent, with an optional last animation
 * or destination. In the background it counts the current user's UserHistory records and stores
 * whether any exist. The count callback writes that preference only while the activity is started,
 * tracked by the flag set in onStart and cleared in onStop.
 */
package com.lorrera.lorrera.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

public class ConnectToLorreraActivity extends BaseActivity {


    /**
     * Intent extras default to 0, and showWatchFragment treats 0 as not given.
     */
    int action = 0;
    int lastAnimation = 0;
    int destinationView = 0;

    public static final String ARG_ACTION = "action";
    public static final String ARG_DESTINATION = "destination";
    private boolean isActivityRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_to_lorrera_watch);

        try {
            action = getIntent().getIntExtra(ARG_ACTION, 0);
            lastAnimation = getIntent().getIntExtra("lastAnimation", 0);
            destinationView = getIntent().getIntExtra(ARG_DESTINATION, 0);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        showWatchFragment();
        checkHistory();
    }

    private void showWatchFragment() {
        Fragment fragment;

        // lastAnimation wins over destination: with lastAnimation 2 and destination 5,
        // newInstance(action, 2) is used and the destination is dropped.
        if(lastAnimation != 0){
            fragment = WatchOperationFragment.newInstance(action, lastAnimation);

        }else if(destinationView != 0) {
            fragment = WatchOperationFragment.newInstance(action, 0, destinationView);
        }else{
            fragment = WatchOperationFragment.newInstance(action);
        }


        // Passes false for addToBackStack, so back is not spent removing this fragment from the
        // container.
        switchFragment(fragment, GlobalConstant.SHARE_POPUP, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read by the count callback, which can complete after the activity has stopped.
        isActivityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        isActivityRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void checkHistory() {
        boolean isConnected = InternetConnectionHelper.checkForInternetConnection(this);
        if (isConnected) {
            // Counts only records whose userId points to the current user and that have no
            // deletedAt value.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserHistory");
            query.whereEqualTo("userId", ParseUser.getCurrentUser());
            query.whereDoesNotExist("deletedAt");
            if (!InternetConnectionHelper.checkForInternetConnection(this)) {
                query.fromLocalDatastore();
            }
            // The callback gets the count as i, or an exception when the query fails.
            query.countInBackground(new CountCallback() {
                @Override
                public void done(int i, ParseException e) {
                    try {
                        if (isActivityRunning) {
                            // A count of zero stores false and any positive count stores true; an
                            // error also stores false, so a failed query reads as no history.
                            if (e == null) {
                                SharePreferencesHelper.getInstance(getApplicationContext()).setBoolean(GlobalConstant.IS_HISTORY, i != 0);
                            } else {
                                SharePreferencesHelper.getInstance(getApplicationContext()).setBoolean(GlobalConstant.IS_HISTORY, false);
                            }
                        }
                    }catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                }

            });


        }
    }
}
