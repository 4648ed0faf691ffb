/*
 * Android screen that shows one user's profile: the name, a round avatar, workout totals and a
 * history chart that is either a bar chart or a line chart. onCreate binds the views, builds a
 * ProfilePresenter, wires the back button and calls viewReady. From then on the presenter fills
 * the screen through the IProfileView methods. initPresenter does not store the presenter itself,
 * so the ProfilePresenter constructor must pass it to registerPresenter before viewReady runs.
 * Picker selections go back to the presenter. initChart stores data, type, interval and unit in
 * fields that chooseChart reads on every later redraw.
 */
package com.lorrera.lorrera.View.Profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.squareup.picasso.Picasso;
import com.lorrera.lorrera.Activity.BaseActivity;
import com.lorrera.lorrera.Function.ChartsFuctions;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Presenter.Profile.IProfilePresenter;
import com.lorrera.lorrera.Presenter.Profile.ProfilePresenter;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.ProgressManager;
import com.lorrera.lorrera.UI.RoundedImage;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.IOptionsSelectedListener;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodElement;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerView;

import java.util.List;

public class ProfileActivity extends BaseActivity implements IProfileView {

    /**
     * Every field annotated with InjectView is null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.cancel_button)
    RelativeLayout _backButton;

    @InjectView(R.id.chart)
    LineChart _chart;

    @InjectView(R.id.chart_bar)
    BarChart _chartBar;

    @InjectView(R.id.legend_left)
    TextViewCustomBoldFont legendLeft;

    @InjectView(R.id.legend_right)
    TextViewCustomBoldFont legendRight;

    @InjectView(R.id.profile_photo)
    ImageView profilePhoto;

    @InjectView(R.id.user_name_title)
    TextViewCustomNormalFont _userNameTitle;

    @InjectView(R.id.unfollow_button)
    RelativeLayout _unfollowButton;

    /**
     * These six text views only ever receive strings the presenter has already formatted.
     */
    @InjectView(R.id.number_of_workouts_text_af)
    TextViewCustomNormalFont _numberOfWorkoutsTextAf;
    @InjectView(R.id.time_text_af)
    TextViewCustomNormalFont _totalTimeTextAf;
    @InjectView(R.id.avg_heart_rate_text_aff)
    TextViewCustomNormalFont _avgHeartRateTextAff;
    @InjectView(R.id.avg_pace_text_aff)
    TextViewCustomNormalFont _avgSpeedTextAff;
    @InjectView(R.id.distance_text_aff)
    TextViewCustomNormalFont _totalDistanceTextAff;
    @InjectView(R.id.calories_text_aff)
    TextViewCustomNormalFont _totalCaloriesBurnedTextAff;

    @InjectView(R.id.profile_time_period_picker)
    TimePeriodPickerView _profileTimePeriodPicker;

    @InjectView(R.id.chart_type_picker)
    TimePeriodPickerView _chartTypePicker;

    /**
     * Starts at 3, the pace line chart in chooseChart's numbering. initChart overwrites it with
     * each type it receives.
     */
    private int _currentlySelectedType = 3;
    /**
     * Interval in days, handed unchanged to both chart builders.
     */
    private int _currentlySelectedInterval;

    /**
     * Last history list given to initChart; selectChartType redraws from it without receiving new
     * data.
     */
    private List<UserHistory> _currentlySelectedTrainngData;
    private IProfilePresenter _presenter;

    /**
     * Intent extra keys. A caller that opens this screen puts the user id, name and avatar URL
     * under these keys, and the getXFromArgs methods read them back.
     */
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_USER_NAME = "userName";
    public static final String ARG_USER_PHOTO_URL = "avatarUrl";
    /**
     * Key handed to the chart type picker through setLastIndexKey.
     */
    private static final String LAST_CHART_KEY = "lastChart";
    /**
     * Border size passed to RoundedImage when the avatar is drawn.
     */
    private static final int PROFILE_BORDER_SIZE = 6;


    /**
     * Unit passed only to the bar chart builder; line charts are built without it.
     */
    private int _historyUnit;

    /**
     * The order matters. The layout must be set before inject can find views, and inject must run
     * before setOnClickListeners touches _backButton. The presenter must be registered before
     * viewReady, or _presenter is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);
        initPresenter();
        setOnClickListeners();
        _presenter.viewReady();
    }

    /**
     * The null check keeps a presenter that is already registered. Otherwise the new
     * ProfilePresenter is not stored here and only reaches _presenter through registerPresenter.
     */
    private void initPresenter() {
        if(_presenter == null){
            new ProfilePresenter(this, new ParseFunction());
        }
    }

    /**
     * Finishes through the superclass, then replaces the exit animation with a slide to the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    private void setOnClickListeners() {
        _backButton.setOnClickListener(_backButtonClickListener);
    }

    /**
     * The on-screen back button only notifies the presenter, while the system back key goes
     * straight to onBackPressed.
     */
    private View.OnClickListener _backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onBackPressed();
        }
    };

    /**
     * Attached only in showUnfollowButton, so the button does nothing before that call.
     */
    private View.OnClickListener _unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.unfollowButtonClicked();
        }
    };

    @Override
    public void setUserName(String userName) {
        _userNameTitle.setText(userName);
    }


    /*
     * Shows the chart view matching the selected type (0 distance, 1 calories, 2 time as bar
     * charts; 3 pace, 4 pulse as line charts), initialises it with the current data and sets
     * the legend text.
     */
    private void chooseChart(int selectedChart) {
        // A value outside 0 to 4 matches no case, which leaves visibility, data and legend
        // unchanged. For example, type 2 shows the bar chart, builds it with metric 2 and sets the
        // legend to the time string.
        switch (selectedChart){
            case 0: {
                _chart.setVisibility(View.INVISIBLE);
                _chartBar.setVisibility(View.VISIBLE);
                _chartBar.setVisibility(View.VISIBLE);
                // Bar charts get _historyUnit in addition to the data and interval.
                ChartsFuctions.initBarChart(this, _chartBar, _currentlySelectedTrainngData, 0, _currentlySelectedInterval, _historyUnit);
                setChartLegend(getString(R.string.charts_metric_distance));
                break;
            } case 1:{
                _chartBar.setVisibility(View.VISIBLE);
                _chart.setVisibility(View.INVISIBLE);
                _chartBar.setVisibility(View.VISIBLE);
                ChartsFuctions.initBarChart(this, _chartBar, _currentlySelectedTrainngData, 1, _currentlySelectedInterval, _historyUnit);
                ChartsFuctions.initBarChart(this, _chartBar, _currentlySelectedTrainngData, 1, _currentlySelectedInterval, _historyUnit);
                setChartLegend(getString(R.string.charts_metric_calories));
                break;
            } case 2:{
                _chart.setVisibility(View.INVISIBLE);
                _chartBar.setVisibility(View.VISIBLE);
                _chartBar.setVisibility(View.VISIBLE);
                ChartsFuctions.initBarChart(this, _chartBar, _currentlySelectedTrainngData, 2, _currentlySelectedInterval, _historyUnit);
                setChartLegend(getString(R.string.charts_metric_time));
                break;
            } case 3: {
                _chart.setVisibility(View.VISIBLE);
                _chartBar.setVisibility(View.INVISIBLE);
                _chart.setVisibility(View.VISIBLE);
                // The line chart builder takes the metric number but no history unit.
                ChartsFuctions.initHistoryChart(this, _chart, _currentlySelectedTrainngData, 3, _currentlySelectedInterval);
                setChartLegend(getString(R.string.charts_metric_pace));
                break;
            } case 4:{
                _chart.setVisibility(View.VISIBLE);
                _chartBar.setVisibility(View.INVISIBLE);
                _chart.setVisibility(View.VISIBLE);
                ChartsFuctions.initHistoryChart(this, _chart, _currentlySelectedTrainngData, 4, _currentlySelectedInterval);
                setChartLegend(getString(R.string.charts_metric_pulse));
                break;

            }
        }
        // Only the line chart view is invalidated here, whichever chart was just set up.
        this._chart.invalidate();

    }

    /**
     * Stores all four inputs before drawing, so a later selectChartType redraws with the same
     * data, interval and unit.
     */
    @Override
    public void initChart(List<UserHistory> historyData,int chartDataType, int intervalInDays, int historyUnit){
        _currentlySelectedTrainngData = historyData;
        _currentlySelectedType = chartDataType;
        _currentlySelectedInterval = intervalInDays;
        _historyUnit = historyUnit;
        chooseChart(chartDataType);
    }
    private void setChartLegend(String right, String left) {
        legendRight.setText(right);
        legendLeft.setText(left);
    }

    /**
     * Left legend names the metric. It is made visible each time, because the two-argument
     * overload does not touch visibility.
     */
    private void setChartLegend(String left) {
        legendLeft.setVisibility(View.VISIBLE);
        legendLeft.setText(left);
    }

    /**
     * Right legend holds the time unit, set by setChartWeekMetric or setChartMonthMetric.
     */
    private void setChartLegendTime(String right) {
        legendRight.setVisibility(View.VISIBLE);
        legendRight.setText(right);
    }

    /**
     * The adapter is set up before the items are set, and the listener is attached last.
     */
    @Override
    public void setupTimePeriodPicker(List<TimePeriodElement> data) {
        this._profileTimePeriodPicker.setupDefaultAdapter();
        this._profileTimePeriodPicker.setItems(data);
        this._profileTimePeriodPicker.setOnOptionsSelectedListener(_optionsSelected);
    }

    /**
     * Forwards the label and numeric key of the chosen period and drops its list position.
     */
    private IOptionsSelectedListener _optionsSelected = new IOptionsSelectedListener() {
        @Override
        public void timePeriodSelected(int position, String value, float key) {
            _presenter.timePeriodSelected(value, key);
        }
    };

    /**
     * Only the key is forwarded, which the presenter receives as the chosen chart type.
     */
    private IOptionsSelectedListener _chartTypePickerOptionsSelected = new IOptionsSelectedListener() {
        @Override
        public void timePeriodSelected(int position, String value, float key) {
            _presenter.chartTypeSelected( key);
        }
    };

    /**
     * Hides both charts while loading. hideIndicator does not show them again; the next
     * chooseChart makes one visible.
     */
    @Override
    public void showIndicator() {
        this._chart.setVisibility(View.INVISIBLE);
        this._chartBar.setVisibility(View.INVISIBLE);
        ProgressManager.showProgress(this);
    }

    @Override
    public void hideIndicator() {
        ProgressManager.hideProgress();
    }

    @Override
    public float getCurrentlySelectedTimePeriodPickerValue() {
        return this._profileTimePeriodPicker.getCurrentlySelectedValue();
    }

    @Override
    public void showNumberOfWorkouts(String numberOfWorkouts) {
        this._numberOfWorkoutsTextAf.setText(numberOfWorkouts);
    }

    @Override
    public void showTotalDistance(String totalDistance) {
        this._totalDistanceTextAff.setText(totalDistance);
    }

    @Override
    public void showTotalCalories(String totalCalories) {
        this._totalCaloriesBurnedTextAff.setText(totalCalories);
    }

    @Override
    public void showTotalTime(String totalTime) {
        this._totalTimeTextAf.setText(totalTime);
    }

    @Override
    public void showAverageHeartRate(String averageHeartRate) {
        this._avgHeartRateTextAff.setText(averageHeartRate);
    }

    @Override
    public void showAverageSpeed(String averageSpeed) {
        this._avgSpeedTextAff.setText(averageSpeed);
    }

    /**
     * GONE removes the button from the layout instead of leaving an empty space.
     */
    @Override
    public void hideUnfollowButton() {
        this._unfollowButton.setVisibility(View.GONE);
    }

    /**
     * The click listener is attached here, so the button only reacts once it has been shown.
     */
    @Override
    public void showUnfollowButton() {
        this._unfollowButton.setVisibility(View.VISIBLE);
        this._unfollowButton.setOnClickListener(_unfollowButtonClickListener);
    }

    /**
     * The custom layout, last-index key and title setting are applied before setupDefaultAdapter
     * and setItems, followed by the listener as in the time period picker.
     */
    @Override
    public void setupCharTypePicker(List<TimePeriodElement> data) {
        _chartTypePicker.setCustomLayout(R.layout.layout_chart_chooser);
        _chartTypePicker.setLastIndexKey(LAST_CHART_KEY);
        _chartTypePicker.disableHideTitleBackground();
        _chartTypePicker.setupDefaultAdapter();
        _chartTypePicker.setItems(data);
        _chartTypePicker.setOnOptionsSelectedListener(_chartTypePickerOptionsSelected);
    }

    /**
     * Redraws from the stored history but does not update _currentlySelectedType.
     */
    @Override
    public void selectChartType(int chartType) {
        chooseChart(chartType);
    }

    @Override
    public float getCurrentlySelectedCharType() {
        return this._chartTypePicker.getCurrentlySelectedValue();
    }

    /**
     * setResult hands the code to the activity that started this one when this screen finishes.
     */
    @Override
    public void setUpdateNeededResultCode(int resultCode) {
        setResult(resultCode);
    }

    @Override
    public void setChartWeekMetric() {
        setChartLegendTime(getString(R.string.charts_metric_week));
    }

    @Override
    public void setChartMonthMetric() {
        setChartLegendTime(getString(R.string.charts_metric_month));
    }

    @Override
    public void registerPresenter(IProfilePresenter iProfilePresenter) {
        _presenter = iProfilePresenter;
    }

    /**
     * Goes through onBackPressed, so the slide-out animation also runs when the presenter closes
     * the screen.
     */
    @Override
    public void exitProfileScreen() {
        onBackPressed();
    }

    /**
     * getStringExtra returns null when the caller did not set this extra.
     */
    @Override
    public String getUserIdFromArgs() {
        return getIntent().getStringExtra(ARG_USER_ID);
    }

    @Override
    public String getUserNameFromArgs() {
        return getIntent().getStringExtra(ARG_USER_NAME);
    }

    @Override
    public String getAvatarUrlFromArgs() {
        return getIntent().getStringExtra(ARG_USER_PHOTO_URL);
    }

    /**
     * Picasso loads the image asynchronously and shows the same drawable while loading and on
     * error. The loaded image is cropped round with a border of PROFILE_BORDER_SIZE.
     */
    @Override
    public void setAvatar(String avatarUrl) {
        Picasso.with(this).load(avatarUrl)
                .error(R.drawable.check_my_phone_contacts)
                .placeholder(R.drawable.check_my_phone_contacts)
                .transform(new RoundedImage(true, PROFILE_BORDER_SIZE))
                .into(profilePhoto);
    }

    /**
     * The activity itself serves as the Context the presenter asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
