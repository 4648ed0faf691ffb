/*
 * Shows the user's workout achievements: summary totals, up to five personal records and the best
 * times over three distances, and marks items that are new since the last load. onCreateView binds
 * the views and starts two independent background loads. One is a Parse cloud function call whose
 * JSON reply fills the summary and records. The other is a Parse query on UserAchievements whose
 * rows are reduced to the best time per distance slot. Each load compares its fresh result with a
 * JSON snapshot saved in shared preferences, adds the number of new items to the shared counter
 * under NEW_ACHEVEMENTS_SHARE, saves the new snapshot and posts the count on the EventBus. New
 * items get a visible label and a Share event, and cleanNewAchiev later hides those labels.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.google.gson.Gson;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.EventBus.Application.UserBus;
import com.lorrera.lorrera.EventBus.ShareBus.Share;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.GlobalModel.AchievementsDistance;
import com.lorrera.lorrera.Model.Models.GlobalModel.ShareData;
import com.lorrera.lorrera.Model.Models.Parse.AchievementsRes;
import com.lorrera.lorrera.Model.Models.Parse.UserAchievements;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsFragment extends Fragment {


    Context context;
    /**
     * Last parsed reply from the getAchievements cloud function. setSummaryField reads it, so it
     * must be assigned before that call.
     */
    private AchievementsRes achievementsRes;
    @InjectView(R.id.number_of_workouts_text_af)
    TextViewCustomNormalFont numberOfWorkoutsTextAf;
    @InjectView(R.id.time_text_af)
    TextViewCustomNormalFont totalTimeTextAf;
    @InjectView(R.id.avg_heart_rate_text_aff)
    TextViewCustomNormalFont avgHeartRateTextAff;
    @InjectView(R.id.avg_pace_text_aff)
    TextViewCustomNormalFont avgPaceTextAff;
    @InjectView(R.id.distance_text_aff)
    TextViewCustomNormalFont totalDistanceTextAff;
    @InjectView(R.id.calories_text_aff)
    TextViewCustomNormalFont totalCaloriesBurnedTextAff;
    @InjectView(R.id.best_times_header)
    TextViewCustomNormalFont bestTimeTextHeader;
    @InjectView(R.id.new_history_progress)
    RelativeLayout progressBar;

    @InjectViews({R.id.best_time_text_1, R.id.best_time_text_2, R.id.best_time_text_3})
    List<TextViewCustomNormalFont> bestTimeHeaders;

    @InjectViews({R.id.best_time_date_1, R.id.best_time_date_2, R.id.best_time_date_3})
    List<TextViewCustomLightFont> bestTimeDate;

    @InjectViews({R.id.best_time_distance_text_1, R.id.best_time_distance_text_2, R.id.best_time_distance_text_3})
    List<TextView> bestTimeBelowImg;
    @InjectViews({R.id.best_time_distance_click_1, R.id.best_time_distance_click_2, R.id.best_time_distance_click_3})
    List<RelativeLayout> bestTimeClickButton;

    @InjectViews({R.id.image_record_1, R.id.image_record_2, R.id.image_record_3, R.id.image_record_4, R.id.image_record_5})
    List<ImageView> recordsIcons;
    @InjectViews({R.id.date_record_text1, R.id.date_record_text2, R.id.date_record_text3, R.id.date_record_text4, R.id.date_record_text5})
    List<TextViewCustomLightFont> recordsDates;
    @InjectViews({R.id.header_record_text1, R.id.header_record_text2, R.id.header_record_text3, R.id.header_record_text4, R.id.header_record_text5})
    List<TextViewCustomNormalFont> recordsHeaders;
    @InjectViews({R.id.record_area1, R.id.record_area2, R.id.record_area3, R.id.record_area4, R.id.record_area5})
    List<RelativeLayout> recordsArea;

    @InjectViews({R.id.best_time_new_1, R.id.best_time_new_2, R.id.best_time_new_3})
    List<TextViewCustomBoldFont> newBestTimeLabel;
    @InjectViews({R.id.new_record_text1, R.id.new_record_text2, R.id.new_record_text3, R.id.new_record_text4, R.id.new_record_text5})
    List<TextViewCustomBoldFont> newRecordLabel;

    /**
     * Running count of unseen achievements. Both loads reload it from preferences before adding to
     * it, so whichever callback runs second adds on top of the total the first one saved.
     */
    private int newAchievements = 0;
    /**
     * Number of cleanNewAchiev calls since new items were last found. Either load resets it to 0
     * when it finds something new.
     */
    private int showCounter;

    public AchievementsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        // Both loads run in parallel and each shows the progress container. Each also hides it
        // when it finishes, so the first load to finish already hides it.
        getUserTrainingsData(0);
        getDistanceRecords();
        return view;
    }

    /**
     * Fetches the summary and records from the cloud function, retrying while the reply reports
     * fewer than one workout. tryCounter counts attempts: calls with values 0 through 5 reach the
     * server, and the call with 6 posts NoAchiev instead, so at most six requests are made. When
     * there is no logged-in user, NoAchiev is posted at once.
     */
    public void getUserTrainingsData(final int tryCounter) {

        if (tryCounter > 5 || ParseUser.getCurrentUser() == null) {
            EventBus.getDefault().post(new UserBus().new NoAchiev());
            return;
        }

        showProgressBar();

        Map<String, String> dimensions = new HashMap<>();
        ParseCloud.callFunctionInBackground("getAchievements", dimensions, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                // The whole body sits in a try that swallows NullPointerException. A missing field
                // in the reply, such as a null workout count, therefore ends the callback without
                // posting any event.
                try {

                    // An error, or the literal reply "0", ends the callback before any view is
                    // touched.
                    if (e != null || object.toString().equalsIgnoreCase("0"))
                        return;

                    achievementsRes = new Gson().fromJson(object.toString(), AchievementsRes.class);

                    // A reply with no workouts is treated as not ready yet. The progress container
                    // is hidden and the request is repeated with the next attempt number, which
                    // shows the container again.
                    if(achievementsRes.getWorkoutNo().intValue() < 1) {
                        hideProgressBar();
                        getUserTrainingsData(tryCounter + 1);
                        return;
                    }

                    if(achievementsRes != null) {
                        List<AchievementsRes.Record> records = new ArrayList<>();

                        // Every record is optional. A missing records object or a null record
                        // is skipped, so the summary is still shown.
                        AchievementsRes.Records got = achievementsRes.getRecords();
                        // The five optional records are collected into one list, so list position
                        // rather than record type decides which row a record fills.
                        if(got != null) {
                            for (AchievementsRes.Record record : new AchievementsRes.Record[]{got.getLongestDistance(),
                                    got.getFastestPace(), got.getLongestTraining(), got.getMostCalories(), got.getHighestPulse()}) {
                                if (record != null) records.add(record);
                            }
                        }

                        // The list is passed to AppFunction.sortAchieements before the rows are
                        // filled, and its order afterwards decides which row each record lands in.
                        AppFunction.sortAchieements(records);
                        // The network callback can arrive after the fragment is detached. isAdded
                        // guards the getActivity and getString calls below.
                        if (isAdded()) {
                            setSummaryField();

                            // The previous reply is kept as raw JSON under ACHIEVEMENTS_SUMMARY.
                            // The default "0" means there is no earlier snapshot, so on a first
                            // load nothing counts as new.
                            String summary = SharePreferencesHelper.getInstance(getActivity()).getString(GlobalConstant.ACHIEVEMENTS_SUMMARY, "0");
                            newAchievements = SharePreferencesHelper.getInstance(getActivity()).getInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, 0);

                            if (!summary.equalsIgnoreCase("0")) {
                                int newSummary = AppFunction.countNewSummaryRecords(achievementsRes, new Gson().fromJson(summary, AchievementsRes.class));
                                newAchievements += newSummary;
                                if (newSummary > 0) showCounter = 0;
                            }

                            SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, newAchievements);
                            // The raw reply becomes the baseline for the next comparison, so each
                            // item is counted as new only once.
                            SharePreferencesHelper.getInstance(getActivity()).setString(GlobalConstant.ACHIEVEMENTS_SUMMARY, object.toString());

                            if (achievementsRes.getRecords() != null)
                                setRestRecordField(records);
                        }
                        hideProgressBar();
                        // This is posted even when nothing new was found, so listeners always
                        // receive the current total.
                        sentNewAchievEvent(newAchievements);
                    }
                } catch (NullPointerException npe) { }
            }
        });
    }

    /**
     * Fills the six summary views from achievementsRes. Calories, time, pace and distance are
     * truncated with intValue, while the heart rate is shown in its String.valueOf form. A null
     * total throws here, and the caller's catch absorbs it.
     */
    private void setSummaryField() {
        numberOfWorkoutsTextAf.setText(String.valueOf(achievementsRes.getWorkoutNo()));

        totalDistanceTextAff.setText(setDistance());
        totalCaloriesBurnedTextAff.setText(ResourceStringFormat.format(getString(R.string.shortvalues_calories), new String[]{"#value#"}, new String[]{String.valueOf(achievementsRes.getCalories().intValue())}));
        totalTimeTextAf.setText(AppFunction.getMinAndSecFromSecound(getActivity(), achievementsRes.getTime().intValue()));
        avgPaceTextAff.setText(AppFunction.getPaceWithUnit(getActivity(), achievementsRes.getAvgPace().intValue(), achievementsRes.getDistanceUnit().intValue()));
        avgHeartRateTextAff.setText(ResourceStringFormat.format(getString(R.string.shortvalues_pulse), new String[]{"#value#"}, new String[]{String.valueOf(achievementsRes.getAvgHeartRate())}));
    }

    /**
     * Summary unit codes are 1 for yards, 2 for meters and anything else for laps. For example,
     * distance 1500 with unit 2 puts "1500" into #numberOf# of the short meters string.
     */
    private String setDistance() {
        if(achievementsRes.getDistanceUnit().intValue() == 1) {
            return ResourceStringFormat.format(getString(R.string.achievements_times_short_yards), new String[]{"#numberOf#"}, new String[]{String.valueOf(achievementsRes.getDistance().intValue())});
        } else if(achievementsRes.getDistanceUnit().intValue() == 2) {
            return ResourceStringFormat.format(getString(R.string.achievements_times_short_meters), new String[]{"#numberOf#"}, new String[]{String.valueOf(achievementsRes.getDistance().intValue())});
        } else {
            return ResourceStringFormat.format(getString(R.string.achievements_times_short_laps), new String[]{"#numberOf#"}, new String[]{String.valueOf(achievementsRes.getDistance().intValue())});
        }
    }

    /**
     * Record unit codes differ from those in setDistance: 0 is laps, 2 is meters and anything else
     * is yards. The value is rounded rather than truncated, so 12.6 shows as 13. The text is set
     * on txt and also returned so it can be shared.
     */
    private String setDistanceField(AchievementsRes.Record record, TextViewCustomNormalFont txt) {
        AchievementsRes.LongestDistance distanceRecord = (AchievementsRes.LongestDistance)record;
        int unit = distanceRecord.getUnit();

        if(unit == 0) {
            String text = ResourceStringFormat.format(getString(R.string.achievements_records_distance_laps), new String[]{"#value#"}, new String[]{String.valueOf((int) Math.round(distanceRecord.getValue().doubleValue()))});
            txt.setText(text);
            return text;
        }
        else if(unit == 2) {
            String text = ResourceStringFormat.format(getString(R.string.achievements_records_distance_meters), new String[]{"#value#"}, new String[]{String.valueOf((int) Math.round(distanceRecord.getValue().doubleValue()))});
            txt.setText(text);
            return text;
        }
        else {
            String text = ResourceStringFormat.format(getString(R.string.achievements_records_distance_yards), new String[]{"#value#"}, new String[]{String.valueOf((int) Math.round(distanceRecord.getValue().doubleValue()))});
            txt.setText(text);
            return text;
        }
    }

    /**
     * Fills record row i from records[i]. The list holds at most five entries, matching the five
     * row views, and rows beyond its size keep their layout defaults.
     */
    private void setRestRecordField(List<AchievementsRes.Record> records) {
        for (int i = 0; i < records.size(); i++) {

            AchievementsRes.Record record = records.get(i);
            String text = "";

            // An empty or missing date blanks the row's date field.
            if (record.date != null && record.date.length() > 0)
                recordsDates.get(i).setText(AppFunction.getTextForHistyory(getActivity(), AppFunction.parseDateToDate(record.date)));
            else
                recordsDates.get(i).setText("");

            // Rows without a history id get no click listener, so tapping them does nothing.
            if(record.id != null  && record.id.length() > 0) {
                recordsArea.get(i).setOnClickListener(setOnItem(record.id));
            }

            // The record subtype picks the icon and the string template. Any record that is none
            // of the four checked types is treated as a longest-distance record and is cast
            // accordingly in setDistanceField.
            if(record instanceof AchievementsRes.MostCalories) {
                recordsIcons.get(i).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_calories));
                text = ResourceStringFormat.format(getString(R.string.achievements_records_calories), new String[]{"#value#"}, new String[]{String.valueOf(record.value.intValue())});
                recordsHeaders.get(i).setText(text);
            } else if(record instanceof AchievementsRes.HighestPulse) {
                recordsIcons.get(i).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.avg_heartrate));
                text = ResourceStringFormat.format(getString(R.string.achievements_records_pulse), new String[]{"#value#"}, new String[]{String.valueOf(record.value.intValue())});
                recordsHeaders.get(i).setText(text);
            } else if(record instanceof AchievementsRes.FastestPace) {
                recordsIcons.get(i).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_avg_pace));
                // Pace is formatted with the unit stored on the FastestPace record itself, not the
                // summary's unit.
                text = ResourceStringFormat.format(getString(R.string.achievements_records_pace), new String[]{"#value#"}, new String[]{AppFunction.getPaceWithUnit(getActivity(), record.value.intValue(), ((AchievementsRes.FastestPace) record).getDistanceUnit())});
                recordsHeaders.get(i).setText(text);
            } else if(record instanceof AchievementsRes.LongestTraining) {
                recordsIcons.get(i).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_time));
                text = ResourceStringFormat.format(getString(R.string.achievements_records_time), new String[]{"#value#"}, new String[]{AppFunction.getMinAndSecFromSecound(getActivity(), record.value.intValue())});
                recordsHeaders.get(i).setText(text);
            } else {
                recordsIcons.get(i).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_distance));
                text = setDistanceField(record, recordsHeaders.get(i));
            }

            // newAchiev is cleared on the record object once its label is shown. A non-empty text
            // is also posted as a share.
            if (records.get(i).newAchiev) {
                records.get(i).newAchiev = false;
                newRecordLabel.get(i).setVisibility(View.VISIBLE);

                if (text.length() > 0)
                    shareRecords(text);
            }
        }
    }

    /**
     * Loads every UserAchievements row for the current user. It includes the linked historyId
     * object because fillFieldWithAchievement reads the workout start date and object id from it.
     */
    private void getDistanceRecords() {
        showProgressBar();

        ParseQuery<UserAchievements> query = ParseQuery.getQuery("UserAchievements");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.include("historyId");
        query.findInBackground(new FindCallback<UserAchievements>() {
            @Override
            public void done(List<UserAchievements> list, ParseException e) {
                if (e == null && isAdded()) {
                    initDistanceRecords(list);
                }
            }
        });
    }

    /**
     * Reduces the rows to the record with the lowest value per slot: slot 0 is 100 or 4 laps, slot
     * 1 is 400 or 16 laps, and slot 2 is 1000 or 40 laps. range stores the unit per slot as 0 for
     * laps, 1 for yards and 2 for meters.
     */
    private void initDistanceRecords(List<UserAchievements> userAchievements) {
        UserAchievements[] distanceRecords = new UserAchievements[3];
        int[] range = new int[] { 0, 0 , 0};


        for (UserAchievements tempRecord : userAchievements) {
            // Lap types are checked first. Among them "40" is tested before "16", and any other
            // lap type goes to slot 0. A lap row takes a slot that is empty or whose held record
            // has a strictly higher value.
            if (tempRecord.getAchieType().contains("lap")) {
                if (tempRecord.getAchieType().contains("40")) {
                    if (distanceRecords[2] == null || distanceRecords[2].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                        distanceRecords[2] = tempRecord;
                        range[2] = 0;
                    }
                } else if (tempRecord.getAchieType().contains("16")) {
                    if (distanceRecords[1] == null || distanceRecords[1].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                        distanceRecords[1] = tempRecord;
                        range[1] = 0;
                    }
                } else {
                    if (distanceRecords[0] == null || distanceRecords[0].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                        distanceRecords[0] = tempRecord;
                        range[0] = 0;
                    }
                }
            } else if (tempRecord.getAchieType().contains("1000")) {
                // A non-lap row always displaces a lap record in its slot, whatever the values;
                // otherwise it needs a strictly lower value, so ties keep the earlier row.
                // Example: slot 2 holds a lap record of 900. A row whose type contains "1000" but
                // not "yard", with value 950, still replaces it and sets range[2] to 2.
                if (distanceRecords[2] == null || distanceRecords[2].getAchieType().contains("lap") || distanceRecords[2].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                    distanceRecords[2] = tempRecord;
                    range[2] = tempRecord.getAchieType().contains("yard") ? 1 : 2;
                }
            } else if (tempRecord.getAchieType().contains("400")) {
                if (distanceRecords[1] == null || distanceRecords[1].getAchieType().contains("lap") || distanceRecords[1].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                    distanceRecords[1] = tempRecord;
                    range[1] = tempRecord.getAchieType().contains("yard") ? 1 : 2;
                }
            } else {
                // Every remaining non-lap type, including one that mentions none of the distances,
                // competes for slot 0.
                if (distanceRecords[0] == null || distanceRecords[0].getAchieType().contains("lap") || distanceRecords[0].getAchieValue().intValue() > tempRecord.getAchieValue().intValue()) {
                    distanceRecords[0] = tempRecord;
                    range[0] = tempRecord.getAchieType().contains("yard") ? 1 : 2;
                }
            }
        }
        setField(distanceRecords, range);
    }

    /**
     * Maps a unit code to its short label template: 0 for laps, 1 for yards and anything else for
     * meters. These are the same codes stored in range.
     */
    private String shortDranslationForUnit(int item) {
        switch (item) {
            case 0:
                return getString(R.string.achievements_times_short_laps);
            case 1:
                return getString(R.string.achievements_times_short_yards);
            default:
                return getString(R.string.achievements_times_short_meters);
        }
    }


    /**
     * Uses the same unit codes as shortDranslationForUnit, but returns the long achievement
     * template that fills both #value# and #numberOf#.
     */
    private String translationForUnit(int item) {
        switch (item) {
            case 0:
                return getString(R.string.achievements_times_achievement_laps);
            case 1:
                return getString(R.string.achievements_times_achievement_yards);
            default:
                return getString(R.string.achievements_times_achievement_meters);
        }
    }

    /**
     * Fills the three best-time slots, then builds a JSON snapshot with keys a100, a400 and a1000,
     * each holding date and value. It compares this snapshot with the one saved under
     * ACHIEVEMENTS_DISTANCE and labels and shares each slot that AppFunction.newDistanceRecords
     * marks with 1. Empty slots store "0" in both fields.
     */
    private void setField(UserAchievements[] distanceRecords, int[] range) {
        try {
            if (isAdded()) {
                JSONObject objectAchievements = new JSONObject();
                JSONObject[] objects = new JSONObject[3];
                String[] distances = {"100", "400", "1000"};
                String[] distancesLaps = {"4", "16", "40"};
                // Per-slot achievement text kept for sharing. It stays "" for empty slots or when
                // filling failed. Arrays.asList gives a fixed-size list, so only set is used on
                // it.
                List<String> achievements = Arrays.asList("", "", "");

                for (int i = 0; i < objects.length; ++i) {
                    objects[i] = new JSONObject();
                    if (distanceRecords[i] != null)
                        achievements.set(i, fillFieldWithAchievement(distanceRecords, range, objects[i], i, distances[i], distancesLaps[i]));
                    else
                        fillWithNoBestTime(objects[i], i);
                }
                // Runs after the loop, when every empty slot has already been set to GONE.
                hideRecordHeaderIfNeeded();
                hideProgressBar();

                objectAchievements.put("a100", objects[0]);
                objectAchievements.put("a400", objects[1]);
                objectAchievements.put("a1000", objects[2]);

                String summary =  SharePreferencesHelper.getInstance(getActivity()).getString(GlobalConstant.ACHIEVEMENTS_DISTANCE, "0");
                newAchievements = SharePreferencesHelper.getInstance(getActivity()).getInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, 0);
                // The new snapshot is saved right after the old one is read into summary. The
                // default "0" means there is no prior snapshot, which skips the comparison.
                SharePreferencesHelper.getInstance(getActivity()).setString(GlobalConstant.ACHIEVEMENTS_DISTANCE, objectAchievements.toString());

                if (!summary.equalsIgnoreCase("0")) {
                    // Both snapshots are parsed through Gson into AchievementsDistance so that
                    // AppFunction can compare them slot by slot.
                    int[] result = AppFunction.newDistanceRecords(new Gson().fromJson(objectAchievements.toString(), AchievementsDistance.class),
                                                                  new Gson().fromJson(summary, AchievementsDistance.class));
                    attachNewLabel(result, achievements);
                    int newSummary = AppFunction.countNewDistanceRecords(result);
                    newAchievements += newSummary;
                    if (newSummary > 0) showCounter = 0;
                }

                SharePreferencesHelper.getInstance(getActivity()).setInt(GlobalConstant.NEW_ACHEVEMENTS_SHARE, newAchievements);
                sentNewAchievEvent(newAchievements);
            }
        } catch (JSONException e) { e.printStackTrace(); } catch (NullPointerException e) { e.printStackTrace(); }
    }

    /**
     * Puts the achievement text into #achievementText# of the sharing template and posts a Share
     * event built from ShareData with 1 and that text.
     */
    private void shareRecords(String achievements) {
        final String text = ResourceStringFormat.format(getString(R.string.posts_sharing_achievement), new String[]{"#achievementText#"}, new String[]{achievements});
        EventBus.getDefault().post(new Share(new ShareData(1, text)));
    }

    /**
     * Fills slot i's header, date, caption and click target, and writes date and value into
     * jsonObject. #value# is the time formatted from seconds, and #numberOf# is the distance, or
     * the lap count when range is 0; for example, slot 1 with range 0 gives "16". The value field
     * is the raw value, a space and the unit code, such as "95 2". A missing history row throws
     * NullPointerException, which returns "" and can leave jsonObject without fields.
     */
    private String fillFieldWithAchievement(UserAchievements[] distanceRecords, int[] range, JSONObject jsonObject, int i, String distance, String distanceLaps)throws JSONException {
        try {
            String dateRecord = AppFunction.getTextForHistyory(getActivity(), distanceRecords[i].getHistoryId().getWorkoutStartedAt());
            String achievements = ResourceStringFormat.format(translationForUnit(range[i]),  new String[]{"#value#", "#numberOf#"}, new String[]{AppFunction.getMinAndSecFromSecound(getActivity(), distanceRecords[i].getAchieValue().intValue()), range[i] != 0 ? distance : distanceLaps});

            bestTimeClickButton.get(i).setOnClickListener(setOnItem(distanceRecords[i].getHistoryId().getObjectId()));
            bestTimeHeaders.get(i).setText(achievements);
            bestTimeDate.get(i).setText(dateRecord);
            bestTimeBelowImg.get(i).setText(ResourceStringFormat.format(shortDranslationForUnit(range[i]), new String[]{"#numberOf#"}, new String[]{range[i] == 0 ? distanceLaps : distance}));
            jsonObject.put("date", distanceRecords[i].getHistoryId().getWorkoutStartedAt());
            jsonObject.put("value", distanceRecords[i].getAchieValue() + " " + range[i]);

            return achievements;
        } catch (NullPointerException npe) {
            return "";
        }
    }


    /**
     * Marks slot i as empty in the snapshot and hides its clickable area. hideRecordHeaderIfNeeded
     * relies on that GONE state.
     */
    private void fillWithNoBestTime(JSONObject jsonObject, int i) throws JSONException {
        jsonObject.put("date", "0");
        jsonObject.put("value", "0");
        bestTimeClickButton.get(i).setVisibility(View.GONE);
    }

    /**
     * result holds one entry per slot, and only 1 counts as a new best time. For such a slot the
     * label is shown and its text is shared, even if that text is "".
     */
    private void attachNewLabel(int[] result, List<String> achievements) {
        for (int i = 0; i < result.length; ++i) {
            if (result[i] == 1) {
                shareRecords(achievements.get(i));
                newBestTimeLabel.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The best-times header is hidden only when all three slots were empty.
     */
    private void hideRecordHeaderIfNeeded() {
        if ( bestTimeClickButton.get(0).getVisibility() == View.GONE &&
             bestTimeClickButton.get(1).getVisibility() == View.GONE &&
             bestTimeClickButton.get(2).getVisibility() == View.GONE ) {
                bestTimeTextHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the history screen for objectId only when the host is RootActivity and
     * changeFragmentIfNoInternet(2) returns true; in every other case the click does nothing.
     */
    private View.OnClickListener setOnItem(final String objectId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() instanceof RootActivity) {
                    if(!((RootActivity) getActivity()).changeFragmentIfNoInternet(2))
                        return;
                    Intent intent = new Intent(getActivity(), HistorySingleTrainingActivity.class);
                    intent.putExtra("id", objectId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };
    }

    /**
     * Posts the current total of unseen achievements. Both loads call this with the value they
     * have just saved.
     */
    private void sentNewAchievEvent(int newAchievCount) {
        UserBus.NewAchiev newAchiev = (new UserBus()).new NewAchiev();
        newAchiev.count = newAchievCount;
        EventBus.getDefault().post(newAchiev);
    }

    /**
     * Each call counts one showing. With showCounter at 0, the first two calls leave the labels
     * visible, and the third and every later call sets them INVISIBLE. Any exception, such as one
     * from unbound view lists, is printed and ignored.
     */
    public void cleanNewAchiev() {
        showCounter++;

        try {
            if (showCounter > 2) {
                for (View label : newBestTimeLabel)
                    label.setVisibility(View.INVISIBLE);

                for (View label : newRecordLabel)
                    label.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    private void showProgressBar() {progressBar.setVisibility(View.VISIBLE);}

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
