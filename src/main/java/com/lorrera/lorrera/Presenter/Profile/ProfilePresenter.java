/*
 * Drives a profile screen by pulling arguments from the view, loading workout history through the
 * API manager and pushing a chart and summary totals back to it. The constructor registers with
 * the view and shows the loading indicator. viewReady() reads the user id, name and avatar,
 * decides whether the unfollow button shows, fills both pickers from string resources, then
 * requests history. Each history result replaces _userHistory, rebuilds the chart and summary, and
 * hides the indicator. Unfollow is two async steps: fetch the friend records, pick the one for
 * _userId, request the unfollow, then exit. viewReady() must run first, since downloads use
 * _userId and chart building reads _periodPickerValues.
 */
package com.lorrera.lorrera.Presenter.Profile;

import android.content.Context;

import com.parse.ParseUser;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Function.parse.IApiManager;
import com.lorrera.lorrera.Function.parse.IParseCallback;
import com.lorrera.lorrera.Model.Models.Parse.UserFriend;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.DateUtils;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerUtils;
import com.lorrera.lorrera.View.Profile.IProfileView;

import java.util.Date;
import java.util.List;

public class ProfilePresenter implements IProfilePresenter {

    //region fields
    private IProfileView _profileView;
    /**
     * Every API call returns through one of the callback fields below, not by return value.
     */
    private IApiManager _apiManager;
    /**
     * Null until viewReady(); history downloads and the friend lookup both use it.
     */
    private String _userId;
    /**
     * Holds the most recent history result; each load overwrites it.
     */
    private List<UserHistory> _userHistory;
    private String _userName;
    /**
     * Filled by initPeriodPicker(); getTimeInterval() reads indexes 0 to 2, so the array needs at
     * least three entries.
     */
    private String[] _periodPickerValues;
    //endregion

    //region constructors
    public ProfilePresenter(IProfileView profileView, IApiManager apiManager){
        _profileView = profileView;
        _apiManager = apiManager;
        registerPresenter();
        // The indicator stays up until the first history load succeeds or fails.
        _profileView.showIndicator();
    }
    //endregion

    //region IParse callbacks
    private IParseCallback _getHistoryDataCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            _profileView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object o) {
            // The API manager is expected to deliver a List<UserHistory>; the cast is unchecked.
            // The chart is built before the summary, and the indicator is hidden only after both.
            _userHistory = (List<UserHistory>)o;
            initChart();
            loadUserProfileDataToView(_userHistory);
            _profileView.hideIndicator();
        }
    };

    private IParseCallback _unfollowCallback = new IParseCallback() {
        @Override
        public void onSuccess() {
            _profileView.hideIndicator();
            // Result code 200 is set before exiting so it goes with the closing screen.
            _profileView.setUpdateNeededResultCode(200);
            _profileView.exitProfileScreen();
        }

        @Override
        public void onError() {
            _profileView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object o) {

        }
    };

    private IParseCallback _getFreindDataCallback = new IParseCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            _profileView.hideIndicator();
        }

        @Override
        public void onDataLoaded(Object o) {
            List<UserFriend> friendList = (List<UserFriend>) o;
            // If no record's friend user id matches _userId, null is passed to the unfollow call.
            UserFriend currentUser = findCurrentUserData(friendList);
            _apiManager.unfollowCurrentUser(currentUser, _unfollowCallback);
        }
    };
    //endregion

    //region private methods
    private void initChart(){
        // The view reports the chart type as a float; it is truncated to an int here.
        int chartType = (int)_profileView.getCurrentlySelectedCharType();
        initChartData(chartType);
    }

    private void initChartData(int chartType) {
        // getTimeInterval() also sets the chart's week or month metric on the view as a side
        // effect.
        _profileView.initChart(_userHistory, chartType, getTimeInterval(), getUnit(_userHistory));
    }

    private int getTimeInterval() {
        // The selected period is truncated and turned into text, so 2.7f becomes "2".
        String currentChartTypeValue = Integer.toString((int)_profileView.getCurrentlySelectedTimePeriodPickerValue());
        int interval = 0;
        // Matching is by substring, tested against indexes 0, 1 and 2 in that order, and the first
        // hit wins. Index 0 gives the week metric with interval 0; no hit at all gives 12.
        if (_periodPickerValues[0].contains(currentChartTypeValue)){
            _profileView.setChartWeekMetric();
        } else
        if (_periodPickerValues[1].contains(currentChartTypeValue)){
            _profileView.setChartMonthMetric();
            interval =  3;
        } else
        if (_periodPickerValues[2].contains(currentChartTypeValue)){
            _profileView.setChartMonthMetric();
            interval =  6;
        } else {
            _profileView.setChartMonthMetric();
            interval = 12;
        }
        return interval;
    }

    private UserFriend findCurrentUserData(List<UserFriend> friendList) {
        // Linear scan that returns the first matching record, or null when none matches or the
        // list is empty.
        for (UserFriend item : friendList){
            if (item.getFriendUserId().equals(_userId)){
                return item;
            }
        }
        return null;
    }

    private void loadUserProfileDataToView(List<UserHistory> userHistory) {
        fillSummaryField(userHistory);
    }

    private void registerPresenter() {
        _profileView.registerPresenter(this);
    }
    //endregion

    //region IProfilePresenter methods
    @Override
    public void onBackPressed() {
        _profileView.exitProfileScreen();
    }

    @Override
    public void unfollowButtonClicked() {
        _profileView.showIndicator();
        _apiManager.getFriendDataForCurrentUser(_userId, _getFreindDataCallback);
    }

    @Override
    public void viewReady() {
        // The arguments are read first because checkIfMe() and the history download depend on
        // _userId.
        _userId = _profileView.getUserIdFromArgs();
        _userName = _profileView.getUserNameFromArgs();
        checkIfMe(_userId);
        String url = _profileView.getAvatarUrlFromArgs();
        // The pickers are set up before getUserHistoryData(), which reads the selected period. The
        // history callback also needs _periodPickerValues.
        initPeriodPicker();
        initChartTypePicker();
        loadUrlToView(url);
        loadBasicProfileDataToView();
        getUserHistoryData();
    }

    private void checkIfMe(String userId) {
        // With no logged-in user or no object id, the unfollow button is shown.
        if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getObjectId() != null){
            if (ParseUser.getCurrentUser().getObjectId().equals(userId)){
                //Target user is the same as logged in user. Hide unfollow button.
                _profileView.hideUnfollowButton();
            } else {
                _profileView.showUnfollowButton();
            }
        } else {
            _profileView.showUnfollowButton();
        }
    }

    private void loadUrlToView(String url) {
        _profileView.setAvatar(url);
    }

    private void getUserHistoryData() {
        float timePeriod = _profileView.getCurrentlySelectedTimePeriodPickerValue();
        String date = getDateForCurrentValue(timePeriod);
        downloadDataForCurrentUser(date);
    }

    private void loadBasicProfileDataToView() {
        _profileView.setUserName(_userName);
    }

    @Override
    public void timePeriodSelected(String value, float val) {
        // Only the float value is used; the label string is ignored. The indicator is shown here
        // because the constructor's indicator only covers the first load.
        String date = getDateForCurrentValue(val);
        _profileView.showIndicator();
        downloadDataForCurrentUser(date);
    }

    @Override
    public void chartTypeSelected(float value) {
        // This changes only the chart type on the view and triggers no new download.
        _profileView.selectChartType((int)value);
    }

    private void downloadDataForCurrentUser(String date) {
        // The date string is passed through unchanged, including the empty string produced for the
        // -1 period.
        _apiManager.getUserHistoryData(date, _userId, _getHistoryDataCallback);
    }

    private String getDateForCurrentValue(float value) {
        String date = "";
        // A period of -1 yields an empty date; any other value is converted to a date and then
        // formatted.
        if (value != -1) {
            Date calData = TimePeriodPickerUtils.getDateForTimePeriod(value);
            date = DateUtils.getStringFromDate(calData);
        }
        return date;
    }

    private void initPeriodPicker(){
        Context context = _profileView.getContext();
        String[] periodPickerLabels = context.getResources().getStringArray(R.array.period_picker_item_labels);
        String[] periodPickerValues = context.getResources().getStringArray(R.array.period_picker_values);
        List<TimePeriodElement> elems = TimePeriodPickerUtils.generateTimePeriodElemtsList(periodPickerLabels, periodPickerValues);
        // Kept so getTimeInterval() can match the selected period later.
        this._periodPickerValues = periodPickerValues;
        _profileView.setupTimePeriodPicker(elems);
    }

    private void initChartTypePicker() {
        Context context = _profileView.getContext();
        String[] chartTypeLabels = context.getResources().getStringArray(R.array.chart_type_item_labels);
        String[] chartValues = context.getResources().getStringArray(R.array.chart_type_values);
        // Chart types reuse the time period element list builder, pairing labels with values in
        // the same way.
        List<TimePeriodElement> elems = TimePeriodPickerUtils.generateTimePeriodElemtsList(chartTypeLabels, chartValues);
        _profileView.setupCharTypePicker(elems);
    }

    /**
     * Returns the distance unit shared by all workouts, or 0. It returns 0 when the list is null
     * or empty, when any entry's unit is null or 0, or when the units disagree. For example, units
     * [2,2] give 2, while [2,1] and [2,null] give 0.
     */
    private int getUnit(List<UserHistory> workouts) {
        int distanceUnit;
        if (workouts != null && workouts.size()>=1 ) {
            distanceUnit = -1;
            for (UserHistory h : workouts) {
                if (h.getDataDistanceUnit() != null && h.getDataDistanceUnit() != 0) {
                    if (distanceUnit == -1) {
                        distanceUnit = h.getDataDistanceUnit();
                    } else {
                        if (distanceUnit != h.getDataDistanceUnit().intValue()) {
                            return 0;
                        }
                    }
                } else {
                    return 0;
                }
            }

            return distanceUnit;
        }
        return 0;
    }

    /**
     * workouts must be non-null, because size() is called on it directly. An empty list gives zero
     * totals and "0" for both pulse and pace.
     */
    private void fillSummaryField(List<UserHistory> workouts){
        int distanceUnit = getUnit(workouts);

        long nrWorkouts =workouts.size();
        long totalCalories  =0;
        long totalDuration  =0;
        long totalDistance  =0;
        long totalHr        =0;
        long totalSpeedAvg =0;
        long nrHrNonNull =0;

        for (UserHistory hist : workouts)
        {
            long distance = 0;
            if (hist.getDataDistanceTotal() != null) {
                // With unit 0, the raw distance totals are summed; otherwise each total is
                // converted with its scaling values first.
                if (distanceUnit == 0) {
                    distance = hist.getDataDistanceTotal();
                } else {
                    distance = AppFunction.calculateDistanceInt(
                            hist.getDataDistanceTotal(),
                            hist.getDataDistanceScaling(),
                            hist.getDataDistanceScalingFrac());
                }
                totalDistance  += distance;
            }
            if (hist.getDataCalories() != null)
                totalCalories  += hist.getDataCalories();
            // Zero or missing pulses are left out of the average's count. For example, pulses 120,
            // 0 and 140 give 260 / 2 = 130.
            if (hist.getDataPulseAvg() != null && hist.getDataPulseAvg() !=0){
                totalHr        += hist.getDataPulseAvg();
                nrHrNonNull++;}
            if (hist.getDataDuration() != null)
                totalDuration  += hist.getDataDuration();
            // Pace is later divided by the count of all workouts, including those with a null
            // pace. For example, paces 300 and null give 300 / 2 = 150, using integer division.
            if (hist.getDataPaceAvg() != null)
                totalSpeedAvg  +=   hist.getDataPaceAvg();
        }
        Context context = _profileView.getContext();

        String calories = ResourceStringFormat.format(context.getString(R.string.shortvalues_calories),
                new String[]{"#value#"}, new String[]{String.valueOf(totalCalories)});
        String time = AppFunction.getMinAndSecFromSecound(context,totalDuration);
        String distance = AppFunction.getShortDistance(context,distanceUnit,String.valueOf(totalDistance));
        String hr = nrHrNonNull > 0 ? ResourceStringFormat.format(context.getString(R.string.shortvalues_pulse),
                new String[]{"#value#"}, new String[]{String.valueOf(totalHr / nrHrNonNull)}) : "0";
        // The average pace is truncated to an int before formatting with the shared distance unit.
        String rrAvg = workouts.size() > 0 ? (AppFunction.getPaceWithUnit(context,(int)(totalSpeedAvg/workouts.size()),distanceUnit)):"0";
        _profileView.showNumberOfWorkouts(String.valueOf(nrWorkouts));

        _profileView.showTotalDistance(String.valueOf(distance));
        _profileView.showTotalCalories(String.valueOf(calories));
        _profileView.showTotalTime(String.valueOf(time));
        _profileView.showAverageHeartRate(String.valueOf(hr));
        _profileView.showAverageSpeed(String.valueOf(rrAvg));
        _profileView.showNumberOfWorkouts(String.valueOf(workouts.size()));
    }

    //endregion
}
