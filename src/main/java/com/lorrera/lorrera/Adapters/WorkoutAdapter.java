/*
 * Builds a workout-goal ListView from custom and default workouts in a fixed row order. The order
 * is a header for own workouts, then an add row while there are fewer than 11 custom workouts,
 * then the custom rows, and, when defaults exist, a second header and the default rows at the end.
 * getCount and getItemViewType derive the header and add-row positions from the array lengths.
 * getView maps a goal row back to its array index by subtracting those fixed rows, then sets an
 * icon and text from the workout's converted type. The constructor also copies both arrays into
 * static lists on WatchOperationFragment.
 */
package com.lorrera.lorrera.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkoutAdapter extends BaseAdapter {
    /**
     * The three view types. getViewTypeCount returns 3 to match, and the list needs each type
     * within 0..2.
     */
    private final int HEADER = 0;
    private final int GOAL = 1;
    private final int ADD = 2;
    private UserWorkoutDefault defaultArrayVisible[];
    private UserWorkoutCustom[] myWorkouts;
    /**
     * 1 when there are no default workouts and 2 otherwise, so the second header exists only when
     * there are defaults.
     */
    private int headerCount = 2;
    /**
     * Set to true inside getCount when the add row is counted. The index math in
     * calculatedefaultWorkoutPosition and initIconAndText reads it, so getCount must run before
     * rows are bound, as the list does.
     */
    private boolean addWorkoutEnable = false;

    private Context context;

    public WorkoutAdapter(Context context, UserWorkoutDefault defaultArrayVisible[], UserWorkoutCustom[] myworkouts) {
        this.context = context;
        this.headerCount = defaultArrayVisible == null || defaultArrayVisible.length == 0 ? 1 : 2;
        this.defaultArrayVisible = defaultArrayVisible;
        this.myWorkouts = myworkouts;
        // Gives WatchOperationFragment's static fields new ArrayList copies of both arrays. The
        // copies hold the same element objects.
        WatchOperationFragment.defaultsWorkouts = new ArrayList(Arrays.asList(defaultArrayVisible));
        WatchOperationFragment.customWorkouts = new ArrayList(Arrays.asList(myworkouts));
    }

    /**
     * Caches the four views bound by id through ButterKnife. It is stored in the goal row's tag
     * for reuse.
     */
    class WorkoutViewHolder {
        @InjectView(R.id.workout_text) TextViewCustomLightFont text;
        @InjectView(R.id.workout_icon) ImageView icon;
        @InjectView(R.id.workout_list_devider) ImageView devider;
        @InjectView(R.id.workout_list_devider_top) ImageView deviderTop;

        public WorkoutViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        // Example with 3 defaults and 2 custom: 2 + 3 + 2 = 7, plus the add row makes 8.
        int customToDo = headerCount + defaultArrayVisible.length + myWorkouts.length;
        // The add row appears while there are 10 or fewer custom workouts. With 11 or more, no
        // extra row is counted.
        if (myWorkouts.length < 11) {
            addWorkoutEnable = true;
            return customToDo + 1;
        } else {
            return customToDo;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The second header sits just before the default rows, which fill the end. With a count of
        // 8 and 3 defaults, headers fall at 0 and at 8 - 3 - 1 = 4, and the defaults at 5..7. The
        // length check stops a single-header list from turning its last custom row into a header.
        if (position == 0 || (defaultArrayVisible.length > 0 && position == getCount() - defaultArrayVisible.length - 1)) {
            return HEADER;
        } else if (position == 1 && myWorkouts.length < 11) {
            return ADD;
        }
        return GOAL;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutViewHolder holder;
        // Header and add rows are inflated anew on every call and never reuse convertView; only
        // goal rows are recycled. Because getViewTypeCount is 3, the list passes back a
        // convertView only from a row of the same type, so the tag cast finds a holder.
        int type = getItemViewType(position);
        if (type == HEADER) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_item_header, null);
            setHeaders(convertView, position);
        } else if (type == ADD) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_item_add_goal, null);
            setColor(convertView);
        } else {
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.workout_item_goal, null);
                holder = new WorkoutViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WorkoutViewHolder) convertView.getTag();
            }
            setGoals(holder, position);
            initIconAndText(holder, position);
        }
        return convertView;
    }

    private void initIconAndText(WorkoutViewHolder holder, int position) {
        // Example with 2 custom, 3 defaults and the add row. Position 5 gives 5 - 2 - 3 = 0, which
        // is default 0. Position 2 gives -3, so the else branch runs: 2 drops to 1 for the add
        // row, and the pre-decrement drops it to 0 for the header, selecting myWorkouts[0].
        int position2 = calculatedefaultWorkoutPosition(position);
        if (position2 >= 0 && defaultArrayVisible[position2] != null) {
            setIconAndTekstToWorkout(holder, AppFunction.convertType(defaultArrayVisible[calculatedefaultWorkoutPosition(position)].getWorkoutType()));
        } else {
            if (addWorkoutEnable)
                position--;
            // The pre-decrement removes the first header. The length check keeps the index inside
            // the custom array.
            if (myWorkouts.length > --position)
                setIconAndTekstToMyWorkout(holder, myWorkouts[position]);
        }
    }

    /**
     * The rows before the defaults are the custom rows and the two headers, plus the add row when
     * shown. Subtracting them gives the default index, which is negative for rows above the
     * defaults. A null custom array counts as 0.
     */
    private int calculatedefaultWorkoutPosition(int position) {
        int myWorkoutsSize = myWorkouts != null ?  myWorkouts.length : 0;

        if(addWorkoutEnable)
            return position- myWorkoutsSize -3;
        else
            return position- myWorkoutsSize -2;
    }

    /**
     * Position 0 shows the own-workouts headline and hides its top margin and top divider. The
     * second header, found the same way as in getItemViewType, removes its margin with GONE and
     * shows the top divider.
     */
    private void setHeaders(View view, int position) {
        if (position == 0) {
            ((TextViewCustomLightFont) view.findViewById(R.id.header_text)).setText(context.getString(R.string.newtraining_headline_own));
            view.findViewById(R.id.workout_header_top_margin).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.workout_list_devider_top).setVisibility(View.INVISIBLE);
        } else if (position == getCount() - defaultArrayVisible.length - 1) {
            ((TextViewCustomLightFont) view.findViewById(R.id.header_text)).setText(context.getString(R.string.newtraining_headline_simple));
            view.findViewById(R.id.workout_header_top_margin).setVisibility(View.GONE);
            view.findViewById(R.id.workout_list_devider_top).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors the add row's text white and gives it the white arrow.
     */
    private void setColor(View view) {
        TextView text = (TextView) view.findViewById(R.id.add_workout_text);
        ImageView icon = (ImageView) view.findViewById(R.id.add_workout_icon);
        addGoalWhiteText(text, icon);
    }

    private void addGoalGreyText(TextView text, ImageView icon) {
        text.setTextColor(ContextCompat.getColor(context, R.color.add_workout_grey));
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_szara));
    }

    private void addGoalWhiteText(TextView text, ImageView icon) {
        text.setTextColor(ContextCompat.getColor(context, R.color.white));
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_white));
    }

    /**
     * Hides the bottom divider only on the last row of the whole list.
     */
    private void setGoals(WorkoutViewHolder holder, int position) {
        if (position == getCount() - 1)
            holder.devider.setVisibility(View.INVISIBLE);
        else
            holder.devider.setVisibility(View.VISIBLE);
    }

    /**
     * Types 2 and 5 share the heart-rate icon and text. Values outside 0..5 leave the row's views
     * unchanged.
     */
    private void setIconAndTekstToWorkout(WorkoutViewHolder holder, int workoutType) {
        switch (workoutType) {
            case 0:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_distance));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_distance));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_pace));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_pace));
                break;
            case 5:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_heartrate));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_heartrate));
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_calories));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_calories));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_time));
                holder.text.setText(context.getString(R.string.newtraining_training_simple_time));
                break;
        }
    }

    /**
     * A null workout or workout type leaves the row as it was. Each case fills placeholder tokens
     * in a string resource through ResourceStringFormat.format, using values from the workout's
     * parameters.
     */
    private void setIconAndTekstToMyWorkout(WorkoutViewHolder holder, UserWorkoutCustom workout) {

        if (workout == null || workout.getWorkoutType() == null)
            return;

        switch (AppFunction.convertType((workout.getWorkoutType()))) {

            case 0:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_distance));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_distance),
                        new String[]{"#valueWithMetric#"},
                        new String[]{AppFunction.calculateDistance(context, workout.getWorkoutParamFirst().intValue())}));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_pace));
                // The pace text also reads the DISTANCE_UNIT preference, with a default of 2.
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_pace),
                        new String[]{"#pace#"},
                        new String[]{AppFunction.getPaceWithUnit(context, workout.getWorkoutParamFirst().intValue(), SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.DISTANCE_UNIT, 2))}));
                break;
            case 5:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate));
                // The zone text comes from both parameters through AppFunction.calculateUsage. The
                // custom heart-rate case below prints the same two parameters directly as the min
                // and max values.
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_heartrate_zone),
                        new String[]{"#hrZoneName#"},
                        new String[]{AppFunction.calculateUsage(context, workout.getWorkoutParamFirst().intValue(), workout.getWorkoutParamSecond().intValue())}));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_heartrate_custom),
                        new String[]{"#minValue#", "#maxValue#"},
                        new String[]{String.valueOf(workout.getWorkoutParamFirst()), String.valueOf(workout.getWorkoutParamSecond())}));
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_calories));
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_calories),
                        new String[]{"#value#"},
                        new String[]{String.valueOf(workout.getWorkoutParamFirst())}));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_time));
                // The first parameter goes through AppFunction.getMinAndSecFromSecound to build
                // the time text, while the calories case above prints it directly.
                holder.text.setText(ResourceStringFormat.format(context.getString(R.string.newtraining_training_goal_time),
                        new String[]{"#timeWithMetric#"},
                        new String[]{AppFunction.getMinAndSecFromSecound(context, workout.getWorkoutParamFirst().intValue())}));
                break;
        }
    }
}
