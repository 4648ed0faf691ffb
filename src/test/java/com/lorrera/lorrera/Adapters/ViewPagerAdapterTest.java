/*
 * Runs under Robolectric without AppTest, so it resets Parse itself after the test. A ViewPager
 * inside a bare FragmentActivity first gets an adapter over three fragments; that adapter is then
 * cleared and a second adapter over three new fragments is set on the same fragment manager. The
 * checks show that the new adapter hands back exactly the fragments it was given, that they are
 * attached, and that the old ones are gone from the manager.
 */
package com.lorrera.lorrera.Adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RootActivity rebuilds its tabs by clearing the old adapter and setting a new one. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    @Test
    public void aRebuiltPagerShowsTheNewFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Fragments are placed into a container by view id, and a view built in code has none, so
        // the pager must get one before an adapter adds pages.
        pager.setId(4242);
        activity.setContentView(pager);
        // A limit of 5 is above the page count of 3, so every page is created at once and each
        // fragment can be checked as added, not only the current page and its neighbour.
        pager.setOffscreenPageLimit(5);

        Fragment[] first = {new Fragment(), new Fragment(), new Fragment()};
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), activity, first);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first[0].isAdded());

        Fragment[] second = {new Fragment(), new Fragment(), new Fragment()};
        // The old adapter is cleared before the new one takes over the same manager; the loop's
        // last assert shows none of the first fragments stays registered.
        adapter.clearAll();
        ViewPagerAdapter rebuilt = new ViewPagerAdapter(activity.getSupportFragmentManager(), activity, second);
        pager.setAdapter(rebuilt);
        // Pending fragment transactions run only when the looper idles, so isAdded is checked
        // after this.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < second.length; i++) {
            assertSame(second[i], rebuilt.getFragment(i));
            assertTrue(second[i].isAdded());
            assertFalse(activity.getSupportFragmentManager().getFragments().contains(first[i]));
        }
    }
}
