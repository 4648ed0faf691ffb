/*
 * Binds the six views of a workout list row into the fields of an
 * EditWorkoutAdapter.WorkoutViewHolder. inject looks up each view by resource id in the source,
 * requires it to be present, and casts it to the field's type; the quoted field name is used in
 * the error raised when a view is missing or has the wrong type. reset sets the same six fields
 * back to null, so the holder no longer refers to the row's views.
 */
package com.lorrera.lorrera.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

public class EditWorkoutAdapter$WorkoutViewHolder$$ViewInjector<T extends EditWorkoutAdapter.WorkoutViewHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, each followed by the typed cast into its
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.workout_remove_item, "field 'removeItem'");
    target.removeItem = finder.castView(view, R.id.workout_remove_item, "field 'removeItem'");
    view = finder.findRequiredView(source, R.id.workout_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.workout_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.workout_text, "field 'text'");
    target.text = finder.castView(view, R.id.workout_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.workout_list_devider, "field 'devider'");
    target.devider = finder.castView(view, R.id.workout_list_devider, "field 'devider'");
    view = finder.findRequiredView(source, R.id.workout_remove_item_button, "field 'removeItemButton'");
    target.removeItemButton = finder.castView(view, R.id.workout_remove_item_button, "field 'removeItemButton'");
    view = finder.findRequiredView(source, R.id.list_row_draganddrop_touchview, "field 'moveItemButton'");
    target.moveItemButton = finder.castView(view, R.id.list_row_draganddrop_touchview, "field 'moveItemButton'");
  }

  @Override
  public void reset(T target) {
    target.removeItem = null;
    target.icon = null;
    target.text = null;
    target.devider = null;
    target.removeItemButton = null;
    target.moveItemButton = null;
  }
}
