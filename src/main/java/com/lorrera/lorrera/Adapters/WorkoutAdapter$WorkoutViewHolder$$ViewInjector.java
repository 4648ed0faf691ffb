/*
 * Binds the four view fields of WorkoutAdapter.WorkoutViewHolder by id for ButterKnife. inject
 * finds each required view in the source, casts it to the field's type and assigns it, and reset
 * sets the same fields to null. The holder's constructor call to ButterKnife.inject leads here.
 */
package com.lorrera.lorrera.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class WorkoutAdapter$WorkoutViewHolder$$ViewInjector<T extends WorkoutAdapter.WorkoutViewHolder> implements ButterKnife.Injector<T> {

    /**
     * findRequiredView fails with the quoted field name when an id is absent, so the goal row
     * layout must hold all four ids.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.workout_icon, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.workout_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.workout_text, "field 'text'");
        target.text = (TextViewCustomLightFont) finder.castView(view, R.id.workout_text, "field 'text'");
        view = finder.findRequiredView(source, R.id.workout_list_devider, "field 'devider'");
        target.devider = (ImageView) finder.castView(view, R.id.workout_list_devider, "field 'devider'");
        view = finder.findRequiredView(source, R.id.workout_list_devider_top, "field 'deviderTop'");
        target.deviderTop = (ImageView) finder.castView(view, R.id.workout_list_devider_top, "field 'deviderTop'");
    }

    /**
     * Drops the view references so the holder no longer points at the row's views.
     */
    @Override public void reset(T target) {
        target.icon = null;
        target.text = null;
        target.devider = null;
        target.deviderTop = null;
    }
}
