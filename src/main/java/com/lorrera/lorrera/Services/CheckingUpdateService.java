/*
 * Handles each start intent on the IntentService worker thread. It logs whether an update check is
 * due and whether the watch communications service instance exists, then runs the software update
 * check. The check runs only when it is due, that instance exists, and the instance is not already
 * updating.
 */
package com.lorrera.lorrera.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorrera.lorrera.Utils.CheckSoftwareHelper;

public class CheckingUpdateService extends IntentService {
    public CheckingUpdateService() {
        super("Serive21");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Log.d("Intent Service", "Started :" + CheckSoftwareHelper.isUpdateTime(this) + "   " + (WatchCommunicationsService.getInstance()!=null))

     ;
        //If time to check and not already updating
        if (CheckSoftwareHelper.isUpdateTime(this) && WatchCommunicationsService.getInstance()!=null && !WatchCommunicationsService.getInstance().isUpdating()) {
            // isUpdateTime() is evaluated again here, separately from the log call above.
            CheckSoftwareHelper.checkUpdate(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
