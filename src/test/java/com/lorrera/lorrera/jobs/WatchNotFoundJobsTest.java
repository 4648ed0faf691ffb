package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Fragments.CannotConnectFragment;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.watch.StandInWatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** No watch around: after the search page 0 offers the retry (a new sync) and the shop (a browser). */
public class WatchNotFoundJobsTest extends AppTest {
    @Test
    public void withoutWatchPageZeroOffersRetryAndShop() {
        signUp("nowatch");
        // The phone's Bluetooth is on; the watch is away.
        StandInWatch.putInRange(RuntimeEnvironment.getApplication()).leaveRange();

        AppRunner.launch();
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 120000);
        AppRunner.until("the no-watch page", 5000, () -> WatchJobs.pageZero(root) instanceof CannotConnectFragment);
        Fragment page = WatchJobs.pageZero(root);

        page.getView().findViewById(R.id.buy_lorrera_text_view).performClick();
        AppRunner.run(200);
        Intent shop = AppRunner.outside.get(AppRunner.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://www.watchshop.example/m/en/shop", shop.getDataString());

        page.getView().findViewById(R.id.log_out_button).performClick();
        ConnectToLorreraActivity retry = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 5000);
        assertEquals(0, retry.getIntent().getIntExtra(ConnectToLorreraActivity.ARG_ACTION, -1));
        assertEquals(0, retry.getIntent().getIntExtra(ConnectToLorreraActivity.ARG_DESTINATION, -1));
    }
}
