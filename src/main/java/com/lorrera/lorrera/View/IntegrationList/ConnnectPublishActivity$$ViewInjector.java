/*
 * Binds the two view fields of ConnnectPublishActivity. inject looks up publish_recycler_view and
 * cancel_button in source, failing if either is missing, and casts them into mRecyclerView and
 * backButton. reset sets both back to null, so the activity must not touch them after a reset.
 */
package com.lorrera.lorrera.View.IntegrationList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;

public class ConnnectPublishActivity$$ViewInjector<T extends ConnnectPublishActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.publish_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.publish_recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.cancel_button, "field 'backButton'");
        target.backButton = finder.castView(view, R.id.cancel_button, "field 'backButton'");
    }

    @Override
    public void reset(T target) {
        target.mRecyclerView = null;
        target.backButton = null;
    }
}
