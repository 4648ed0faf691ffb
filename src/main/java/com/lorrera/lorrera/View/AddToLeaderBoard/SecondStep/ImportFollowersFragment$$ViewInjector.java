/*
 * Binds the import-followers fragment's RecyclerView, offline label and confirm tip from a
 * ButterKnife finder into its package-private fields, and clears them again on reset.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.SecondStep;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class ImportFollowersFragment$$ViewInjector<T extends ImportFollowersFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the ID is missing and names the field in its message, so a
        // layout lacking any of these three views fails at injection.
        Object view = finder.findRequiredView(source, R.id.who_to_follow_recycler_view, "field '_whoToFollowRecyclerView'");
        target._whoToFollowRecyclerView = ((RecyclerView) finder.castView((View) view, R.id.who_to_follow_recycler_view, "field '_whoToFollowRecyclerView'"));
        view = finder.findRequiredView(source, R.id.no_internet_label, "field '_noConnectionLabel'");
        target._noConnectionLabel = ((View) view);
        view = finder.findRequiredView(source, R.id.confirm_tip, "field '_tip'");
        target._tip = ((View) view);
    }

    @Override
    public void reset(T target)
    {
        // Nulling the fields once the view is torn down keeps the fragment from holding references
        // to it.
        target._whoToFollowRecyclerView = null;
        target._noConnectionLabel = null;
        target._tip = null;
    }
}
