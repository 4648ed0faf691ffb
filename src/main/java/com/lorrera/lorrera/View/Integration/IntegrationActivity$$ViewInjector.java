/*
 * Binds the ten layout views that IntegrationActivity uses into its package-private fields, and
 * clears them again. inject looks up each view by resource id in the given source and casts it to
 * the field's declared type. reset nulls the same fields so the target no longer holds the views.
 * inject must run before the activity touches any of these fields, which IntegrationActivity
 * ensures by calling ButterKnife.inject right after setContentView.
 */
package com.lorrera.lorrera.View.Integration;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

public class IntegrationActivity$$ViewInjector<T extends IntegrationActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when an id is absent from the source, naming the quoted field in
        // its message, so every one of these ids must exist in the inflated layout; castView then
        // converts the view to the target field's type.
        View view;
        view = finder.findRequiredView(source, R.id.integratedView, "field 'integratedView'");
        target.integratedView = finder.castView(view, R.id.integratedView, "field 'integratedView'");
        view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancel'");
        target.cancel = finder.castView(view, R.id.cancel_button, "field 'cancel'");
        view = finder.findRequiredView(source, R.id.confirm_button, "field '_saveButton'");
        target._saveButton = finder.castView(view, R.id.confirm_button, "field '_saveButton'");
        view = finder.findRequiredView(source, R.id.disconnect_button, "field 'disconnect'");
        target.disconnect = finder.castView(view, R.id.disconnect_button, "field 'disconnect'");
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.root_title, "field 'rootTitle'");
        target.rootTitle = finder.castView(view, R.id.root_title, "field 'rootTitle'");
        view = finder.findRequiredView(source, R.id.switch_publish_achievements, "field 'switchAchievements'");
        target.switchAchievements = finder.castView(view, R.id.switch_publish_achievements, "field 'switchAchievements'");
        view = finder.findRequiredView(source, R.id.switch_publish_workouts, "field 'switchWorkouts'");
        target.switchWorkouts = finder.castView(view, R.id.switch_publish_workouts, "field 'switchWorkouts'");
        view = finder.findRequiredView(source, R.id.switch_publish_monthly, "field 'switchMonthly'");
        target.switchMonthly = finder.castView(view, R.id.switch_publish_monthly, "field 'switchMonthly'");
        view = finder.findRequiredView(source, R.id.disconnected_tip, "field 'disconnectTip'");
        target.disconnectTip = finder.castView(view, R.id.disconnected_tip, "field 'disconnectTip'");
    }

    /**
     * Nulls exactly the ten fields inject set, so any later use of them by the activity meets
     * null.
     */
    @Override
    public void reset(T target) {
        target.integratedView = null;
        target.cancel = null;
        target._saveButton = null;
        target.disconnect = null;
        target.image = null;
        target.rootTitle = null;
        target.switchAchievements = null;
        target.switchWorkouts = null;
        target.switchMonthly = null;
        target.disconnectTip = null;
    }
}
