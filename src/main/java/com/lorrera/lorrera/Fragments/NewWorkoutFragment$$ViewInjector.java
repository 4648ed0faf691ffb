/*
 * Binds three views of the new-workout layout to the fields of a NewWorkoutFragment, and unbinds
 * them again. inject looks up each view by id in the given source through the Finder and casts it
 * to the field's type. reset sets the same three fields back to null, so the fragment no longer
 * holds those views.
 */
package com.lorrera.lorrera.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lorrera.lorrera.R;

public class NewWorkoutFragment$$ViewInjector<T extends com.lorrera.lorrera.Fragments.NewWorkoutFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The field description string is what ButterKnife reports when the id is missing or the
        // view cannot be cast. So workout_list_edit_view must be a DynamicListView.
        target.workoutListView = finder.castView((View) finder.findRequiredView(source, R.id.workout_list_view, "field 'workoutListView'"), R.id.workout_list_view, "field 'workoutListView'");
        target.workoutListEdit = finder.castView((View) finder.findRequiredView(source, R.id.workout_list_edit_view, "field 'workoutListEdit'"), R.id.workout_list_edit_view, "field 'workoutListEdit'");
        target.newWorkoutProgress = finder.castView((View) finder.findRequiredView(source, R.id.new_workout_progress, "field 'newWorkoutProgress'"), R.id.new_workout_progress, "field 'newWorkoutProgress'");
    }

    @Override
    public void reset(T target) {
        target.workoutListView = null;
        target.workoutListEdit = null;
        target.newWorkoutProgress = null;
    }
}
