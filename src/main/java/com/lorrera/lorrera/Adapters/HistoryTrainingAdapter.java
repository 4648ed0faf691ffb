/*
 * Supplies the rows of a workout history list from a list of UserHistory entries. getView inflates
 * a row or reuses a recycled one, keeping its views in a WorkoutViewHolder stored as the view's
 * tag. It then fills the row in order: setText writes a fallback title, prepareHeader decides
 * whether a header shows, prepareRowText picks a no-goal or goal sentence and progress ring by
 * workout type and the user's gender, and setSubtext formats the start date. The trainings list is
 * shared state, because setGolReachField can remove an entry from it and call notifyDataSetChanged
 * while a row is being built.
 */
package com.lorrera.lorrera.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryTrainingAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string resources and load drawables; every text and icon in a row
     * comes through it.
     */
    private Context context;
    /**
     * Holds the caller's list object itself, not a copy, so removals made in setGolReachField
     * change the caller's list too.
     */
    private List<UserHistory> trainings;
    /**
     * When true, only row 0 shows a header, with a fixed title; when false, a header appears at
     * row 0 and wherever the month or year changes from the previous row.
     */
    private boolean singleHeader;

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads trainings without a null check,
        // is not called.
        if (trainings == null)
            return 0;
        return trainings.size();
    }

    /**
     * Caches the row's child views so a recycled row is refilled without searching its view tree
     * again. The fields are package-visible because
     * HistoryTrainingAdapter$WorkoutViewHolder$$ViewInjector assigns them directly.
     */
    class WorkoutViewHolder {
        @InjectView(R.id.history_month_header)
        LinearLayout historyMonthHeader;
        @InjectView(R.id.history_month_name)
        TextViewCustomLightFont monthTitle;
        @InjectView(R.id.history_icon_round)
        ImageView icon_round;
        @InjectView(R.id.history_icon)
        ImageView icon;
        @InjectView(R.id.history_line_bottom)
        ImageView lineBottom;
        @InjectView(R.id.history_training_text)
        TextViewCustomLightFont historyTrainingText;
        @InjectView(R.id.history_training_subtext)
        TextViewCustomLightFont historyTrainingSubText;

        public WorkoutViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WorkoutViewHolder holder;
        // A null view means there is no row to recycle; the new row gets its holder in the tag so
        // a later reuse can read it back.
        if (view == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.history_list_item, null);
            holder = new WorkoutViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row still shows its previous entry's text, icons and header, so each step
            // below must set or hide every view it touches.
            holder = (WorkoutViewHolder) view.getTag();
        }
        // Writes the raw workout type followed by a space; prepareRowText overwrites it unless the
        // entry or its type is null.
        setText(holder, i);
        prepareHeader(holder, i);
        // The cast requires the current user object to be a ParseLorreraUser, and the gender value
        // may be null.
        String currentGender =((ParseLorreraUser) ParseLorreraUser.getCurrentUser()).getGender();

        // Checked before and after the row text because setGolReachField may remove the entry
        // from the list while a row is being built.
        if (i <= trainings.size() - 1) {
            // Only a case-insensitive "female" selects the female strings; null or any other value
            // selects the male ones.
            if(currentGender != null && currentGender.equalsIgnoreCase("female")){
                prepareRowText(holder,trainings.get(i),true);
            }else{
                prepareRowText(holder,trainings.get(i),false);
            }
        }
        if (i <= trainings.size() - 1)
            setSubtext(holder,i);
        // Compared against the count taken now, after any removal above. For example, with three
        // entries, row 2 hides the connecting line below it and rows 0 and 1 show it.
        if (i == getCount() - 1)
            holder.lineBottom.setVisibility(View.INVISIBLE);
        else
            holder.lineBottom.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * The list is kept by reference and may be null, which getCount treats as empty.
     */
    public HistoryTrainingAdapter(Context context, List<UserHistory> trainings, boolean singleHeader) {
        this.context = context;
        this.trainings = trainings;
        this.singleHeader = singleHeader;
    }

    /**
     * Formats the start date through AppFunction.getTextForHistyory; getView calls this only while
     * position is still inside the list.
     */
    private void setSubtext(WorkoutViewHolder holder,int position) {
        holder.historyTrainingSubText.setText(AppFunction.getTextForHistyory(context,trainings.get(position).getWorkoutStartedAt()));
    }

    /**
     * Shows, hides or pads the header for each row, so a recycled row never keeps the header state
     * of the entry it showed before.
     */
    private void prepareHeader(WorkoutViewHolder holder, int position){
        if(singleHeader){
            if(position == 0){
                // Only the first row gets the 20 dp top gap. Other rows hide the header entirely,
                // so their padding has no effect.
                holder.historyMonthHeader.setPadding(0,(int)AppFunction.pxFromDp(context,20.0f),0,0);
                holder.monthTitle.setText(context.getString(R.string.trainings_summary_header_list_of_trainings));
                holder.historyMonthHeader.setVisibility(View.VISIBLE);
            }
            else{
                holder.historyMonthHeader.setVisibility(View.GONE);
            }
        }else{
            // The previous entry is read only when position is above 0, because the ||
            // short-circuits at row 0. For example, with entries dated March, March and April of
            // one year, rows 0 and 2 show headers and row 1 does not.
            if((position == 0 || isHeaderVisible(trainings.get(position - 1), trainings.get(position)))
                    && trainings.get(position).getWorkoutStartedAt() != null){
                holder.historyMonthHeader.setVisibility(View.VISIBLE);
                // Padding is reset to 0 here because a recycled view may carry the 20 dp gap from
                // an earlier row 0.
                if(position == 0)
                    holder.historyMonthHeader.setPadding(0,(int)AppFunction.pxFromDp(context,20.0f),0,0);
                else
                    holder.historyMonthHeader.setPadding(0,0,0,0);
                // The title uses the month and year in the device's default time zone; a row
                // without a start date gets no header.
                Calendar locCalendar = dateToCalendar(trainings.get(position).getWorkoutStartedAt());
                // Calendar.MONTH is zero-based, and AppFunction.getMonth receives that value as
                // is.
                holder.monthTitle.setText(AppFunction.getMonth(context, locCalendar.get(Calendar.MONTH)) + " " + locCalendar.get(Calendar.YEAR));
            }else{
                holder.historyMonthHeader.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null workout type yields the text "null ", which stays on screen because prepareRowText
     * also returns early for a null type.
     */
    private void setText(WorkoutViewHolder holder,int position) {
        holder.historyTrainingText.setText(trainings.get(position).getWorkoutType() + " ");
    }

    /**
     * Calendar.getInstance uses the default time zone and locale, so the month of a date near
     * midnight can differ between devices.
     */
    private Calendar dateToCalendar(Date date){
        Calendar locCalendar = Calendar.getInstance();
        locCalendar.setTime(date);
        return locCalendar;
    }

    /**
     * Returns true when the two start dates fall in different months or years, and false when
     * either date is null or both share a month and year. A row is therefore never given a header
     * because its neighbour has no date.
     */
    private boolean isHeaderVisible(UserHistory model1, UserHistory model2){
        if(model1.getWorkoutStartedAt() == null || model2.getWorkoutStartedAt() == null)
            return false;
        if(model1 != null && model2!= null){
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(model1.getWorkoutStartedAt());
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(model2.getWorkoutStartedAt());
            // Both month and year must match. For example, January 2020 against January 2021
            // returns true, so a new header appears.
            if(calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                return false;
        }
        return true;
    }

    /**
     * A null model or workout type leaves the text from setText and the ring as they were in a
     * recycled view.
     */
    private void prepareRowText(WorkoutViewHolder holder, UserHistory userHistoryModel, boolean isFemale) {
        if(userHistoryModel == null || userHistoryModel.getWorkoutType() == null)
            return;
        // workout types below 16 have no goal set
        if(userHistoryModel.getWorkoutType() < 16){
            // Types below 16 get a full ring and a text without a target.
            setNoGoalText(holder,userHistoryModel,isFemale);
        }else{
            // Types 16 and above compare the recorded value with the goal kept in
            // workoutParamFirst (and workoutParamSecond for the pulse range cases).
            setGolReachField(holder,userHistoryModel,isFemale);
        }
    }

    /**
     * Fills the icon and sentence for a workout without a goal. The value of
     * AppFunction.convertType picks the branch: 0 uses distance fields, 1 calories, 2 average
     * pulse, 3 average pace, and any other value falls to duration.
     */
    private void setNoGoalText(WorkoutViewHolder holder,UserHistory userHistoryModel,boolean isFemale){
        if(userHistoryModel.getWorkoutType() == null)
            return;
        // A full ring is drawn because there is no target to measure against.
        setRound(holder.icon_round,1.0f);
        switch (AppFunction.convertType(userHistoryModel.getWorkoutType())){
            case 0:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_distance_2));
                // The female and male branches differ only in the string resource; both fill the
                // same token with the same value.
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_no_goal_female)
                            , new String[]{"#valueWithMetric#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                            userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_no_goal_male)
                            , new String[]{"#valueWithMetric#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                            userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_calories_2));
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_no_goal_female)
                            , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataCalories())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_no_goal_male)
                            , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataCalories())}));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate_2));
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_no_goal_female)
                            , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataPulseAvg())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_no_goal_male)
                            , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataPulseAvg())}));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_pace_2));
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_pace_no_goal_female)
                            , new String[]{"#pace#"},new String[]{AppFunction.getPaceWithUnit(context,userHistoryModel.getDataPaceAvg(),userHistoryModel.getDataDistanceUnit())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_pace_no_goal_male)
                            , new String[]{"#pace#"},new String[]{AppFunction.getPaceWithUnit(context,userHistoryModel.getDataPaceAvg(),userHistoryModel.getDataDistanceUnit())}));
                break;
            default:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_time_2));
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_no_goal_female)
                            , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_no_goal_male)
                            , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                break;
        }
    }

    /**
     * Chooses the icon, the ring ratio and a reached or not-reached sentence from the recorded
     * value against the goal. Only case 0 catches a NullPointerException; in the other cases an
     * exception leaves getView.
     */
    private void setGolReachField(WorkoutViewHolder holder, UserHistory userHistoryModel, boolean isFemale){
        switch (AppFunction.convertType(userHistoryModel.getWorkoutType())){
            case 0:
                try{
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_distance_2));
                    // Float division: 3000 recorded against a goal of 5000 gives 0.6. A goal of 0
                    // gives Infinity, or NaN when both are 0, and no exception is thrown.
                    setRound(holder.icon_round,((float)userHistoryModel.getDataDistanceTotal() / userHistoryModel.getWorkoutParamFirst()));
                    // A recorded value equal to the goal counts as reached; the not-reached text
                    // also shows the goal, formatted with the same scaling and unit.
                    if(userHistoryModel.getDataDistanceTotal() >= userHistoryModel.getWorkoutParamFirst()){
                        if(isFemale)
                            holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_goal_reached_female)
                                    , new String[]{"#valueWithMetric#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                        else
                            holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_goal_reached_male)
                                    , new String[]{"#valueWithMetric#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                    }else {
                        if(isFemale)
                            holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_goal_not_reached_female)
                                    , new String[]{"#valueWithMetric#","#planValue#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())
                                    ,AppFunction.calculateDistance(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                        else
                            holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_distance_goal_not_reached_male)
                                    , new String[]{"#valueWithMetric#","#planValue#"},new String[]{AppFunction.calculateDistance(context,userHistoryModel.getDataDistanceTotal(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())
                                    ,AppFunction.calculateDistance(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getDataDistanceScaling(),
                                    userHistoryModel.getDataDistanceScalingFrac(),userHistoryModel.getDataDistanceUnit())}));
                    }
                }catch (NullPointerException ex){
                    // Drops the failing entry from the shared list. This is why getView checks the
                    // index again before using it.
                    if(userHistoryModel != null)
                    trainings.remove(userHistoryModel);
                    // Triggers a redraw of the list without the removed entry; the current row may
                    // keep the icon already set above.
                    notifyDataSetChanged();
                }
                break;
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_calories_2));
                // For example, 450 recorded against a goal of 400 passes 1.125 to the ring, and
                // the reached text is chosen.
                setRound(holder.icon_round,((float)userHistoryModel.getDataCalories() / userHistoryModel.getWorkoutParamFirst()));
                if(userHistoryModel.getDataCalories() >= userHistoryModel.getWorkoutParamFirst()){
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_goal_reached_female)
                                , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataCalories())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_goal_reached_male)
                                , new String[]{"#value#"},new String[]{String.valueOf(userHistoryModel.getDataCalories())}));
                }else{
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_goal_not_reached_female)
                                , new String[]{"#value#","#planValue#"},new String[]{String.valueOf(userHistoryModel.getDataCalories()),String.valueOf(userHistoryModel.getWorkoutParamFirst())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_calories_goal_not_reached_male)
                                , new String[]{"#value#","#planValue#"},new String[]{String.valueOf(userHistoryModel.getDataCalories()),String.valueOf(userHistoryModel.getWorkoutParamFirst())}));
                }
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate_2));
                // The ring is all or nothing here. See getPulsePercent.
                setRound(holder.icon_round, getPulsePercent(userHistoryModel));
                // The same sentence is used whether or not the average falls inside the range; it
                // shows the average, the minimum and the maximum.
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_goal_custom_female)
                            , new String[]{"#value#","#planMinValue#","#planMaxValue#"},new String[]{String.valueOf(userHistoryModel.getDataPulseAvg()),String.valueOf(userHistoryModel.getWorkoutParamFirst()),String.valueOf(userHistoryModel.getWorkoutParamSecond())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_goal_custom_male)
                            , new String[]{"#value#","#planMinValue#","#planMaxValue#"},new String[]{String.valueOf(userHistoryModel.getDataPulseAvg()),String.valueOf(userHistoryModel.getWorkoutParamFirst()),String.valueOf(userHistoryModel.getWorkoutParamSecond())}));
                break;
            case 3:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_pace_2));
                // The ratio is goal over average, the inverse of the other cases. An average of
                // 300 against a goal of 330 gives 1.1, and a larger average shrinks the ring.
                setRound(holder.icon_round,((float)userHistoryModel.getWorkoutParamFirst() / userHistoryModel.getDataPaceAvg() ));
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_pace_goal_set_female)
                            , new String[]{"#pace#","#planValue#"},new String[]{AppFunction.getPaceWithUnit(context,userHistoryModel.getDataPaceAvg(),userHistoryModel.getDataDistanceUnit()),
                            AppFunction.getPaceWithUnit(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getDataDistanceUnit())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_pace_goal_set_male)
                            , new String[]{"#pace#","#planValue#"},new String[]{AppFunction.getPaceWithUnit(context,userHistoryModel.getDataPaceAvg(),userHistoryModel.getDataDistanceUnit()),
                            AppFunction.getPaceWithUnit(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getDataDistanceUnit())}));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_time_2));
                // For example, 1200 recorded against a goal of 1800 gives about 0.67 and the
                // not-reached text with both durations.
                setRound(holder.icon_round,((float)userHistoryModel.getDataDuration() / userHistoryModel.getWorkoutParamFirst()));
                if(userHistoryModel.getDataDuration() >= userHistoryModel.getWorkoutParamFirst()){
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_reached_female)
                                , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_reached_male)
                                , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                }else{
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_not_reached_female)
                                , new String[]{"#timeWithMetric#","#planTimeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration()),
                                AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getWorkoutParamFirst())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_not_reached_male)
                                , new String[]{"#timeWithMetric#","#planTimeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration()),
                                AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getWorkoutParamFirst())}));
                }
                break;
            case 5:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_avg_heartrate_2));
                // The ring gets a fixed 2.0 rather than a ratio. The text names the zone computed
                // by AppFunction.calculateUsage from the two goal parameters.
                setRound(holder.icon_round,2.0f);
                if(isFemale)
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_goal_zone_female)
                            , new String[]{"#hrZoneName#"},new String[]{AppFunction.calculateUsage(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getWorkoutParamSecond())}));
                else
                    holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_heartrate_goal_zone_male)
                            , new String[]{"#hrZoneName#"},new String[]{AppFunction.calculateUsage(context,userHistoryModel.getWorkoutParamFirst(),userHistoryModel.getWorkoutParamSecond())}));
                break;
            default:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_time_2));
                // The ring here uses the goal-over-pace ratio from case 3, while the text below
                // compares duration with the goal as in case 4.
                setRound(holder.icon_round,((float)userHistoryModel.getWorkoutParamFirst() / userHistoryModel.getDataPaceAvg() ));
                if(userHistoryModel.getDataDuration() >= userHistoryModel.getWorkoutParamFirst()){
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_reached_female)
                                , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_reached_male)
                                , new String[]{"#timeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration())}));
                }else{
                    if(isFemale)
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_not_reached_female)
                                , new String[]{"#timeWithMetric#","#planTimeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration()),
                                AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getWorkoutParamFirst())}));
                    else
                        holder.historyTrainingText.setText(ResourceStringFormat.format(context.getString(R.string.traininghistory_time_goal_not_reached_male)
                                , new String[]{"#timeWithMetric#","#planTimeWithMetric#"},new String[]{AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getDataDuration()),
                                AppFunction.getMinAndSecFromSecound(context,userHistoryModel.getWorkoutParamFirst())}));
                }
                break;
        }
    }

    /**
     * Returns 1.0 only when the average lies strictly between the minimum and maximum goal values,
     * and 0.0 otherwise or when any of the three is null. For example, with a range of 120 to 150,
     * an average of 135 gives 1.0, and 150 gives 0.0.
     */
    private float getPulsePercent(UserHistory userHistory){
        if(userHistory.getWorkoutParamFirst() == null || userHistory.getWorkoutParamSecond() == null || userHistory.getDataPulseAvg() == null)
            return 0.0f;
        return userHistory.getWorkoutParamFirst() < userHistory.getDataPulseAvg() && userHistory.getWorkoutParamSecond() > userHistory.getDataPulseAvg() ? 1.0f : 0.0f;
    }

    /**
     * Passes the value through unchanged; callers send ratios above 1 (such as 1.125 or 2.0), and
     * AppFunction.getDrawableProgress alone decides how those are drawn.
     */
    private void setRound(ImageView burst,float percent){
        burst.setImageDrawable(AppFunction.getDrawableProgress(context, percent));
    }
}
