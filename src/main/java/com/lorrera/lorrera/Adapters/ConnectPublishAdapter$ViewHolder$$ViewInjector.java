/*
 * Binds the four view fields of a ConnectPublishAdapter row holder to views found by id in a given
 * source, and clears them again. inject looks up each view as required, casts it to the field's
 * declared type and stores it. reset sets every field back to null, so the holder stops referring
 * to those views.
 */
package com.lorrera.lorrera.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class ConnectPublishAdapter$ViewHolder$$ViewInjector<T extends ConnectPublishAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is the description the finder uses when it reports a missing or
        // mistyped view.
        view = finder.findRequiredView(source, R.id.share_name, "field 'text'");
        target.text = (TextViewCustomNormalFont) finder.castView(view, R.id.share_name, "field 'text'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.connected, "field 'connectText'");
        target.connectText = (TextViewCustomLightFont) finder.castView(view, R.id.connected, "field 'connectText'");
        view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
        target.mainLayout = (RelativeLayout) finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    }

    @Override public void reset(T target) {
        target.text = null;
        target.icon = null;
        target.connectText = null;
        target.mainLayout = null;
    }
}
