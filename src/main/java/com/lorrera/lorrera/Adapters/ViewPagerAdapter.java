package com.lorrera.lorrera.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Pager adapter over a fixed array of page fragments (RootActivity's five tabs). RootActivity
 * rebuilds its pages by making a new adapter with new fragments; clearAll must be called on the
 * old adapter first. It takes the old fragments out of the FragmentManager, which would
 * otherwise hand them back for the new adapter's pages (FragmentPagerAdapter finds a page's
 * fragment by a tag made from the pager id and the position).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final Fragment[] fragments;
    /**
     * Set once by clearAll and never reset. After that this adapter no longer drops pages through
     * the FragmentManager.
     */
    private boolean cleared = false;

    public ViewPagerAdapter(FragmentManager fragmentManager, Context context, Fragment[] fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may hand back a fragment it still holds for this page (e.g. one
        // restored with the activity); the array keeps whichever fragment is really shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    /**
     * The fragment shown on page i.
     */
    public Fragment getFragment(int i) {
        return fragments[i];
    }

    /**
     * Must run before the new adapter is set on the pager.
     */
    public void clearAll() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Only fragments the FragmentManager holds can be removed. A slot whose page was never
            // shown is skipped.
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // commitNow removes the fragments before the new adapter asks for its pages, so their tags
        // are free. Allowing state loss lets this run after the activity saved its state.
        transaction.commitNowAllowingStateLoss();
        cleared = true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After clearAll the fragments are gone already; the pager still asks to drop them when
        // the new adapter is set.
        if (!cleared) {
            super.destroyItem(container, position, object);
        }
    }
}
