/*
 * Shows the user's workouts as a plain list or as a drag-and-drop edit list. When its view is
 * created it loads default and custom workouts from the Parse server, or from the local datastore,
 * with two background queries. Each query callback calls setWorkouts, and the sync flag makes only
 * the second call build both lists. Edits come back through onListUpdated. disableEdit saves or
 * rolls back and then rebuilds both adapters. Selected workouts are also copied into static lists
 * on WatchOperationFragment and into shared preferences for the watch.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.lorrera.lorrera.Activity.NewGoalActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.EditWorkoutAdapter;
import com.lorrera.lorrera.Adapters.WorkoutAdapter;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Model.Models.Workout.Type.WorkoutTypeParam;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewWorkoutFragment extends Fragment implements EditWorkoutAdapter.UpdateList {
    @InjectView(R.id.workout_list_view)
    ListView workoutListView;
    @InjectView(R.id.workout_list_edit_view)
    DynamicListView workoutListEdit;
    @InjectView(R.id.new_workout_progress)
    ProgressBar newWorkoutProgress;
    /**
     * Holds the instance most recently made by newInstance; each call replaces it.
     */
    private static NewWorkoutFragment fragmentFirst;
    /**
     * Only the visible defaults, in list order; rebuilt by updateDefaultWorkoutSelectedList and
     * read by WorkoutAdapter.
     */
    private UserWorkoutDefault[] defaultWorkoutsSelected;
    /**
     * Every custom workout in myWorkout order; rebuilt by updateCustomWorkoutSelectedList.
     */
    private UserWorkoutCustom[] myWorkoutsSelected;
    private WorkoutAdapter adapterNormalList;
    private EditWorkoutAdapter adapter;
    private List<UserWorkoutDefault> defaultWorkouts = new ArrayList<>();
    private List<UserWorkoutCustom> myWorkout = new ArrayList<>();
    /**
     * Separate list holding the same objects as the loaded custom list; the rollback in
     * handleDisabling restores myWorkout from it.
     */
    private List<UserWorkoutCustom> myWorkoutBackup = new ArrayList<>();
    /**
     * Row codes for the edit list, built by prepareAdapterItems or handed back by the adapter.
     */
    private List<Integer> editListArray;
    private OnWatchAnimation callback;
    /**
     * False until the first of the two load callbacks reaches setWorkouts. From then on it stays
     * true, so any later call builds the lists at once.
     */
    private boolean sync = false;

    public static NewWorkoutFragment newInstance() {
        fragmentFirst = new NewWorkoutFragment();
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_workout, container, false);
        // Views must be injected first, because checkInternetConnection calls showProgress on
        // newWorkoutProgress.
        ButterKnife.inject(this, view);
        addMyWorkouts();
        checkInternetConnection();
        return view;
    }

    /**
     * check Internet Connection and then call method to get data
     */
    private void checkInternetConnection() {
        // The bar is hidden only in setWorkouts, after both queries have called back.
        showProgress();
        // Defaults to false when unset, so without the flag the local datastore is read even when
        // online.
        boolean isStartApp = SharePreferencesHelper.getInstance(getActivity()).getBoolean(GlobalConstant.STARTAPP, false);
        // Check Internet Connection
        if (InternetConnectionHelper.checkForInternetConnection(getActivity()) && isStartApp) {
            getDefaultWorkoutUserDataOnline();
            getUserWorkoutCustomUserDataOnline();
            SharePreferencesHelper.getInstance(getActivity()).setBoolean(GlobalConstant.STARTAPP, false);
        } else {
            // Offline branch: refresh the Parse user in the background when possible, then read
            // the pinned copies.
            updateCurrentUser();
            getDefaultWorkoutUserDataOffline();
            getUserWorkoutCustomUserDataOffline();
        }

    }

    /**
     * refresh current user
     */
    public void updateCurrentUser() {
        // fetchInBackground runs only when online and a user is logged in.
        if (InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            if (ParseUser.getCurrentUser() != null)
                ParseUser.getCurrentUser().fetchInBackground();
        }
    }

    /**
     * Method for call to server to get defaults workouts
     */
    private void getDefaultWorkoutUserDataOnline() {
        Log.d("WorkoutFragment", "getDefaultWorkoutUserDataOnline 1");
        ParseQuery<UserWorkoutDefault> query = ParseQuery.getQuery("UserWorkoutDefault");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.orderByAscending("positionOnList");
        query.findInBackground(new FindCallback<UserWorkoutDefault>() {
            public void done(List<UserWorkoutDefault> score, ParseException e) {
                // On an error or null result the previous defaults are kept. setWorkouts is still
                // called so the two-callback count advances.
                if (score != null && e == null) {
                    // Pinning stores the results locally so the fromLocalDatastore queries can
                    // find them later.
                    ParseObject.pinAllInBackground(score);
                    defaultWorkouts = score;
                }
                setWorkouts();
            }
        });
    }

    /**
     * Method for call to server to get custom workout
     */
    private void getUserWorkoutCustomUserDataOnline() {
        Log.d("WorkoutFragment", "getUserWorkoutCustomUserDataOnline 1");
        ParseQuery<UserWorkoutCustom> query = ParseQuery.getQuery("UserWorkoutCustom");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        // Newest position first. setPossitionOnList then renumbers the list to match this order.
        query.orderByDescending("positionOnList");
        // Rows with a deletedAt value are left out.
        query.whereDoesNotExist("deletedAt");
        query.findInBackground(new FindCallback<UserWorkoutCustom>() {
            public void done(List<UserWorkoutCustom> score, ParseException e) {
                if (score != null && e == null) {
                    setPossitionOnList(score);
                    ParseObject.pinAllInBackground(score);
                    myWorkout = score;
                    // The copy is a new list of the same objects, so position changes made on
                    // backup objects also show on myWorkout's entries.
                    myWorkoutBackup = new ArrayList<>(score);
                }
                setWorkouts();
            }
        });
    }

    /**
     * @param score set indexs on List
     */
    private void setPossitionOnList(List<UserWorkoutCustom> score) {
        if (score == null)
            return;
        for (int i = 0; i < score.size(); i++) {
            // The first item gets the highest position. For 3 items the positions become 2, 1, 0.
            score.get(i).setPositionOnList(score.size() - i - 1);
        }
    }

    /**
     * set workouts to List
     */
    private void setWorkouts() {
        // With a water watch, defaults of workout type 4 are hidden, saved and dropped. The loop
        // runs backwards so a removal does not shift the next index to be checked.
        if (WatchCommunicationsService.getInstance().isWaterWatch()) {
            for (int i = defaultWorkouts.size() - 1; i >= 0; i--) {
                UserWorkoutDefault workout = defaultWorkouts.get(i);
                if (workout.getWorkoutType() == 4) {
                    workout.setVisible(false);
                    workout.saveInBackground();
                    defaultWorkouts.remove(i);
                }
            }
        }
        // The order below matters. Both selected arrays must be filled before initWorkoutList
        // passes them to WorkoutAdapter.
        if (sync) {

            if (myWorkout != null)
                SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.CUSTOM_WORKOUT_SIZE, myWorkout.size());
            else
                SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.CUSTOM_WORKOUT_SIZE, 0);
            updateDefaultWorkoutSelectedList();
            updateCustomWorkoutSelectedList();
            customWorkoutToSharePref();
            initWorkoutList();
            initEditWorkoutList();
            hideProgress();
        } else {
            sync = true;
        }
    }

    /**
     * Method for call local storage to get defaults workouts
     */
    private void getDefaultWorkoutUserDataOffline() {
        Log.d("WorkoutFragment", "getDefaultWorkoutUserDataOffline 1");
        ParseQuery<UserWorkoutDefault> query = ParseQuery.getQuery("UserWorkoutDefault");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.orderByAscending("positionOnList");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<UserWorkoutDefault>() {
            public void done(List<UserWorkoutDefault> score, ParseException e) {
                // Same as the online path: keep the old list but still count this callback.
                if (score == null || e != null) {
                    setWorkouts();
                    return;
                }
                List<Integer> exists = new ArrayList<>();
                // Scanning from the end keeps the last occurrence of each type in 1..5 and unpins
                // the earlier ones. For types [1,2,1], index 2 is kept, index 0 is removed, and
                // the result is [2,1]. Repeated types outside 1..5 are all kept.
                for (int i = score.size() - 1; i >= 0; i--) {
                    UserWorkoutDefault workout = score.get(i);
                    if (exists.contains(workout.getWorkoutType()) && workout.getWorkoutType() >= 1 && workout.getWorkoutType() <= 5) {
                        Log.d("WorkoutFragment", "Duplicate: " + workout.getWorkoutType());
                        workout.unpinInBackground();
                        score.remove(i);
                    } else {
                        exists.add(workout.getWorkoutType());
                    }
                }
                defaultWorkouts = score;
                setWorkouts();
            }
        });
    }

    /**
     * Method for call local storage to get custom workouts
     */
    private void getUserWorkoutCustomUserDataOffline() {
        Log.d("WorkoutFragment", "getUserWorkoutCustomUserDataOffline 1");
        ParseQuery<UserWorkoutCustom> query = ParseQuery.getQuery("UserWorkoutCustom");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.orderByDescending("positionOnList");
        query.whereDoesNotExist("deletedAt");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<UserWorkoutCustom>() {
            public void done(List<UserWorkoutCustom> score, ParseException e) {
                // On failure the old list is kept, as in the online path.
                if (score == null || e != null) {
                    setWorkouts();
                    return;
                }
                setPossitionOnList(score);
                myWorkout = score;
                myWorkoutBackup = new ArrayList<>(score);
                setWorkouts();
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        try {
            // The host activity must implement OnWatchAnimation; if it does not, attaching fails
            // with this exception.
            callback = (OnWatchAnimation) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement callback!");
        }
        super.onAttach(activity);
    }

    /**
     * init List adapter with Default and Custom workouts selected
     */
    private void initWorkoutList() {
        // Reads the selected arrays, so it must run after the update*SelectedList methods.
        adapterNormalList = new WorkoutAdapter(getActivity(), defaultWorkoutsSelected, myWorkoutsSelected);
        workoutListView.setAdapter(adapterNormalList);
        workoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A row of view type 2 opens NewGoalActivity while fewer than 10 workouts are
                // selected. For example, 6 custom plus 4 default gives 10, so the alert is shown
                // instead. A type 1 row calls the host's onStartAnimation, and other types do
                // nothing.
                if (adapterNormalList.getItemViewType(position) == 2) {
                    // Check using max workouts is reached
                    if ((myWorkoutsSelected.length + defaultWorkoutsSelected.length) < 10)
                        getActivity().startActivity(new Intent(getActivity(), NewGoalActivity.class));
                    else {
                        showAddWorkoutAlert();
                    }
                } else if (adapterNormalList.getItemViewType(position) == 1) {
                    callback.onStartAnimation();
                }
            }
        });
    }

    /**
     * show Alert for Max workout is reached
     */
    private void showAddWorkoutAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyleCompat);
        alert.setMessage(getString(R.string.newtraining_add_tip_max_workouts))
                .setCancelable(true)
                .setPositiveButton(R.string.newtraining_add_tip_max_workouts_edit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The button can be pressed after the fragment is detached, hence
                                // the null check. The cast assumes the host is a RootActivity.
                                if (getActivity() != null) {
                                    ((RootActivity) getActivity()).setEnableEditWorkout();
                                }
                            }
                        });
        // The dialog is not shown while the activity is finishing.
        if (!getActivity().isFinishing())
            alert.show();
    }

    /**
     * clear local List
     */
    private void addMyWorkouts() {
        myWorkout.clear();
    }

    /**
     * init edit List adapter with drag and drop
     */
    private void initEditWorkoutList() {
        // The adapter gets the fragment's current lists and this fragment as its UpdateList
        // listener.
        adapter = new EditWorkoutAdapter(getActivity(), prepareAdapterItems(), defaultWorkouts, myWorkout, workoutListEdit, this);
        workoutListEdit.setAdapter(adapter);
        workoutListEdit.enableDragAndDrop();
        // Rows can be dragged only from the view with id list_row_draganddrop_touchview.
        workoutListEdit.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview));
    }

    /**
     * @return Prepare list for display
     */
    private List<Integer> prepareAdapterItems() {
        // Marker -1 comes first, then codes 100, 200, … for each custom workout, but only if there
        // is at least one. Marker -2 always follows, then 10, 20, … for each default. With 2
        // custom and 3 defaults the list is [-1,100,200,-2,10,20,30].
        editListArray = new ArrayList<>();
        if (myWorkout.size() > 0) {
            editListArray.add(-1);
            for (int i = 0; i < myWorkout.size(); i++)
                editListArray.add(100 + i * 100);
        }
        editListArray.add(-2);
        for (int i = 0; i < defaultWorkouts.size(); i++)
            editListArray.add(10 + i * 10);

        return editListArray;
    }

    /**
     * enable edit List of Workout
     */
    public void enableEdit() {
        // Does nothing until the views are injected. The cast assumes a RootActivity host.
        if (workoutListEdit != null && workoutListView != null) {
            workoutListView.setVisibility(View.GONE);
            workoutListEdit.setVisibility(View.VISIBLE);
            ((RootActivity) getActivity()).setRootTitleForEditWorkout();
        }
    }


    public void disableEdit(boolean save) {
        // The adapter is null until both loads have finished, so a call made earlier is ignored.
        if (adapter != null) {
            handleDisabling(save);
        }
    }

    /**
     * @param save true to save the edited list, false to roll it back
     */
    private void handleDisabling(boolean save) {
        if (save) {
            // On save the list visibility is not changed here; only the adapters are rebuilt
            // below.
            adapter.saveData();
        } else {
            // Rollback order: rebuild the row codes, let the adapter roll back, renumber positions
            // on the backup objects, then replace myWorkout with a fresh copy of the backup.
            editListArray = prepareAdapterItems();
            adapter.rollBackList(defaultWorkouts, myWorkout);
            restorePositionValuesOnUserCustomWorkoutList();
            myWorkout = new ArrayList<>(myWorkoutBackup);
            workoutListView.setVisibility(View.VISIBLE);
            workoutListEdit.setVisibility(View.GONE);
        }
        // Runs after both save and rollback, so both adapters are always replaced.
        refreshData();
    }

    private void restorePositionValuesOnUserCustomWorkoutList() {
        // Same numbering as setPossitionOnList: size-1 for the first item, down to 0 for the last.
        int i = myWorkoutBackup.size() - 1;
        for (int y = 0; y < myWorkoutBackup.size(); y++) {
            myWorkoutBackup.get(y).setPositionOnList(i);
            i--;
        }
    }

    private void refreshData() {
        adapter = new EditWorkoutAdapter(getActivity(), prepareAdapterItems(), defaultWorkouts, myWorkout, workoutListEdit, this);
        workoutListEdit.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The normal list uses the selected arrays as they were last filled by the update methods.
        adapterNormalList = new WorkoutAdapter(getActivity(), defaultWorkoutsSelected, myWorkoutsSelected);
        workoutListView.setAdapter(adapterNormalList);
        adapterNormalList.notifyDataSetChanged();
    }

    /**
     * @param adapterItems   list for display all elements
     * @param defaultWorkout list of default workout elements
     * @param workout        list of custom workout elements
     */
    @Override
    public void onListUpdated(List<Integer> adapterItems, List<UserWorkoutDefault> defaultWorkout, List<UserWorkoutCustom> workout) {
        // The adapter's lists replace the fragment's own lists. The selected arrays and
        // preferences are refreshed here, but neither adapter is rebuilt.
        defaultWorkouts = defaultWorkout;
        myWorkout = workout;
        editListArray = adapterItems;
        updateCustomWorkoutSelectedList();
        updateDefaultWorkoutSelectedList();
        customWorkoutToSharePref();
    }

    /**
     * get custom workout selected
     */
    private void updateCustomWorkoutSelectedList() {
        SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.CUSTOM_WORKOUT_SIZE, myWorkout.size());
        myWorkoutsSelected = new UserWorkoutCustom[myWorkout.size()];
        for (int i = 0; i < myWorkout.size(); i++) {
            myWorkoutsSelected[i] = myWorkout.get(i);
        }
        // Replaces the static list on WatchOperationFragment with a new list each time.
        WatchOperationFragment.customWorkouts = new ArrayList<>(Arrays.asList(myWorkoutsSelected));
    }

    /**
     * Workout part list for communication with Watch set SharePref variable
     */
    private void customWorkoutToSharePref() {
        List<WorkoutTypeParam> workoutTypeParams = new ArrayList<>();
        // Entries that are null, have a deletedAt value or have no workout type are skipped. The
        // type is converted by AppFunction.convertType before it is stored.
        for (UserWorkoutCustom workout : myWorkout) {
            if (workout != null)
                if (workout.getDeletedAt() == null && workout.getWorkoutType() != null)
                    workoutTypeParams.add(new WorkoutTypeParam(AppFunction.convertType(workout.getWorkoutType()), workout.getWorkoutParamFirst(), workout.getWorkoutParamSecond()));
        }
        SharePreferencesHelper.getInstance(getActivity()).setWorkoutToList(workoutTypeParams);
    }

    /**
     * get default workout selected
     */
    private void updateDefaultWorkoutSelectedList() {
        // The first pass counts the visible workouts to size the array, and the second fills it in
        // list order. For visibility [true,false,true] the array has 2 entries, items 0 and 2.
        int counter = 0;
        for (UserWorkoutDefault workout : defaultWorkouts) {
            if (workout.getVisible()) {
                counter++;
            }
        }
        defaultWorkoutsSelected = new UserWorkoutDefault[counter];
        int j = 0;
        for (int i = 0; i < defaultWorkouts.size(); i++) {
            if (defaultWorkouts.get(i).getVisible()) {
                defaultWorkoutsSelected[j] = defaultWorkouts.get(i);
                j++;
            }
        }
        WatchOperationFragment.defaultsWorkouts = new ArrayList<>(Arrays.asList(defaultWorkoutsSelected));
    }


    /**
     * show Progress bar
     */
    private void showProgress() {
        // Needs the injected bar, so it is valid only after onCreateView has injected the views.
        newWorkoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * hide Progress bar
     */
    private void hideProgress() {
        newWorkoutProgress.setVisibility(View.GONE);
    }

    /**
     * Null until both loads have completed and the edit list has been built.
     */
    public EditWorkoutAdapter getAdapter() {
        return adapter;
    }

    /**
     * The host activity implements this; it is called when a row of view type 1 is tapped.
     */
    public interface OnWatchAnimation {
        void onStartAnimation();
    }
}
