/*
 * Contract between the profile presenter and the screen that shows one user's training history.
 * The presenter pushes preformatted strings, chart data and picker items into the view, and reads
 * the current picker selections back as floats. It also pulls the user id, name and avatar URL
 * that the view was started with.
 */
package com.lorrera.lorrera.View.Profile;

import android.content.Context;

import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Presenter.Profile.IProfilePresenter;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;

import java.util.List;

public interface IProfileView {
    public void setUserName(String userName);
    /**
     * chartType uses the numbering that ProfileActivity.chooseChart switches on: 0 to 2 are bar
     * charts and 3 to 4 are line charts.
     */
    public void initChart(List<UserHistory> chartData, int chartType, int intervalInDays, int historyUnit);
    public void setupTimePeriodPicker(List<TimePeriodElement> data);
    public void showIndicator();
    public void hideIndicator();
    public float getCurrentlySelectedTimePeriodPickerValue();
    public void showNumberOfWorkouts(String numberOfWorkouts);
    public void showTotalDistance(String totalDistance);
    public void showTotalCalories(String totalCalories);
    public void showTotalTime(String totalTime);
    public void showAverageHeartRate(String averageHeartRate);
    public void showAverageSpeed(String averageSpeed);
    public void hideUnfollowButton();
    public void showUnfollowButton();
    public void setupCharTypePicker(List<TimePeriodElement> data);
    public void selectChartType(int chartType);
    public float getCurrentlySelectedCharType();
    public void setUpdateNeededResultCode(int resultCode);
    public void setChartWeekMetric();
    public void setChartMonthMetric();
    /**
     * ProfileActivity assigns its presenter only here, so this has to run before that activity
     * calls viewReady.
     */
    public void registerPresenter(IProfilePresenter iProfilePresenter);
    public void exitProfileScreen();
    public String getUserIdFromArgs();
    public String getUserNameFromArgs();
    public String getAvatarUrlFromArgs();
    public void setAvatar(String avatarUrl);
    public Context getContext();
}
