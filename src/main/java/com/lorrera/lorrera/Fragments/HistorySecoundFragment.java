/*
 * Shows the current Parse user's training history: a ListView of UserHistory records whose header
 * holds a line or bar chart, a metric dropdown, a period dropdown and summary totals. onCreateView
 * binds views and wires the period dropdown, which at once selects its first entry and starts a
 * background query. Each query result is stored in trainings and then redraws the selected chart,
 * rebuilds the list adapter and fills the totals. The fields interval, selectedChart and
 * historyUnit carry the current period, metric and distance unit between clicks and query
 * callbacks.
 */
package com.lorrera.lorrera.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.lorrera.lorrera.Activity.HistorySingleTrainingActivity;
import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Adapters.HistoryTrainingAdapter;
import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ChartsFuctions;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomBoldFont;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;
import com.lorrera.lorrera.UI.TextViewCustomNormalFont;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.View.CustomView.TimePeriodPicker.TimePeriodPickerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Training history main view.
 */

public class HistorySecoundFragment extends Fragment {

    /**
     * Bound by the generated view injector in onCreateView; the header view is added to it only
     * once data arrives.
     */
    @InjectView(R.id.history_list_view)
    ListView workoutListView;
    /**
     * Overlay shown while a period query runs and set to GONE when its result is applied.
     */
    @InjectView(R.id.new_history_progress)
    RelativeLayout progressBar;

    /**
     * Inflated without a parent so it can be added to the list later; it holds every chart,
     * chooser and summary widget.
     */
    View header;
    /**
     * Rebuilt on each query result and null until the first one arrives, which onResume checks.
     */
    HistoryTrainingAdapter adapter;

    TextViewCustomNormalFont trainingCount;
    TextViewCustomNormalFont sumTime;
    TextViewCustomNormalFont sumDistance;
    TextViewCustomNormalFont sumCalorie;
    TextViewCustomNormalFont sumPulse;
    TextViewCustomNormalFont sumPace;

    TextViewCustomBoldFont legendLeft;
    TextViewCustomBoldFont legendRight;

    LineChart chart;
    BarChart chartBar;

    /**
     * Month span handed to the chart functions: 0 for the six-week period, otherwise 3, 6 or 12.
     */
    private int interval = 0;
    /**
     * Index of the chosen metric, kept by selectItem so that a new period query redraws the same
     * chart.
     */
    private int selectedChart = 0;

    /**
     * Distance unit chosen by getUnit from the latest query; 0 sums raw distances in the totals,
     * any other value converts each record's distance first.
     */
    private int historyUnit = 0;

    /**
     * Holds the last instance made by newInstance.
     */
    public static HistorySecoundFragment fragment;

    //Main chart chooser items
    LinearLayout chooseButton;
    /**
     * Dropdown panel with the five metric buttons, toggled between VISIBLE and INVISIBLE.
     */
    LinearLayout chartChooserArea;
    TextViewCustomBoldFont chartChooserMainText;
    ImageView chartChooseArrow;
    /**
     * Metric buttons and their labels share an index: 0 distance, 1 calories, 2 duration, 3 pace,
     * 4 pulse, matching the cases in chooseChart.
     */
    List<RelativeLayout> buttonsChartChooser;
    List<TextViewCustomLightFont> textsChartsChooser;

    //Time chooser items
    LinearLayout chooseTimeButton;
    LinearLayout chooseTimeArea;
    TextViewCustomNormalFont chooserTimeMainText;
    ImageView timeChooserArrow;
    /**
     * Period buttons and labels share an index: 0 six weeks, 1 three months, 2 six months, 3 a
     * year, matching chooseTime.
     */
    List<RelativeLayout> buttonsTimeChooser;
    List<TextViewCustomLightFont> textsTimeChooser;

    /**
     * Latest query result; it may be null, and list clicks index it with an offset of one for the
     * header.
     */
    List<UserHistory> trainings;

    /**
     * Stores the new instance in the static field before returning it.
     */
    public static HistorySecoundFragment newInstance() {
        fragment = new HistorySecoundFragment();
        return fragment;
    }

    public HistorySecoundFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since a Fragment returns its root view rather than adding it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        ButterKnife.inject(this, view);

        // Header widgets are looked up here once; later methods read the fields this call sets.
        header = inflater.inflate(R.layout.header_history_list, null);
        initHeaderView(header);

        // Must follow initHeaderView because it uses the period widgets; it also starts the first
        // data query.
        initTimeChooser();

        setOnItem();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a query result, so a resume before that skips the refresh.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Called from each query callback: stores the records, draws the chart for chartId, then
     * resets the metric dropdown's listeners and labels.
     */
    private void initCharts(List<UserHistory> trn, int chartId) {
        this.trainings = trn;

        chooseChart(chartId);
        initChartChooser(chartId);
    }

    /**
     * Only looks up header widgets and fills the chooser lists in button order; no listeners or
     * text are set here.
     */
    private void initHeaderView(View header) {
        chart = (LineChart) header.findViewById(R.id.chart);
        chartBar = (BarChart) header.findViewById(R.id.chart_bar);

        trainingCount = (TextViewCustomNormalFont) header.findViewById(R.id.training_count);
        sumTime = (TextViewCustomNormalFont) header.findViewById(R.id.sum_time);
        sumCalorie = (TextViewCustomNormalFont) header.findViewById(R.id.sum_calories);

        sumDistance = (TextViewCustomNormalFont) header.findViewById(R.id.sum_distance);
        sumPulse = (TextViewCustomNormalFont) header.findViewById(R.id.sum_pulse);
        sumPace = (TextViewCustomNormalFont) header.findViewById(R.id.sum_pace);

        //Time chooser
        chooseTimeButton = (LinearLayout) header.findViewById(R.id.choose_time_button);
        chooseTimeArea = (LinearLayout) header.findViewById(R.id.time_chooser_area);
        chooserTimeMainText = (TextViewCustomNormalFont) header.findViewById(R.id.time_choser_main_text);
        timeChooserArrow = (ImageView) header.findViewById(R.id.time_chooser_arrow);
        buttonsTimeChooser = new ArrayList<>();
        buttonsTimeChooser.add((RelativeLayout) header.findViewById(R.id.button_time_history));
        buttonsTimeChooser.add((RelativeLayout) header.findViewById(R.id.button_time_history2));
        buttonsTimeChooser.add((RelativeLayout) header.findViewById(R.id.button_time_history3));
        buttonsTimeChooser.add((RelativeLayout) header.findViewById(R.id.button_time_history4));
        textsTimeChooser = new ArrayList<>();
        textsTimeChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_time_history));
        textsTimeChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_time_history2));
        textsTimeChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_time_history3));
        textsTimeChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_time_history4));

        //Chart chooser
        buttonsChartChooser = new ArrayList<>();
        buttonsChartChooser.add((RelativeLayout) header.findViewById(R.id.button_chart1));
        buttonsChartChooser.add((RelativeLayout) header.findViewById(R.id.button_chart2));
        buttonsChartChooser.add((RelativeLayout) header.findViewById(R.id.button_chart3));
        buttonsChartChooser.add((RelativeLayout) header.findViewById(R.id.button_chart4));
        buttonsChartChooser.add((RelativeLayout) header.findViewById(R.id.button_chart5));

        textsChartsChooser = new ArrayList<>();
        textsChartsChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_chart1));
        textsChartsChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_chart2));
        textsChartsChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_chart3));
        textsChartsChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_chart4));
        textsChartsChooser.add((TextViewCustomLightFont) header.findViewById(R.id.text_chart5));

        chartChooserMainText = (TextViewCustomBoldFont) header.findViewById(R.id.chart_choser_main_text);
        chooseButton = (LinearLayout) header.findViewById(R.id.choose_chart_button);
        chartChooserArea = (LinearLayout) header.findViewById(R.id.chart_chooser_area);
        legendLeft = (TextViewCustomBoldFont) header.findViewById(R.id.legend_left);
        legendRight = (TextViewCustomBoldFont) header.findViewById(R.id.legend_right);
        chartChooseArrow = (ImageView) header.findViewById(R.id.chart_chooser_arrow);
    }

    /**
     * Re-run on every query result; setOnClickListener replaces the previous listener, so handlers
     * do not pile up.
     */
    private void initChartChooser(final int chartResourceId) {

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The metric button keeps its background, so the menu helpers get false and a null
                // button.
                if (chartChooserArea.getVisibility() == View.VISIBLE) {
                    hideChooserMenu(chartChooserArea, chartChooseArrow, null, false);
                } else {
                    showChooserMenu(chartChooserArea, chartChooseArrow, null, false);
                }
            }
        });

        // Each button gets a listener that captures its own index.
        for (int i = 0; i < buttonsChartChooser.size(); i++) {
            buttonsChartChooser.get(i).setOnClickListener(onItemClick(i));
        }

        textsChartsChooser.get(0).setText(getString(R.string.charts_switch_distance_total));
        textsChartsChooser.get(1).setText(getString(R.string.charts_switch_calories_total));
        textsChartsChooser.get(2).setText(getString(R.string.charts_switch_duration_total));
        textsChartsChooser.get(3).setText(getString(R.string.charts_switch_pace_avg));
        textsChartsChooser.get(4).setText(getString(R.string.charts_switch_pulse_avg));

        // chartResourceId is an index into the label list, not a resource id, so it must be 0 to
        // 4.
        chartChooserMainText.setText(textsChartsChooser.get(chartResourceId).getText());
        selectItem(chartResourceId, textsChartsChooser);
    }

    private View.OnClickListener onItemClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChart(position);
            }
        };
    }

    private View.OnClickListener onTimeItemClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Period changes are ignored unless the host is RootActivity.
                if (getActivity() instanceof RootActivity) {
                    chooseTime(position);
                }
            }
        };
    }

    /**
     * Recolors the labels and closes the panel, then starts the query; interval is assigned right
     * after the call, before the background result is delivered, so the callback draws with the
     * new span. Position 1, for example, queries the last 3 months, sets interval 3 and labels the
     * time axis by month.
     */
    private void chooseTime(int position) {
        selectTimeChartItem(position, textsTimeChooser);

        hideChooserMenu(chooseTimeArea, timeChooserArrow, chooseTimeButton, true);

        switch (position) {
            case 0:
                // 1.5 months covers about six weeks; interval is 0 for this period and the time
                // legend reads weeks.
                getSelectedTrainingMonth(1.5f);
                interval = 0;
                chooserTimeMainText.setText(getString(R.string.periods_6_weeks));
                setChartLegendTime(getString(R.string.charts_metric_week));
                break;
            case 1:
                getSelectedTrainingMonth(3f);
                interval = 3;
                chooserTimeMainText.setText(getString(R.string.periods_3_months));
                setChartLegendTime(getString(R.string.charts_metric_month));
                break;
            case 2:
                getSelectedTrainingMonth(6f);
                interval = 6;
                chooserTimeMainText.setText(getString(R.string.periods_6_months));
                setChartLegendTime(getString(R.string.charts_metric_month));
                break;
            // Position 3, and any other index, selects the one-year period.
            default:
                getSelectedTrainingMonth(12f);
                interval = 12;
                chooserTimeMainText.setText(getString(R.string.periods_year));
                setChartLegendTime(getString(R.string.charts_metric_month));
                break;
        }
    }

    /**
     * Positions 0 to 2 draw totals as a bar chart, passing metric index, interval and historyUnit;
     * 3 and 4 draw averages as a line chart without the unit. The chart not in use is set
     * INVISIBLE rather than GONE, so it keeps its space in the header. Any other position only
     * recolors the labels, records the index and closes the panel.
     */
    private void chooseChart(int position) {
        // Records position in selectedChart before drawing, so later query results redraw this
        // metric.
        selectItem(position, textsChartsChooser);

        switch (position) {
            case 0://Distance
                chart.setVisibility(View.INVISIBLE);
                chartBar.setVisibility(View.VISIBLE);

                ChartsFuctions.initBarChart(getActivity(), chartBar, trainings, 0, interval, historyUnit);
                chartChooserMainText.setText(getString(R.string.charts_switch_distance_total));
                setChartLegend(getString(R.string.charts_metric_distance));
                break;
            case 1://Calories
                chart.setVisibility(View.INVISIBLE);
                chartBar.setVisibility(View.VISIBLE);

                ChartsFuctions.initBarChart(getActivity(), chartBar, trainings, 1, interval, historyUnit);
                chartChooserMainText.setText(getString(R.string.charts_switch_calories_total));
                setChartLegend(getString(R.string.charts_metric_calories));
                break;
            case 2://Time
                chart.setVisibility(View.INVISIBLE);
                chartBar.setVisibility(View.VISIBLE);

                ChartsFuctions.initBarChart(getActivity(), chartBar, trainings, 2, interval, historyUnit);
                chartChooserMainText.setText(getString(R.string.charts_switch_duration_total));
                setChartLegend(getString(R.string.charts_metric_time));
                break;
            case 3://Pace
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.INVISIBLE);

                ChartsFuctions.initHistoryChart(getActivity(), chart, trainings, 3, interval);
                chartChooserMainText.setText(getString(R.string.charts_switch_pace_avg));
                setChartLegend(getString(R.string.charts_metric_pace));
                break;
            case 4://Pulse
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.INVISIBLE);

                ChartsFuctions.initHistoryChart(getActivity(), chart, trainings, 4, interval);
                chartChooserMainText.setText(getString(R.string.charts_switch_pulse_avg));
                setChartLegend(getString(R.string.charts_metric_pulse));
                break;
        }

        // Runs after every pick, also when initCharts calls this while the panel is already
        // closed.
        hideChooserMenu(chartChooserArea, chartChooseArrow, null, false);
    }

    /**
     * The left legend names the metric and the right one the time unit; each becomes visible when
     * first set.
     */
    private void setChartLegend(String metric) {
        legendLeft.setVisibility(View.VISIBLE);
        legendLeft.setText(metric);
    }

    private void setChartLegendTime(String metric) {
        legendRight.setVisibility(View.VISIBLE);
        legendRight.setText(metric);
    }

    private void hideChartLegend() {
        legendLeft.setVisibility(View.INVISIBLE);
        legendRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Colors the label at position light blue and the others white, then stores position as
     * selectedChart; an index outside the list leaves every label white.
     */
    private void selectItem(int position, List<TextViewCustomLightFont> textsChartsChooser) {
        for (int i = 0; i < textsChartsChooser.size(); i++) {
            if (position == i)
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.light_blue));
            else
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        selectedChart = position;
    }

    /**
     * Same recoloring as selectItem but leaves selectedChart alone, so picking a period cannot
     * change the chosen metric.
     */
    private void selectTimeChartItem(int position, List<TextViewCustomLightFont> textsChartsChooser) {
        for (int i = 0; i < textsChartsChooser.size(); i++) {
            if (position == i)
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.light_blue));
            else
                textsChartsChooser.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Needs initHeaderView first. The main label is set to the year text here, but chooseTime(0)
     * at the end replaces it with the six-week text and runs the first query.
     */
    private void initTimeChooser() {

        chooseTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseTimeArea.getVisibility() == View.VISIBLE) {
                    hideChooserMenu(chooseTimeArea, timeChooserArrow, chooseTimeButton, true);
                } else {
                    // Unlike the metric dropdown, the period button is filled blue while open and
                    // made transparent on close.
                    showChooserMenu(chooseTimeArea, timeChooserArrow, chooseTimeButton, true);
                }
            }
        });

        for (int i = 0; i < buttonsTimeChooser.size(); i++) {
            buttonsTimeChooser.get(i).setOnClickListener(onTimeItemClick(i));
        }

        chooserTimeMainText.setText(getString(R.string.periods_year));

        textsTimeChooser.get(0).setText(getString(R.string.periods_6_weeks));
        textsTimeChooser.get(1).setText(getString(R.string.periods_3_months));
        textsTimeChooser.get(2).setText(getString(R.string.periods_6_months));
        textsTimeChooser.get(3).setText(getString(R.string.periods_year));

        chooseTime(0);
    }

    private void setOnItem() {
        workoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks open a record only when the host is RootActivity.
                if (getActivity() instanceof RootActivity) {
                    // position 0 is the list header
                    if (trainings != null && trainings.size() >= (position - 1) && position > 0) {
                        Intent intent = new Intent(getActivity(), HistorySingleTrainingActivity.class);

                        // Records that have an objectId are passed by it under "id"; records
                        // without one are passed by their hashCode under "hashCode".
                        if (trainings.get(position - 1).getObjectId() != null) {
                            intent.putExtra("id", trainings.get(position - 1).getObjectId());
                        } else {
                            int hashcode = trainings.get(0).hashCode();
                            intent.putExtra("hashCode", trainings.get(position - 1).hashCode());
                            Log.d("Hash", hashcode + " ");
                        }

                        getActivity().startActivity(intent);
                        // The slide transition applies to the activity just started.
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

            }
        });
    }

    /**
     * button is dereferenced only when background is true, so callers pass null together with
     * false.
     */
    private void showChooserMenu(View chooserArea, ImageView arrow, LinearLayout button, boolean background) {
        chooserArea.setVisibility(View.VISIBLE);
        arrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bringup));
        if (background) {
            button.setBackgroundResource(R.drawable.rounded_border_button_fill_blue);
        }
    }

    private void hideChooserMenu(View chooserArea, ImageView arrow, LinearLayout button, boolean background) {
        chooserArea.setVisibility(View.INVISIBLE);
        arrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dropdown));
        if (background) {
            button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    /**
     * Loads every non-deleted record of the user, newest first, with no date filter or limit;
     * unlike the period query it leaves historyUnit and the progress overlay unchanged.
     */
    private void getAllTraining() {
        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");

        // Offline, the query reads the device's local datastore instead of the server.
        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            query.fromLocalDatastore();
        }

        query.findInBackground(new FindCallback<UserHistory>() {
            public void done(List<UserHistory> training, ParseException e) {
                // Guards the view updates, since the result can arrive after the fragment is
                // detached.
                if (isAdded()) {
                    trainings = training;
                    initCharts(training, selectedChart);
                    prepareList();
                    fillSummaryField(training);
                }
            }
        });
    }

    /**
     * Sums distance, calories and duration, averages pulse and pace, and writes them into the
     * header. Pulse is averaged only over records with a non-zero value: pulses 120, 0 and 140
     * give 260 / 2 = 130. Pace is summed over records that have one and divided by the full record
     * count, and long division drops the remainder.
     */
    private void fillSummaryField(List<UserHistory> training) {
        long trainigTime = 0;
        long distanceTotal = 0;
        long calorie = 0;
        long pulse = 0;
        long addedPulseAvg = 0;
        long addedPace = 0;
        long pace = 0;

        if (training != null && training.size() > 0) {
            for (UserHistory T : training) {
                if (T.getDataDistanceTotal() != null) {
                    // With unit 0 distances are added raw; otherwise each is converted with its
                    // own scaling values before adding.
                    if (historyUnit == 0)
                        distanceTotal += T.getDataDistanceTotal().intValue();
                    else {
                        distanceTotal += AppFunction.calculateDistanceInt(T.getDataDistanceTotal(), T.getDataDistanceScaling(), T.getDataDistanceScalingFrac());
                    }
                }
                if (T.getDataCalories() != null) {
                    calorie += T.getDataCalories().intValue();
                }
                // A zero pulse counts as no reading and is left out of both the sum and the count.
                if (T.getDataPulseAvg() != null && T.getDataPulseAvg().intValue() != 0) {
                    addedPulseAvg += T.getDataPulseAvg().intValue();
                    pulse += 1;
                }
                if (T.getDataDuration() != null) {
                    trainigTime += T.getDataDuration().intValue();
                }
                if (T.getDataPaceAvg() != null) {
                    addedPace += T.getDataPaceAvg().intValue();
                }
            }

            trainingCount.setText(String.valueOf(training.size()));
            // size is above 0 in this branch, so the division cannot be by zero.
            pace = addedPace / training.size();
            sumPace.setText(AppFunction.getPaceWithUnit(getActivity(), (int) pace, historyUnit));
        } else {
            // Null or empty results show 0 for count, pace and pulse; time, calories and distance
            // are still formatted from their zero totals.
            trainingCount.setText("0");
            sumPace.setText("0");
        }

        sumTime.setText(AppFunction.getMinAndSecFromSecound(getActivity(), trainigTime));
        // The #value# placeholder in the calories template is replaced with the total.
        sumCalorie.setText(ResourceStringFormat.format(getString(R.string.shortvalues_calories), new String[]{"#value#"}, new String[]{String.valueOf(calorie)}));
        sumDistance.setText(AppFunction.getShortDistance(getActivity(), historyUnit, String.valueOf(distanceTotal)));
        // pulse counts the readings, so this check keeps the division from being by zero.
        if (pulse > 0) {
            addedPulseAvg = addedPulseAvg / pulse;

            sumPulse.setText(ResourceStringFormat.format(getString(R.string.shortvalues_pulse), new String[]{"#value#"}, new String[]{String.valueOf(addedPulseAvg)}));
        } else {
            sumPulse.setText("0");
        }

    }

    /**
     * month is the period length passed to TimePeriodPickerUtils for the cutoff date; only records
     * started after that date are fetched, newest first, up to 1000.
     */
    private void getSelectedTrainingMonth(float month) {
        showProgressBar();

        Date date = TimePeriodPickerUtils.getDateForTimePeriod(month);

        ParseQuery<UserHistory> query = ParseQuery.getQuery("UserHistory");
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.whereGreaterThan("workoutStartedAt", date);
        query.whereDoesNotExist("deletedAt");
        query.orderByDescending("workoutStartedAt");

        if (!InternetConnectionHelper.checkForInternetConnection(getActivity())) {
            query.fromLocalDatastore();
        }

        query.setLimit(1000);
        query.findInBackground(new FindCallback<UserHistory>() {
            public void done(List<UserHistory> training, ParseException e) {

                // Computed before the isAdded check, so the unit is updated even when the result
                // is not shown.
                historyUnit = getUnit(training);

                if (isAdded()) {
                    hideProgressBar();
                    trainings = training;
                    // Redraws with selectedChart, so a period change keeps the chosen metric.
                    initCharts(training, selectedChart);
                    prepareList();
                    fillSummaryField(training);
                }
            }
        });
    }

    /**
     * Returns the distance unit shared by all records, or 0 when the list is null or empty, when
     * any record has unit 0, or when two records differ. Units 2, 2, 2 give 2; units 2, 1 give 0.
     */
    private int getUnit(List<UserHistory> training) {

        if (training == null || training.size() < 1)
            return 0;

        // -1 marks that no unit has been seen yet.
        int unit = -1;
        for (UserHistory th : training) {
            if (th.getDataDistanceUnit() == 0)
                return 0;

            if (unit == -1)
                unit = th.getDataDistanceUnit();
            else {
                if (unit != th.getDataDistanceUnit())
                    return 0;
            }
        }

        return unit;
    }

    /**
     * A new adapter is built for each result; a null result leaves the current list unchanged.
     */
    private void prepareList() {
        if (trainings != null) {

            adapter = new HistoryTrainingAdapter(getActivity(), trainings, true);

            // The header is added only once, since addHeaderView adds another copy on each call,
            // and before setAdapter, which older platform versions require.
            if (workoutListView.getHeaderViewsCount() == 0)
                workoutListView.addHeaderView(header);

            workoutListView.setAdapter(adapter);
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
