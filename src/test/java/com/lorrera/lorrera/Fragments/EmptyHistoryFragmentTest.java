/*
 * Opens RootActivity on its second page with the IS_HISTORY preference set to false, and checks
 * that page 1 of the root pager is an EmptyHistoryFragment showing its headline string. The
 * preference is written before the activity is built, so it is already in place while setup runs.
 * The controller is torn down in closeScreen before AppTest's own teardown.
 */
package com.lorrera.lorrera.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.ViewPagerAdapter;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Without any training yet the history page tells the user so. */
public class EmptyHistoryFragmentTest extends AppTest {

    private ActivityController<RootActivity> controller;

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void historyPageShowsTheEmptyHistoryWhileThereIsNoTraining() {
        SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setBoolean(GlobalConstant.IS_HISTORY, false);
        // initPage 1 asks for the second page; the getCurrentItem assert below checks that the
        // extra was applied.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra("initPage", 1);
        controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        // Lets the pager's fragment transactions finish, so the page has a view when findViewById
        // is called on it.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.root_view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The fragment is taken from the adapter by position, so the check does not depend on
        // fragment tags.
        android.support.v4.app.Fragment page = ((ViewPagerAdapter) pager.getAdapter()).getFragment(1);
        assertTrue(page instanceof EmptyHistoryFragment);
        assertEquals(controller.get().getString(R.string.empty_history_headline),
                ((TextView) page.getView().findViewById(R.id.empty_history_headline)).getText().toString());
    }
}
