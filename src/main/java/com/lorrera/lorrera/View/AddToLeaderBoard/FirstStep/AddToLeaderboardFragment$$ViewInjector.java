/*
 * Binds the fragment's recycler view, no-internet label and no-GPS-permission label from an
 * inflated root by resource id, and clears them again in reset. The fragment's own code uses these
 * fields only after inject has run.
 */
package com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

/**
 * Butter Knife easy view declarations
 */
public class AddToLeaderboardFragment$$ViewInjector<T extends com.lorrera.lorrera.View.AddToLeaderBoard.FirstStep.AddToLeaderboardFragment>
implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        // Only the recycler view goes through castView, which checks the type; the two labels are
        // used as plain View, so no cast check is needed.
        target._addToLeaderboardRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.add_to_leader_board_recycler_view, "field '_addToLeaderboardRecyclerView'"), R.id.add_to_leader_board_recycler_view, "field '_addToLeaderboardRecyclerView'");
        target._noConnectionLabel = (View) finder.findRequiredView(source, R.id.no_internet_label, "field '_noConnectionLabel'");
        target._noGpsPermission = (View) finder.findRequiredView(source, R.id.no_gps_permission_label, "field '_noGpsPermission'");
    }

    @Override
    public void reset(T target)
    {
        // This is the inverse of inject: the three bound fields are set back to null.
        target._addToLeaderboardRecyclerView = null;
        target._noConnectionLabel = null;
        target._noGpsPermission = null;
    }
}
