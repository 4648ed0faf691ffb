/*
 * Backs a drag-and-drop list with two sections, the user's own workouts and the simple default
 * workouts, each under a header row, and saves edits through Parse. Rows are keyed by Integer
 * items, where a value divisible by 100 marks a custom workout. Row positions map to userWorkout
 * at position - 1 and to defaultWorkout at position - userWorkout.size() - headersCount. getView
 * binds each row; click listeners remove custom workouts or toggle default visibility; swapItems
 * reorders within a section and keeps positionOnList values and the visible snapshot in step.
 * saveData checks the selection count, re-pins the lists in the local Parse store, and after all
 * five pin callbacks have run saves to the server and opens ConnectToLorreraActivity.
 */
package com.lorrera.lorrera.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.util.Swappable;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Workout list adapter for adding a workout or editing a workout
 *
 */
public class EditWorkoutAdapter  extends ArrayAdapter<Integer> implements Swappable {

    /**
     * View type ids returned by getItemViewType; getViewTypeCount must keep returning 2 to match
     * them.
     */
    private final int HEADER = 0;
    private final int GOAL = 1;

    private Context context;
    private DynamicListView listView; // dynamic list reference needed to cancel dragging when an item is dropped onto another item type

    private List<UserWorkoutCustom> userWorkout;
    private List<UserWorkoutCustom> userWorkoutToDelete; // user custom workouts to delete on save
    private List<UserWorkoutDefault> defaultWorkout;
    /**
     * Row keys in display order: a header entry, the custom workout keys, a second header entry
     * when custom workouts exist, then the default workout keys. The same values are also held in
     * the base ArrayAdapter list, and both copies must change together.
     */
    private List<Integer> items;

    /**
     * A snapshot taken at construction. It is swapped along with default rows on drag and written
     * back by updateDefoult on rollback. Clicks change the workout objects, not this array.
     */
    private boolean[] visible; // boolean array of workout visibillity

    private UpdateList callback; // callback to the activity holding this adapter

    /**
     * Number of header rows above the default section. It drops to 1 when there are no custom
     * workouts, because a single header at position 0 then introduces the defaults.
     */
    private int headersCount = 2; // count of list headers

    public EditWorkoutAdapter(Context context, List<Integer> items, List<UserWorkoutDefault> defaultWorkout,
                              List<UserWorkoutCustom> userWorkout, DynamicListView listView, UpdateList callback) {
        this.context = context;
        // Copied so that removals and swaps here leave the caller's list untouched; addAll fills
        // the base adapter's own list with the same values.
        this.items = new ArrayList<>(items);
        this.addAll(this.items);
        this.userWorkout = userWorkout;
        this.userWorkoutToDelete = new ArrayList<>();
        this.defaultWorkout = defaultWorkout;
        this.visible = new boolean[defaultWorkout.size()];
        initVisibliltyChangeArray(defaultWorkout);
        this.callback = callback;
        this.listView = listView;
        // With no custom workouts, the top header is also the header of the default section, so
        // only one header sits above the defaults.
        if (this.userWorkout == null || this.userWorkout.size() < 1) {
            headersCount = 1;
        }
        // The fragment's static fields share these list objects, so edits to positions and
        // visibility show there too; rollBackList later replaces only the adapter's own
        // references.
        WatchOperationFragment.defaultsWorkouts = defaultWorkout;
        WatchOperationFragment.customWorkouts = userWorkout;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 custom and 6 default workouts give 11 rows, and the second header is at 11 -
        // 6 - 1 = 4. With no custom workouts, both checks point at position 0.
        if (position == 0 || position == this.getCount() - defaultWorkout.size() - 1) {
            return HEADER;
        }
        return GOAL;
    }

    @Override
    public long getItemId(int position) {
        // An Integer's hashCode is its value, so each row's id is its key and it follows the row
        // across swaps.
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == HEADER) {
            // Header rows are always inflated fresh and carry no holder, so a recycled header view
            // is never reused.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_edit_item_header, null);
            setHeaders(convertView, position);
        } else {
            WorkoutViewHolder holder;
            // Goal rows reuse the recycled view and its tagged holder, and create a holder only on
            // first inflation.
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_edit_item_goal, null);
                holder = new WorkoutViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WorkoutViewHolder) convertView.getTag();
            }
            // Each binder below resets every piece of state it handles, because a recycled row may
            // still carry values from an earlier position.
            setDevider(holder,position);
            setRemoveButton(holder,position);
            setMoveItemButton(holder);
            getType(holder, position);
        }
        return convertView;
    }

    /* init visible array with values from WorkoutDefaultList
    *  visible = workoutObject.getVisible()
    * */
    private void initVisibliltyChangeArray(List<UserWorkoutDefault> defaultList){
       for (int i=0; i< defaultList.size(); i++){
           visible[i] = defaultList.get(i).getVisible();
       }
    }

    /* This method is to restore previous state of lists
    * */
    public void rollBackList(List<UserWorkoutDefault> previosDefaultList, List<UserWorkoutCustom> previosCustomList){
        // Makes new list copies that hold the earlier objects. items and the base list stay as
        // they are, and updateDefoult then restores each default's visibility by index from the
        // snapshot.
        userWorkout = new ArrayList<>(previosCustomList);
        defaultWorkout =new ArrayList<>(previosDefaultList);
        updateDefoult();
        notifyDataSetChanged();
    }

    private void setHeaders(View convertView, int position) {
        if (position == 0) {
            // A positive second-header index means a separate custom section exists, so the top
            // header names it. Otherwise the top header is the only one and introduces the simple
            // workouts.
            if (this.getCount() - defaultWorkout.size() - 1 > 0) {
                ((TextViewCustomLightFont) convertView.findViewById(R.id.header_text)).setText(context.getString(R.string.newtraining_headline_own));
            } else {
                ((TextViewCustomLightFont) convertView.findViewById(R.id.header_text)).setText(context.getString(R.string.newtraining_headline_simple));
            }
            // areas for separation of both lists visibility
            convertView.findViewById(R.id.workout_header_top_margin).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.workout_list_devider_top).setVisibility(View.INVISIBLE);
        } else if (position == this.getCount() - defaultWorkout.size() - 1) {
            ((TextViewCustomLightFont) convertView.findViewById(R.id.header_text)).setText(context.getString(R.string.newtraining_headline_simple));
            // areas for separation of both lists visibility
            convertView.findViewById(R.id.workout_header_top_margin).setVisibility(View.GONE);
            convertView.findViewById(R.id.workout_list_devider_top).setVisibility(View.VISIBLE);
        }
    }

    private void setDevider(WorkoutViewHolder holder, int position) {
        // The last row hides its divider.
        if (position == this.getCount() - 1) {
            holder.devider.setVisibility(View.INVISIBLE);
        } else {
            holder.devider.setVisibility(View.VISIBLE);
        }
    }

    private void setRemoveButton(WorkoutViewHolder holder, int position) {
        // A key divisible by 100 marks a custom workout, which gets a delete icon. Default rows
        // get a check icon, which setDefaultWorkoutVisibility may replace with an unchecked one.
        if ((items.get(position)%100) == 0) {
            holder.removeItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_delete));
            holder.removeItem.setTag("my_goal");
        } else {
            holder.removeItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked));
            holder.removeItem.setTag("basic_goal");
            setDefaultWorkoutVisibility(position, holder);
        }
        // The listener is rebuilt on every bind, so it captures the row's current position.
        holder.removeItemButton.setOnClickListener(onclickRemoveButton(holder, position));
        holder.removeItem.setVisibility(View.VISIBLE);
    }

    private void setMoveItemButton(WorkoutViewHolder holder) {
        holder.moveItemButton.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener onclickRemoveButton(final WorkoutViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows up to and including the second header index form the custom section, so the
                // click deletes; later rows toggle a default workout. Header rows never get this
                // listener.
                if (getCount() - defaultWorkout.size() - 1 >= position) {
                    removeItem(position);
                } else {
                    changeDefaultWorkoutVisibility(position, holder);
                }
            }
        };
    }

    /*Simple workout visibillity*/
    private void setDefaultWorkoutVisibility(int position, WorkoutViewHolder holder) {
        // Example: with 3 custom workouts and 2 headers, list position 5 maps to defaultWorkout
        // index 0.
        int visibilityChangeIndex = position - userWorkout.size() - headersCount;
        if (defaultWorkout.get(visibilityChangeIndex).getVisible()) {
            enableItem(holder);
        } else {
            disableItem(holder);
        }
    }
    /**
     * This method is called when simple a user click a simple workout. It set opppsite visibillity of the workout object.
     * @param position - position of the item related to list (its not exactly object position in simple workout array)
     * @param holder - refernece to item sublayout
     */
    private void changeDefaultWorkoutVisibility(int position, WorkoutViewHolder holder) {
        // Changes the workout object itself, not the visible snapshot, so rollBackList can undo
        // the toggle.
        int visibilityChangeIndex = position - userWorkout.size() - headersCount;
        if (defaultWorkout.get(visibilityChangeIndex).getVisible()) {
            defaultWorkout.get(visibilityChangeIndex).setVisible(false);
            disableItem(holder);
        } else {
            defaultWorkout.get(visibilityChangeIndex).setVisible(true);
            enableItem(holder);
        }
    }

    private void disableItem(WorkoutViewHolder holder) {
        holder.removeItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_unchecked));
    }

    private void enableItem(WorkoutViewHolder holder) {
        holder.removeItem.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked));
    }

    private void removeItem(int position) {
        // Both the field list and the base adapter list drop the row, so getCount and getItem stay
        // aligned.
        items.remove(position);
        remove(position);
        // Custom rows start right after the header at position 0, so list position 3 is
        // userWorkout index 2.
        int removeItemIndex = position - 1;
        int positionOnList = userWorkout.get(removeItemIndex).getPositionOnList();
        // The workout is queued rather than deleted now; saveWorkoutsOnParse marks these as
        // deleted when the edit is saved.
        userWorkoutToDelete.add(userWorkout.get(removeItemIndex));
        for (int i=0; i< userWorkout.size(); i++){
            UserWorkoutCustom workout = userWorkout.get(i);
            // Closes the gap in positionOnList: removing the workout numbered 1 from 0, 1, 2 turns
            // the 2 into 1.
            if(workout.getPositionOnList() > positionOnList){
                workout.setPositionOnList(workout.getPositionOnList()-1);
            }
        }
        userWorkout.remove(removeItemIndex);
        notifyDataSetChanged();
    }

    /**
     * Swappable method, called when a user dragged and dropped an item.
     * If the item is dropped onto an item of another type (header or goal), the drag is cancelled.
     * @param originalPosition - old position of item
     * @param toPosition - new position of item
     */
    @Override
    public void swapItems(final int originalPosition, final int toPosition) {
        // Only rows of the same view type swap. Custom and default rows both report GOAL, so only
        // a header stops the swap.
        if (this.getItemViewType(originalPosition) == this.getItemViewType(toPosition)) {
            // set returns the old value, so tmp keeps the original item. Meanwhile the base list
            // holds the target's value at both positions, and the second half of the swap runs
            // after changeOrderOnLists.
            Integer tmp = this.getItems().set(originalPosition, getItem(toPosition));
            // Swaps in one expression: the inner set stores the target value at originalPosition
            // and returns the old value, which the outer set puts at toPosition.
            items.set(toPosition, items.set(originalPosition, items.get(toPosition)));
            // Runs while both base-list slots hold the value from toPosition, so that item's key
            // decides between the custom and the default branch.
            changeOrderOnLists(originalPosition, toPosition);
            notifyDataSetChanged();
            this.getItems().set(toPosition, tmp);
        } else {
            // A header was hit, so a synthetic ACTION_CANCEL sent to the DynamicListView ends the
            // drag.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listView.onTouchEvent(event);
        }
    }

    /**
     * Mathod changing order of the items on a list depend on items type and position on global order
     * @param originalPosition
     * @param newPosition
     */
    private void changeOrderOnLists(int originalPosition, int newPosition){
        int index;
        // getItem at either position returns the key that was at newPosition, because the base
        // list is only half swapped at this point.
        if ((getItem(Math.min(originalPosition, newPosition))%100 == 0)){
            // Custom rows sit one position below their userWorkout index because of the top
            // header.
            index = originalPosition-1;
            int toPosition = newPosition-1;

          // Indices outside the range leave the lists untouched.
          if (index < 0 || index > userWorkout.size())
                return;
            if (toPosition < 0 || toPosition > userWorkout.size())
                return;

            // Both the positionOnList values and the list slots are swapped, so each object keeps
            // its new order number and the list matches the screen. AppFunction.sortWorkout is
            // then applied to userWorkout.
            int originalObjectPosition = userWorkout.get(index).getPositionOnList();
            int newObjectPosition = userWorkout.get(toPosition).getPositionOnList();
            userWorkout.get(index).setPositionOnList(newObjectPosition);
            userWorkout.get(toPosition).setPositionOnList(originalObjectPosition);
            UserWorkoutCustom firstWorkout = userWorkout.get(index);
            UserWorkoutCustom secondWorkout = userWorkout.get(toPosition);
            userWorkout.set(index, secondWorkout);
            userWorkout.set(toPosition, firstWorkout);
            AppFunction.sortWorkout(userWorkout);
        } else {
            // Default rows use the same position mapping as setDefaultWorkoutVisibility.
            index = originalPosition - userWorkout.size() - headersCount;
            int toPosition = newPosition - userWorkout.size() - headersCount;

            if (index < 0 || index > defaultWorkout.size())
                return;
            if (toPosition < 0 || toPosition > defaultWorkout.size())
                return;

            // The visible snapshot is swapped as well, so it stays index-aligned with
            // defaultWorkout for updateDefoult.
            boolean origionalVisibility = visible[index];
            boolean newVisibility = visible[toPosition];
            visible[index] = newVisibility;
            visible[toPosition] = origionalVisibility;
            int originalObjectPosition = defaultWorkout.get(index).getPositionOnList();
            int newObjectPosition = defaultWorkout.get(toPosition).getPositionOnList();
            defaultWorkout.get(index).setPositionOnList(newObjectPosition);
            defaultWorkout.get(toPosition).setPositionOnList(originalObjectPosition);
            UserWorkoutDefault firstWorkout = defaultWorkout.get(index);
            UserWorkoutDefault secondWorkout =defaultWorkout.get(toPosition);
            defaultWorkout.set(index, secondWorkout);
            defaultWorkout.set(toPosition, firstWorkout);
        }


    }


    private void getType(WorkoutViewHolder holder, int position) {
        // A custom row needs a key divisible by 100 and an index inside userWorkout. Any other row
        // is shown as a default workout, using the same position mapping.
        if ((items.get(position)%100) == 0 && userWorkout != null && position-1 < userWorkout.size()) {
            setIconAndTekstToMyWorkout(holder, userWorkout.get(position - 1));
        } else {
            setIconAndTekstToWorkout(holder, AppFunction.convertType(defaultWorkout.get(position - userWorkout.size() - headersCount).getWorkoutType()));
        }
    }

    private void setIconAndTekstToWorkout(WorkoutViewHolder holder, int workoutType) {
        // Types 2 and 5 share the heart-rate icon and text. Any other value leaves the icon and
        // text as they were.
        switch (workoutType) {
            case 0:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_distance));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_distance));
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_calories));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_calories));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_heartrate));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_heartrate));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_pace));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_pace));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_time));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_time));
                break;
            case 5:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_heartrate));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_heartrate));
                break;
        }
    }

    private void setIconAndTekstToMyWorkout(WorkoutViewHolder holder, UserWorkoutCustom workout) {
        // Each goal text fills the placeholder tokens of its string resource from the workout
        // parameters. Heart rate uses the two parameters as minimum and maximum. Pace is formatted
        // with the distance unit from preferences, or 2 if none is stored. Time is built from a
        // count of seconds, and the zone name comes from both parameters through
        // AppFunction.calculateUsage.
        switch (AppFunction.convertType(workout.getWorkoutType())) {
            case 0:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_distance));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_distance),
                        new String[]{"#valueWithMetric#"}, new String[]{AppFunction.calculateDistance(context, workout.getWorkoutParamFirst())}));
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_calories));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_calories),
                        new String[]{"#value#"}, new String[]{String.valueOf(workout.getWorkoutParamFirst())}));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_heartrate));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_heartrate_custom),
                        new String[]{"#minValue#", "#maxValue#"},
                        new String[]{String.valueOf(workout.getWorkoutParamFirst()), String.valueOf(workout.getWorkoutParamSecond())}));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_pace));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_pace),
                        new String[]{"#pace#"}, new String[]{AppFunction.getPaceWithUnit(context, workout.getWorkoutParamFirst(),
                                SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.DISTANCE_UNIT, 2))}));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_time));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_time),
                        new String[]{"#timeWithMetric#"}, new String[]{AppFunction.getMinAndSecFromSecound(context, workout.getWorkoutParamFirst())}));
                break;
            case 5:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_avg_heartrate));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_heartrate_zone),
                        new String[]{"#hrZoneName#"}, new String[]{AppFunction.calculateUsage(context, workout.getWorkoutParamFirst(), workout.getWorkoutParamSecond())}));
                break;

        }
    }

    /* Methods used to sync parse.com local data base with server
    * */

    int pinCounter = 5;

    // Counts down finished pin/unpin operations; the last one saves the workouts and moves on
    private void syncPinOperation() {
        // saveWorkouts resets this to 5 and registers five callbacks: two unpins, two pins, and
        // the pin of userWorkoutToDelete. Each callback calls here whether or not it received an
        // exception.
        pinCounter -= 1;
        Log.d("SaveASYNC", "count:" + pinCounter);
        // True only on the fifth call, so the final steps run once per save.
        if (pinCounter < 1) {
            ProgressManager.hideProgress();
            saveWorkoutsOnParse();
            WatchOperationFragment.updateWorkout(false);
            startConnectToLorreraActivity();
        }
    }

    /**
     * Marks removed custom workouts as deleted and saves all workouts to the Parse server
     */
    private void saveWorkoutsOnParse(){
        int numberOfWorkout = userWorkout.size()+defaultWorkout.size()+userWorkoutToDelete.size();
        for (UserWorkoutCustom workout:userWorkoutToDelete){
            // The deletion time is set on the object and sent to the server like any other save.
            workout.setDeletedAt(Calendar.getInstance().getTime());
            try {
                workout.saveEventually();
            } catch (ConcurrentModificationException e){

            }
            // Utils.sleepForWhile(1700) is called after each deleted workout, before the next one
            // is saved.
            Utils.sleepForWhile(1700);
        }

        // The remaining custom workouts and all default workouts are queued with saveEventually,
        // with no delay between them.
        for (UserWorkoutCustom workout:userWorkout){
            workout.saveEventually();
        }

        for (UserWorkoutDefault workout:defaultWorkout){
            workout.saveEventually();
        }
    }

    /**
     * UnpinAll from local Parse database, then pin again items to local database. On finish of each opperation syncPinOperation() is invoked.
     */
    private void saveWorkouts() {
        // The progress shown here is hidden by syncPinOperation once the count reaches zero.
        ProgressManager.showProgress(context);
        pinCounter = 5;
        // The pin starts only inside the unpin callback, so each list is re-pinned after it has
        // been unpinned. Each list therefore counts twice: once in the unpin callback and once in
        // the pin callback.
        ParseObject.unpinAllInBackground(userWorkout, new DeleteCallback() {
            public void done(ParseException e) {
                ParseObject.pinAllInBackground(userWorkout, new SaveCallback() {
                    public void done(ParseException e) {
                        syncPinOperation();
                    }
                });
                syncPinOperation();
            }
        });
        ParseObject.unpinAllInBackground(defaultWorkout, new DeleteCallback() {
            public void done(ParseException e) {
                ParseObject.pinAllInBackground(defaultWorkout, new SaveCallback() {
                    public void done(ParseException e) {
                        syncPinOperation();
                    }
                });
                syncPinOperation();
            }
        });
        // Deleted workouts are only pinned, which supplies the fifth count.
        ParseObject.pinAllInBackground(userWorkoutToDelete, new SaveCallback() {
            public void done(ParseException e) {
                syncPinOperation();
            }
        });
    }

    /*Methods to control how many simple workout user selcted.
    * */

    private int countSelectedDefaultWorkout() {
        // A null list counts as no selection.
        if (defaultWorkout == null) {
            return 0;
        }
        int selectedWorkout = 0;
        for (UserWorkoutDefault work : defaultWorkout) {
            if (work.getVisible()) {
                selectedWorkout += 1;
            }
        }
        return selectedWorkout;
    }

    private boolean isNotTooMuchWorkoutSelected() {
        // Workouts queued for deletion are already out of userWorkout, so they do not count toward
        // the limit of 10.
        int userWorkoutSize = userWorkout.size();
        // Example: 4 custom plus 7 selected defaults makes 11, which is over the limit.
        return ((userWorkoutSize + countSelectedDefaultWorkout()) > 10) ? false : true;
    }

    private boolean laestOneSelected() {
        // Passes when there is at least one custom workout or one selected default.
        return ((userWorkout.size() + countSelectedDefaultWorkout()) > 0) ? true : false;
    }

    /**
     *When save actionbutton of the activity holding list of these adaper is click data is saved into
     * parse database and lists are passed back to activity
     */
    public void saveData() {
        if (isDataValid()) {
            // saveWorkouts only starts the background work, so the callback below runs at once
            // with the current lists, before the pins and server saves finish.
            saveWorkouts();
            // items is passed as the first argument, the one named defaultWorkout in UpdateList.
            callback.onListUpdated(items, defaultWorkout, userWorkout);
        }
    }

    /*
    * Checks that the user selected a correct ammount of workouts, showing an alert otherwise
    * */
    public boolean isDataValid() {
        boolean isValid = isNotTooMuchWorkoutSelected() && laestOneSelected();
        // The two checks cannot fail together, because a total over 10 is also above 0, so at most
        // one alert is shown.
        if (!isNotTooMuchWorkoutSelected()) {
            showAddWorkoutAllert(true);
        } else if (!laestOneSelected()) {
            showAddWorkoutAllert(false);
        }
        return isValid;
    }

    /**
     * Method building Allert Dialog infoDialog
     * @param maximalWorkouts - passed boolean indicating witch message should be shown
     */
    private void showAddWorkoutAllert(final boolean maximalWorkouts) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyleCompat);
        builder.setMessage(maximalWorkouts ? context.getString(R.string.newtraining_add_tip_max_workouts) : context.getString(R.string.newtraining_add_tip_min_workouts)).setCancelable(true)
                .setPositiveButton(R.string.newtraining_add_tip_max_workouts_edit, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                    }
                });
        // The dialog appears only when the context is an Activity that is not finishing;
        // isDataValid returns false either way.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                builder.show();
            }
        }
    }

    private void updateDefoult() {
        // Writes the visible snapshot back by index. defaultWorkout must not be longer than the
        // array sized in the constructor.
        for (int i=0; i<defaultWorkout.size(); i++) {
            defaultWorkout.get(i).setVisible(visible[i]);
        }
    }

    private void startConnectToLorreraActivity() {
        Intent intent = new Intent(context, ConnectToLorreraActivity.class);
        // Clears any activities above an existing ConnectToLorreraActivity; both extras are sent
        // as 1.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int action = 1;
        intent.putExtra("action", action);
        int lastAniamtionType = 1;
        intent.putExtra("lastAnimation", lastAniamtionType);
        context.startActivity(intent);
    }

    /**
     * Interface for callback to activity holding these adapter
     */
    public interface UpdateList {
        /**
         * The first parameter receives the adapter's row keys, not default workouts.
         */
        void onListUpdated(List<Integer> defaultWorkout, List<UserWorkoutDefault> workoutDefaultList, List<UserWorkoutCustom> workoutCustomList);
    }

    /**
     * Holds the views of one goal row so recycled rows skip the lookups; it is stored as the row
     * view's tag.
     */
    class WorkoutViewHolder {
        @InjectView(R.id.workout_remove_item)
        ImageView removeItem;
        @InjectView(R.id.workout_icon)
        ImageView icon;
        @InjectView(R.id.workout_text)
        TextViewCustomLightFont text;
        @InjectView(R.id.workout_list_devider)
        ImageView devider;
        @InjectView(R.id.workout_remove_item_button)
        RelativeLayout removeItemButton;
        @InjectView(R.id.list_row_draganddrop_touchview)
        RelativeLayout moveItemButton;

        public WorkoutViewHolder(View view) {
            // ButterKnife.inject fills the six annotated fields from the row view.
            ButterKnife.inject(this, view);
        }
    }

}
