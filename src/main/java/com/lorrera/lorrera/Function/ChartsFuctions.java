/*
 * Builds and styles MPAndroidChart line and bar charts from workout data: per-lap charts for one
 * session and week or month summaries across sessions. The init methods other than initChartLayout
 * set fonts, colors and axes, turn off touch and the legend, call a set method, then invalidate
 * the chart. Each set method clears old limit lines, builds x labels and entries, assigns the
 * chart data and may add dashed limit lines for averages or goals through styleLimitLine. The
 * static _weekCounter is reset by calculateDateRangeForSixWeeks and advanced by each six-week
 * label, so one chart build must call them in that order.
 */
package com.lorrera.lorrera.Function;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserHistoryLap;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Utils.ChartFormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartsFuctions {

    /**
     * Dash and gap length for every styled limit line and for the bar chart's dashed grid lines.
     */
    private static final float lengthOfLinesAndSpaceBetweenLines = 2f;
    /**
     * Period codes passed as typeOfRange to the bar and history charts; 12, 6 and 3 are also the
     * bucket counts, while _6weeks is 0 and any range below 3 is drawn as six buckets.
     */
    public static final int                _12months                      = 12;
    public static final int                _6months                      = 6;
    public static final int                _3months                      = 3;
    public static final int                _6weeks                     = 0;

    /**
     * Metric codes: as type or typeOfValue they pick which value is read per session or lap, and
     * in the single-session charts typeOfRange reuses them to pick what the x axis counts.
     * DISTANCE shares the value 0 with _6weeks.
     */
    public static final int                DISTANCE                      = 0;
    public static final int                CALORIES                      = 1;
    public static final int                DURATION                      = 2;
    public static final int                PACE                          = 3;
    public static final int                PULSE                         = 4;
    public static final int                TIME                          = 5;
    private static final int            SIX_WEEKS               = 5;
    /**
     * Workout type codes compared with history.getWorkoutType() in setSingleHistoryCHart to choose
     * goal or target limit lines.
     */
    private static final Integer SWIM_DISTANCE                  = 17;
    private static final Integer BURN_CALORIES                  = 18;
    private static final Integer KEEP_HEART                     = 19;

    /**
     * Threshold at which the running x total in the lap loops restarts from zero; it is tested for
     * exact equality before each addition.
     */
    private static final int numberOfTimeLabels = 5;

    /**
     * Shared across calls: zeroed by calculateDateRangeForSixWeeks and incremented once per
     * six-week label in getOSXname, which turns it into a week offset from the current week.
     */
    private static int _weekCounter = 0;

    /**
     * Applies the shared look of a lap line chart without touching its data: bottom x axis, a font
     * from the assets folder, hint colors, grid lines on x, no right axis and no legend.
     */
    public static void initChartLayout(Context context, LineChart chartLine) {
        chartLine.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        chartLine.setDescription(" ");

        XAxis xAxis = chartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        xAxis.setTypeface(tf);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setDrawGridLines(true);

        YAxis yAxis = chartLine.getAxisLeft();
        yAxis.setTypeface(tf);
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        yAxis.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));

        // Only the left axis shows values, and with touch, pinch and double-tap zoom off the chart
        // is display only.
        chartLine.getAxisRight().setEnabled(false);
        chartLine.setPinchZoom(false);
        chartLine.setTouchEnabled(false);
        chartLine.setDoubleTapToZoomEnabled(false);
        chartLine.getLegend().setEnabled(false);
    }

    /**
     * Styles, fills and redraws in one call; invalidate comes last so the chart is drawn with the
     * new data and its average line.
     */
    public static void initChart(Context context, LineChart chartLine, List<UserHistoryLap> list, float distancePerLap) {
        initChartLayout(context, chartLine);
        setPulseVsDistanceData(context, chartLine, list, distancePerLap);
        chartLine.invalidate();
    }

    /**
     * Plots each lap's average pulse against cumulative distance labels and adds a dashed line at
     * the mean of those averages. Entries use the lap's position in the list as x index, so labels
     * and entries line up one to one.
     */
    public static void setPulseVsDistanceData(Context context, LineChart lineChart, List<UserHistoryLap> list, float distancePerLap) {
        int sumOfPulse = 0;
        int pulsePerLap = 0;
        // A NullPointerException anywhere in this block ends the method quietly, leaving whatever
        // was already applied to the chart.
        try {
            YAxis yAxis = lineChart.getAxisLeft();
            // Old limit lines on both axes are removed first so repeated calls do not stack
            // average lines.
            yAxis.removeAllLimitLines();
            XAxis xAxis = lineChart.getXAxis();
            xAxis.removeAllLimitLines();

            ArrayList<String> xVals = new ArrayList();
            for (UserHistoryLap userHistoryLap : list) {
                // Multiplying the int lap number by the float distance and concatenating gives
                // float text, so lap 3 at 25 per lap is labeled "75.0".
                xVals.add(userHistoryLap.getLapNo() * distancePerLap + "");
            }

            ArrayList<Entry> yVals = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                UserHistoryLap tmpLap = list.get(i);
                sumOfPulse += tmpLap.getDataPulseAvg();
                yVals.add(new Entry(tmpLap.getDataPulseAvg(), i));
            }
            if (list.size() > 0) {
                // Integer division truncates: lap pulses 120, 125 and 131 sum to 376 and give 125.
                // With an empty list the average stays 0 and the line is drawn at 0.
                pulsePerLap = sumOfPulse / list.size();
            }

            LineDataSet set = new LineDataSet(yVals, "");

            // Smoothed line without point markers; values are hidden below, so only the curve and
            // the average line show.
            set.setDrawCubic(true);
            set.setCubicIntensity(0.2f);
            set.setDrawCircles(false);
            set.setLineWidth(3.5f);
            set.setColor(ContextCompat.getColor(context, R.color.chart_line));
            set.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
            set.setFillColor(ContextCompat.getColor(context, R.color.chart_line));

            LineData data = new LineData(xVals, set);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            lineChart.setData(data);
            addAvgLine(context, yAxis, pulsePerLap);
        } catch (NullPointerException ex) {

        }
    }

    /**
     * Adds a dashed line at the given y value labeled with the localized average text.
     */
    public static void addAvgLine(Context context, YAxis yAxis, int avgPulse) {
        LimitLine llXAxis = new LimitLine(avgPulse, context.getString(R.string.charts_legend_average));
        styleLimitLine(context, llXAxis, yAxis);
        yAxis.addLimitLine(llXAxis);
    }

    /**
     * Same as addAvgLine but with a caller-supplied label, used for target bounds.
     */
    public static void addLimitLine(Context context, YAxis yAxis, int limitPoint, String title) {
        LimitLine llXAxis = new LimitLine(limitPoint, title);
        styleLimitLine(context, llXAxis, yAxis);
        yAxis.addLimitLine(llXAxis);
    }

    public static void addPercentDistanceLine(Context context, YAxis yAxis, int limitPoint, String title) {
        // Values of zero or below are skipped, which also drops the -2 that printGoalLines
        // produces when no plotted value passes a goal mark.
        if (limitPoint > 0) {
            LimitLine llXAxis = new LimitLine(limitPoint, title);
            styleLimitLine(context, llXAxis, yAxis);
            yAxis.addLimitLine(llXAxis);
        }
    }

    /**
     * Gives a limit line the common white dashed look with its label at the top right, and makes
     * the given axis draw limit lines over the data. The two overloads differ only in which axis
     * receives that setting.
     */
    public static void styleLimitLine(Context context, LimitLine llXAxis, YAxis yAxis){
        llXAxis.setLineWidth(1f);
        llXAxis.setLineColor(ContextCompat.getColor(context, R.color.white));
        llXAxis.setTextColor(ContextCompat.getColor(context, R.color.white));
        llXAxis.setTextSize(12f);
        llXAxis.enableDashedLine(lengthOfLinesAndSpaceBetweenLines, lengthOfLinesAndSpaceBetweenLines, 0);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        llXAxis.setTypeface(tf);
        yAxis.setDrawLimitLinesBehindData(false);
    }

    public static void styleLimitLine(Context context, LimitLine llXAxis, XAxis xAxis){
        llXAxis.setLineWidth(1f);
        llXAxis.setLineColor(ContextCompat.getColor(context, R.color.white));
        llXAxis.setTextColor(ContextCompat.getColor(context, R.color.white));
        llXAxis.setTextSize(12f);
        llXAxis.enableDashedLine(lengthOfLinesAndSpaceBetweenLines, lengthOfLinesAndSpaceBetweenLines, 0);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        llXAxis.setTypeface(tf);
        xAxis.setDrawLimitLinesBehindData(false);
    }

    /**
     * Like setPulseVsDistanceData, but x labels come from timeForLap, which must hold at least one
     * value per lap; a shorter array throws an index error that the NullPointerException handler
     * does not catch. Each value is divided by 60 with truncation, so 59, 120 and 185 become "0",
     * "2" and "3".
     */
    public static void setPulseVsTime(Context context, LineChart chartLine, List<UserHistoryLap> list, int[] timeForLap) {
        int sumOfPulse = 0;
        int pulsePerLap = 0;
        try {
            YAxis yAxis = chartLine.getAxisLeft();
            yAxis.removeAllLimitLines();
            XAxis xAxis = chartLine.getXAxis();
            xAxis.removeAllLimitLines();

            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                xVals.add(String.valueOf(timeForLap[i] / 60));
            }

            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int i = 0; i < list.size(); i++) {
                UserHistoryLap tmpLap = list.get(i);
                sumOfPulse += tmpLap.getDataPulseAvg();
                yVals.add(new Entry(tmpLap.getDataPulseAvg(), i));
            }
            if (list.size() > 0) {
                // Same truncating mean as in setPulseVsDistanceData; zero laps leave the average
                // line at 0.
                pulsePerLap = sumOfPulse / list.size();

            }
            LineDataSet set = new LineDataSet(yVals, "");

            set.setDrawCubic(true);
            set.setCubicIntensity(0.2f);
            set.setDrawCircles(false);
            set.setLineWidth(3.5f);
            set.setColor(ContextCompat.getColor(context, R.color.chart_line));
            set.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
            set.setFillColor(ContextCompat.getColor(context, R.color.chart_line));

            LineData data = new LineData(xVals, set);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            chartLine.setData(data);
            addAvgLine(context, yAxis, pulsePerLap);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Draws one lap metric as steps: each lap contributes a point where the previous lap ended and
     * one where it ends, so its value runs flat across its own span. typeOfLabelToShow picks the y
     * metric and typeOfChart what the x labels count. For PACE, either a band around a target pace
     * or an average line is added.
     */
    public static void setPaceVsDistanceData(Context context, LineChart lineChart, List<UserHistoryLap> list, UserHistory history, float distancePerLap, int typeOfLabelToShow, int typeOfChart) {
        int pacePerLap = 0;
        try {
            // An empty lap list returns before any axis is touched, keeping the previous chart
            // content.
            if (list.size() < 1) {
                return;
            }
            YAxis yAxis = lineChart.getAxisLeft();
            yAxis.removeAllLimitLines();
            XAxis xAxis = lineChart.getXAxis();
            xAxis.removeAllLimitLines();
            xAxis = lineChart.getXAxis();

            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<Integer> rowsTime = new ArrayList<Integer>();
            float valueToAdd = 0;
            // rowsTime collects each lap's end position on the x scale: for DISTANCE the distance
            // after the lap, otherwise a running total of the chosen lap value.
            for (int i = 0; i < list.size(); i++) {
                UserHistoryLap tmpLap = list.get(i);
                // The running total restarts only when it equals 5 exactly before the next
                // addition: lap calories 2, 3 and 4 give totals 2, 5 and then 4.
                if (valueToAdd == numberOfTimeLabels) {
                    valueToAdd = 0;
                }
                valueToAdd += ChartsFuctions.getValutLapByTypeX(tmpLap, typeOfChart, distancePerLap);
                if (typeOfChart == DISTANCE) {
                    // The lap number is treated as zero based here: lapNo 0 at 25 per lap ends at
                    // 25.
                    rowsTime.add((int) ((tmpLap.getLapNo() + 1) * distancePerLap));
                } else {
                    // For other x types the truncated running total is the lap end.
                    rowsTime.add((int) valueToAdd);
                }
            }
            ArrayList<Integer> tmp;
            if (typeOfChart == DISTANCE) {
                // Produces every whole number from 0 up to the last lap end, so ends 25, 50 and 75
                // give 76 values, 0 to 75.
                tmp = fillArrayWithDummies(rowsTime.get(rowsTime.size() - 1), rowsTime);
            } else {
                // The last running total sets the label range; in the calories example 2, 5, 4 it
                // is 4, so labels run 0 to 4.
                tmp = fillArrayWithDummies(valueToAdd, rowsTime);
            }
            for (int i = 0; i < tmp.size(); i++) {
                if (typeOfChart == DISTANCE) {
                    rows.add(String.valueOf(tmp.get(i)));
                } else if (typeOfChart == 1) {
                    rows.add(String.valueOf(tmp.get(i)));
                } else {
                    // Other x types are shown as minutes and seconds text built by AppFunction.
                    rows.add(AppFunction.getMinAndSecFromSecound(context, tmp.get(i)));
                }
                // An empty label follows each number, so value k sits at index 2k; with 0 to 75
                // that makes 152 labels, plus the trailing one added below, 153 in all.
                rows.add("");
            }
            rows.add("");
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> labelsForXVals = new ArrayList<String>();
            // Labels are repeated only when there are fewer than two per lap, because each lap
            // adds two entries. With 10 laps and 7 labels, steps is ceil(20 / 7) = 3 and every
            // label appears three times, 21 in all.
            if ((list.size() * 2) > rows.size()) {
                int steps = (int) Math.ceil(((double) (list.size() * 2)) / ((double) rows.size()));
                for (int i = 0; i < rows.size(); i++) {
                    for (int y = 0; y < steps; y++) {
                        labelsForXVals.add(rows.get(i));
                    }
                }
                if (labelsForXVals.size() < (list.size() * 2)) {

                    // Any remaining shortfall is padded with copies of the last label.
                    for (int i = 0; i <= (list.size() * 2) - labelsForXVals.size(); i++) {
                        labelsForXVals.add(rows.get(rows.size() - 1));
                    }
                }
            } else {
                labelsForXVals = rows;
            }
            // This fixed skip count is replaced by resetLabelsToSkip further down, which returns
            // the axis to automatic label skipping.
            xAxis.setLabelsToSkip(ChartsFuctions.getLapsToSkip(labelsForXVals.size()));
            getValutLapByTypeY(list.get(0), typeOfLabelToShow, history);
            // The first lap gets two points: one at x 0 and one at the label index of its own end,
            // found by text match in labelsForXVals, which is 50 for an end of 25 in the example
            // above.
            yVals.add(new Entry(getValutLapByTypeY(list.get(0), typeOfLabelToShow, history), 0));
            yVals.add(new Entry(getValutLapByTypeY(list.get(0), typeOfLabelToShow, history),
                    ChartsFuctions.findIndexOfXValueForPace(rowsTime.get(0), labelsForXVals)));
            // Each later lap starts at the index of the previous lap's end and, except for the
            // last, ends at its own end index; the last lap instead runs to the final label index,
            // 152 in the example.
            for (int i = 1; i < list.size(); i++) {
                UserHistoryLap tmpLap = list.get(i);
                int yValForTypeOfWorkout = ChartsFuctions.getValutLapByTypeY(tmpLap, typeOfLabelToShow, history);
                yVals.add(new Entry(getValutLapByTypeY(tmpLap, typeOfLabelToShow, history),
                        ChartsFuctions.findIndexOfXValueForPace(rowsTime.get(i - 1), labelsForXVals)));
                if (i < list.size() - 1) {
                    yValForTypeOfWorkout = ChartsFuctions.getValutLapByTypeY(tmpLap, typeOfLabelToShow, history);
                    yVals.add(new Entry(yValForTypeOfWorkout,
                            ChartsFuctions.findIndexOfXValueForPace(rowsTime.get(i), labelsForXVals)));
                } else {
                    yVals.add(new Entry(getValutLapByTypeY(tmpLap, typeOfLabelToShow, history), labelsForXVals.size() - 1));
                }
            }
            // The session's stored average pace is used for the average line, not a mean of the
            // plotted lap values.
            pacePerLap = history.getDataPaceAvg();

            LineDataSet set = new LineDataSet(yVals, "");

            set.setCubicIntensity(0.2f);
            set.setLineWidth(3.5f);
            set.setDrawCircles(true);
            set.setCircleSize(1.75f);
            set.setCircleColor(ContextCompat.getColor(context, R.color.chart_line));
            set.setCircleColorHole(ContextCompat.getColor(context, R.color.chart_line));
            set.setColor(ContextCompat.getColor(context, R.color.chart_line));

            YAxis leftAxis = lineChart.getAxisLeft();
            // Pulse charts start their y axis at 60 instead of 0.
            if (typeOfLabelToShow == PULSE) {
                leftAxis.setStartAtZero(false);
                leftAxis.setAxisMinValue(60);
            } else {
                leftAxis.setAxisMinValue(0);
            }
            leftAxis.removeAllLimitLines();

            // Time-like metrics get a formatter built with (1, 0), counts get one built with (0,
            // 0).
            if (typeOfLabelToShow == DURATION || typeOfLabelToShow == PACE || typeOfLabelToShow == TIME) {
                leftAxis.setValueFormatter(new ChartFormatHelper(context, 1, 0));
            } else {
                leftAxis.setValueFormatter(new ChartFormatHelper(context, 0, 0));
            }

            xAxis.resetLabelsToSkip();
            set.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));

            LineData data = new LineData(labelsForXVals, set);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            set.setDrawVerticalHighlightIndicator(false);
            set.setDrawHorizontalHighlightIndicator(false);
            lineChart.setData(data);

            YAxis yAxisForAddLimit = lineChart.getAxisLeft();
            XAxis xAxisForAddLimit = lineChart.getXAxis();
            // For workout type 20 with the PACE metric, two lines mark a band around the target
            // pace: target 120 with percent 10 gives round(120 * 0.1) = 12, so lines at 108 and
            // 132, each labeled as minutes and seconds.
            if (history.getWorkoutType() == 20 && typeOfLabelToShow == 3) {
                int valueForH1 = history.getWorkoutParamFirst();
                float tmpPlus = (history.getVOutOfPacePercent() / 100f);
                int addValueForG1 = Math.round(valueForH1 * tmpPlus);
                int h1minusG1 = valueForH1 - addValueForG1;
                int h1plusG1 = valueForH1 + addValueForG1;
                ChartsFuctions.addLimitLine(context, yAxisForAddLimit, h1minusG1,
                        AppFunction.getMinAndSecFromSecound(context, h1minusG1));
                ChartsFuctions.addLimitLine(context, yAxisForAddLimit, h1plusG1,
                        AppFunction.getMinAndSecFromSecound(context, h1plusG1));
            } else if (history.getWorkoutType() != 20 && typeOfLabelToShow == 3) {
                // Other workout types with the PACE metric get the session average line.
                ChartsFuctions.addAvgLine(context, yAxisForAddLimit, pacePerLap);
            } else{
                // Any metric other than PACE ends with no limit lines on either axis.
                xAxisForAddLimit.removeAllLimitLines();
                yAxisForAddLimit.removeAllLimitLines();
            }
        } catch (NullPointerException e) {
            // A NullPointerException stops the method; the chart keeps whatever data and axis
            // settings were applied so far.
            return;
        }
    }

    /**
     * Adds 25, 50, 75 and 100 percent goal lines on the y axis. The goal is workoutParamFirst,
     * multiplied by distancePerLap for DISTANCE, and xVals holds the plotted y values as integer
     * strings, scanned in order. A quarter line is suppressed when a density check finds the
     * values too spread, and printGoalLines also drops lines that would share a value.
     */
    public static void calculateGoalPercentLines(Context context, UserHistory history, ArrayList<String> xVals, YAxis yAxis, float distancePerLap, int typeOfChart){
        double percentOf0Point25;
        if (typeOfChart == DISTANCE) {
            // Integer division: a goal of 40 laps at 25 per lap is 1000, giving a quarter of 250.
            int piecesOf25Percent = ((int) (history.getWorkoutParamFirst() * distancePerLap)) / 4;
            percentOf0Point25 = piecesOf25Percent;
        } else {
            int piecesOf25Percent = (history.getWorkoutParamFirst()) / 4;
            percentOf0Point25 = piecesOf25Percent;
        }

        boolean not25 = false;
        boolean not50 = false;
        boolean not75 = false;

        // findPositionForXAxisLimitLine returns a value, not an index; the density check runs only
        // when some value reaches the mark, otherwise the flag stays false and the line is not
        // suppressed.
        int indexWith25Percent = ChartsFuctions.findPositionForXAxisLimitLine(xVals, (int) percentOf0Point25);
        if (indexWith25Percent > 0) {
            not25 = ChartsFuctions.verifyPrintTwoLines(xVals, (int) percentOf0Point25);
        }
        int indexWith50Percent = ChartsFuctions.findPositionForXAxisLimitLine(xVals, (int) percentOf0Point25 * 2);
        if (indexWith50Percent > 0) {
            // The 50 percent check measures the gap between the half and full marks, while the 25
            // and 75 percent checks both measure the gap between the quarter and half marks, so
            // those two give the same answer whenever both run.
            not50 = ChartsFuctions.verifyPrintOneLine(xVals, (int) percentOf0Point25);
        }
        int indexWith75Percent = ChartsFuctions.findPositionForXAxisLimitLine(xVals, (int) percentOf0Point25 * 3);
        if (indexWith75Percent > 0) {
            not75 = ChartsFuctions.verifyPrintTwoLines(xVals, (int) percentOf0Point25);
        }
        printGoalLines(context, yAxis, xVals, (int) percentOf0Point25, not25, not50, not75);
    }

    /**
     * Each mark is placed at the first value above it, minus one: with values 0, 25, … 1050 and a
     * quarter of 250, the 25 percent line lands at 275 - 1 = 274. A mark no value exceeds gives -1
     * - 1 = -2 and is skipped by addPercentDistanceLine.
     */
    private static void printGoalLines(Context context, YAxis yAxis, ArrayList<String> rows, int piecesOf25Percent, boolean not25, boolean not50, boolean not75) {
        int position25Percent = ChartsFuctions.findPositionForXAxisLimitLine(rows, piecesOf25Percent + 1) - 1;
        int position50Percent = ChartsFuctions.findPositionForXAxisLimitLine(rows, (piecesOf25Percent * 2) + 1) - 1;
        int position75Percent = ChartsFuctions.findPositionForXAxisLimitLine(rows, (piecesOf25Percent * 3) + 1) - 1;
        int position100Percent = ChartsFuctions.findPositionForXAxisLimitLine(rows, (piecesOf25Percent * 4) + 1) - 1;

        if (!not25) {
            // A quarter line is also left out when it would sit at the same value as the next
            // mark.
            if (position25Percent != position50Percent) {
                ChartsFuctions.addPercentDistanceLine(context, yAxis, position25Percent,
                        " " + context.getString(R.string.charts_legend_25));
            }
        }
        if (!not50) {
            if (position50Percent != position75Percent) {
                ChartsFuctions.addPercentDistanceLine(context, yAxis, position50Percent,
                        " " + context.getString(R.string.charts_legend_50));
            }
        }
        if (!not75) {
            if (position75Percent != position100Percent) {
                ChartsFuctions.addPercentDistanceLine(context, yAxis, position75Percent,
                        " " + context.getString(R.string.charts_legend_75));
            }
        }
        // The 100 percent line is added whenever its position is above zero, regardless of the
        // density flags.
        ChartsFuctions.addPercentDistanceLine(context, yAxis, position100Percent,
                " " + context.getString(R.string.charts_legend_100));
    }

    /**
     * Returns true, suppressing a line, when the list size divided by the value gap between the
     * half and quarter marks exceeds 10. Values stepping by 25 with a quarter of 250 give a gap of
     * 525 - 275 = 250; 43 values / 250 = 0, so the line is kept. A zero gap keeps it as well.
     */
    private static boolean verifyPrintTwoLines(ArrayList<String> rowsLap, int percentOf0Point5) {
        int periodOf5Lab = ChartsFuctions.findPositionForXAxisLimitLine(rowsLap, (percentOf0Point5 * 2) + 1)
                - ChartsFuctions.findPositionForXAxisLimitLine(rowsLap, percentOf0Point5 + 1);
        if (periodOf5Lab == 0) {
            return false;
        }

        // Integer division, so any list shorter than the gap gives 0.
        int result = rowsLap.size() / periodOf5Lab;
        if (result > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same density test as verifyPrintTwoLines, but on the gap between the full and half marks.
     */
    private static boolean verifyPrintOneLine(ArrayList<String> rowsLap, int percentOf0Point5) {
        int periodOf1Lab = ChartsFuctions.findPositionForXAxisLimitLine(rowsLap, percentOf0Point5 * 4 + 1)
                - ChartsFuctions.findPositionForXAxisLimitLine(rowsLap, percentOf0Point5 * 2 + 1);
        if (periodOf1Lab == 0) {
            return false;
        }

        int result = rowsLap.size() / periodOf1Lab;
        if (result > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads one session's value for a metric code; any exception yields 0.
     */
    private static int getValueByType(UserHistory list, int type, int time){
        try {
            switch (type) {
                case DISTANCE:
                    // time 0 takes the stored distance total; any other value passes it through
                    // AppFunction.calculateDistanceInt with the session's scaling fields.
                    if (time == 0)
                        return list.getDataDistanceTotal();
                    else
                        return AppFunction.calculateDistanceInt(list.getDataDistanceTotal(),
                                list.getDataDistanceScaling(), list.getDataDistanceScalingFrac());
                // default sits before CALORIES and falls through to it, so codes without their own
                // case, including TIME, read calories.
                default:
                case CALORIES:
                    return list.getDataCalories();
                case PULSE:
                    return list.getDataPulseAvg();
                case PACE:
                    return list.getDataPaceAvg();
                case DURATION:
                    return list.getDataDuration();
            }
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns the bucket key of a session's start: week of year when time is _6weeks, otherwise
     * the zero-based month, both from a Calendar in the default time zone.
     */
    private static int getTime(UserHistory list, int time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(list.getWorkoutStartedAt().getTime());
        //check if calculate weeks or monthes
        if (time == _6weeks){
            // Week numbers follow the default locale's first day of the week and its minimal days
            // in the first week.
            return c.get(Calendar.WEEK_OF_YEAR );
        } else {
            return c.get(Calendar.MONTH);
        }
    }

    /**
     * Sums the metric over sessions whose week or month number equals date; the year is not
     * compared, so the same month of another year falls in the same bucket. PACE and PULSE are
     * averaged and rounded instead.
     */
    private static float calculateInRange(int typeOfRange, int date, List<UserHistory> list, int typeOfValue, int time){
        float value = 0;
        int numberOfValues = 0;
        if(list != null && list.size() > 0 ){
            for(UserHistory i : list){
                if(getTime(i, typeOfRange) == date){
                    value += getValueByType(i, typeOfValue, time);
                    numberOfValues++;
                }
            }
        }
        if(typeOfValue == PACE || typeOfValue == PULSE){
            // With no matching sessions this is 0 / 0, which is NaN, and Math.round turns NaN into
            // 0.
            value = Math.round( value / numberOfValues);
        }
        return value;
    }

    /**
     * Pads single digits: 7 becomes "07", while 12 stays "12".
     */
    private static String addZ(int date){
        return  (date < 10) ? "0" + date : String.valueOf(date);
    }

    /**
     * Builds an x label for a bucket. For six weeks it is the Monday-to-Sunday span of the week
     * _weekCounter - 5 weeks from now, as dd.MM-dd.MM, and date plays no part; the counter then
     * moves on, so six calls after a reset label the five past weeks and the current one in order.
     */
    private static String getOSXname(Context context, int date, int typeOfRange){
        //six weeks
        if (typeOfRange == _6weeks){
            Calendar startWeek = Calendar.getInstance();
            Calendar endWeek = Calendar.getInstance();

            // Both calendars jump to Monday of the current week before the week offset is applied.
            startWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Counter 0 gives -5 weeks and counter 5 the current week.
            startWeek.add(Calendar.WEEK_OF_MONTH, _weekCounter - 5 );
            endWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            endWeek.add(Calendar.WEEK_OF_MONTH, _weekCounter - 5  );
            // Six days past Monday is the Sunday of the same week, whichever day the locale's
            // week starts on.
            endWeek.add(Calendar.DAY_OF_MONTH, 6);

            _weekCounter++;
            return  addZ(startWeek.get(Calendar.DAY_OF_MONTH)) + "." +  addZ(startWeek.get(Calendar.MONTH) + 1) + "-" +
                    addZ(endWeek.get(Calendar.DAY_OF_MONTH)) + "." + addZ(endWeek.get(Calendar.MONTH) + 1);
            //months and years
        } else {
            // Month buckets take their name from AppFunction.getMonth with the zero-based month.
            return AppFunction.getMonth(context, date);
        }
    }

    /**
     * Styles a bar chart like the lap charts but hides the x and left axis lines, then builds its
     * buckets with setBarChart and redraws.
     */
    public static void initBarChart(Context context, BarChart barChart, List<UserHistory> list, int type, int typeOfRange, int time){
        barChart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        barChart.setDescription(" ");
        barChart.setMinimumHeight(10);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        xAxis.setTypeface(tf);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setDrawAxisLine(false);

        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setTypeface(tf);
        yAxisLeft.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        yAxisLeft.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));

        YAxis yAxisRight = barChart.getAxisRight();
        yAxisLeft.setDrawAxisLine(false);
        yAxisRight.setEnabled(false);

        barChart.setPinchZoom(false);
        barChart.setTouchEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);

        setBarChart(context, barChart, type, list, typeOfRange, time);

        barChart.invalidate();
    }

    /**
     * Draws one bar per week or month, ending with the current one. type picks the metric,
     * typeOfRange the period and time how distance is read. date starts one bucket before the
     * first, and getNextTime advances it at the top of each loop pass.
     */
    public static void setBarChart(Context context, BarChart barChart, int type, List<UserHistory> list, int typeOfRange, int time){

        //set label on x axis
        int months = typeOfRange;
        // Ranges below 3, including _6weeks (0), get six buckets.
        if (typeOfRange < _3months){
            months = _12months/2;
        }

        //check if calculate weeks or monthes
        int date;
        Calendar c = Calendar.getInstance();

        // Six-week charts key buckets by week number; other ranges by month.
        if (typeOfRange == _6weeks) {
            date = calculateDateRangeForSixWeeks(c);
        }else {
            // Month key before the first bucket: in February (1) with a 3-month range it is -2,
            // wrapped to 10, so the buckets are 11, 0 and 1, December to February. A 12-month
            // range starts at the month after the current one and ends with the current month.
            date = c.get(Calendar.MONTH) - typeOfRange;
            if (date < 0) {
                date += _12months;
            }
        }

        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.removeAllLimitLines();

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.removeAllLimitLines();
        xAxis.enableGridDashedLine(lengthOfLinesAndSpaceBetweenLines, lengthOfLinesAndSpaceBetweenLines, 0);

        ArrayList<String> monthsList = new ArrayList<String>();
        ArrayList<BarEntry> valsFew = new ArrayList<>();

        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.enableGridDashedLine(lengthOfLinesAndSpaceBetweenLines, lengthOfLinesAndSpaceBetweenLines, 0);

        //initiate variables
        float maxValue = 0f;
        float[] yVals = new float[months];

        for(int i = 0; i < months; i++){
            // Each pass advances the key first, then labels and sums that same bucket, so label
            // and value always match.
            date = getNextTime(date, typeOfRange);
            monthsList.add(getOSXname(context, date, typeOfRange));
            yVals[i] = calculateInRange(typeOfRange, date, list, type, time);
            if(maxValue < yVals[i]){
                maxValue = yVals[i];
            }
        }

        // Each bar gets a second stacked segment of one four-hundredth of the largest bucket, 2
        // for a maximum of 800, so empty buckets still show a thin bar.
        float rowForStartsBars = maxValue / 400;


        for(int i = 0; i < months; i++){
            // The entry x index is the bucket position, matching the order of monthsList.
            valsFew.add(new BarEntry(new float[]{yVals[i],rowForStartsBars},i));
        }

        BarDataSet setOne = new BarDataSet(valsFew, "");

        setOne.setBarSpacePercent(35f);
        setOne.setDrawValues(true);
        setOne.setColor(ContextCompat.getColor(context, R.color.chart_line));
        setOne.setHighlightEnabled(false);

        // After the entries are built, a zero segment is changed to -1; this reaches only the
        // value formatters, not the bars.
        if(rowForStartsBars==0){
            rowForStartsBars=-1;
        }

        ChartFormatHelper leftAxisFormat;
        ChartFormatHelper valueFormat;
        // Duration and pace use time formatting on the axis, and a 12-month duration chart shows
        // bar values with ONLY_HOURS. Other metrics use ROUND_KK for 12 months and DEFAULT
        // otherwise.
        if (type == DURATION || type == PACE) {
            leftAxisFormat = new ChartFormatHelper(context, 1, 0);
            if (type == DURATION && typeOfRange == 12) {
                valueFormat = new ChartFormatHelper(context, ChartFormatHelper.ONLY_HOURS, rowForStartsBars);
            } else {
                valueFormat = new ChartFormatHelper(context, 1, 0, rowForStartsBars);
            }
        } else {
            if (typeOfRange == 12) {
                leftAxisFormat = new ChartFormatHelper(context, ChartFormatHelper.ROUND_KK);
                valueFormat = new ChartFormatHelper(context, ChartFormatHelper.ROUND_KK, rowForStartsBars);
            } else {
                leftAxisFormat = new ChartFormatHelper(context, ChartFormatHelper.DEFAULT);
                valueFormat = new ChartFormatHelper(context, ChartFormatHelper.DEFAULT, rowForStartsBars);
            }
        }
        yAxisLeft.setValueFormatter(leftAxisFormat);


        setOne.setValueFormatter(valueFormat);
        setOne.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));


        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(setOne);
        // Bar labels and values are in the same bucket order, one entry per label.
        BarData data = new BarData(monthsList, dataSets);
        data.setValueTextSize(9f);
        data.setDrawValues(true);
        barChart.setData(data);
    }

    /**
     * Resets _weekCounter and returns the week number before the first of six buckets. Week 20
     * gives 14, so the buckets are weeks 15 to 20; week 3 gives -3, wrapped to 50, so the buckets
     * are 51, 52, 53, 1, 2 and 3.
     */
    private static int calculateDateRangeForSixWeeks(Calendar c){
        // Zeroing here makes the first getOSXname label fall five weeks back.
        _weekCounter = 0;
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int date = c.get(Calendar.WEEK_OF_YEAR ) - 6;
        if (date < 0) {
            date += 53;
        }
        return date;
    }

    /**
     * Styles a line chart for week or month summaries with the same fonts and colors as the bar
     * chart, then fills it with setHistoryLinearChart and redraws.
     */
    public static void initHistoryChart(Context context, LineChart chart, List<UserHistory> userHistory, int typeOfValue, int typeOfRange){
        chart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        chart.setDescription(" ");

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        xAxis.setTypeface(tf);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.setDrawAxisLine(false);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTypeface(tf);
        yAxisLeft.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        yAxisLeft.setGridColor(ContextCompat.getColor(context, R.color.text_hint_color));

        YAxis yAxisRight = chart.getAxisRight();
        yAxisLeft.setDrawAxisLine(false);
        yAxisRight.setEnabled(false);

        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getLegend().setEnabled(false);

        yAxisLeft.setDrawAxisLine(false);

        setHistoryLinearChart(context, chart, userHistory, typeOfValue, typeOfRange);

        chart.invalidate();
    }

    /**
     * Line version of setBarChart: same bucket keys and labels, one point per bucket. time is
     * passed as -1, so distance always goes through the scaled reading.
     */
    public static void setHistoryLinearChart(Context context, LineChart chart, List<UserHistory> list, int type, int typeOfRange){
        //set label on x axis
        int months = typeOfRange;
        if (typeOfRange < _3months){
            months = _12months/2;
        }
        //check if calculate weeks or monthes
        int date;
        Calendar c = Calendar.getInstance();

        if (typeOfRange == _6weeks) {
            date = calculateDateRangeForSixWeeks(c);
        }else {
            date = c.get(Calendar.MONTH) - typeOfRange;
            if (date < 0) {
                date += 12;
            }
        }

        YAxis yAxis = chart.getAxisLeft();
        yAxis.removeAllLimitLines();
        XAxis xAxis = chart.getXAxis();
        xAxis.removeAllLimitLines();

        ArrayList<String> xVals = new ArrayList();

        // This minimum is overwritten once the data set's maximum is known below.
        if (type == PULSE){
            yAxis.setAxisMinValue(60);
        } else{
            yAxis.setAxisMinValue(-10);
        }
        yAxis.enableGridDashedLine(10,10,0);

        yAxis.setStartAtZero(false);
        yAxis.setSpaceBottom(0);
        yAxis.enableGridDashedLine(10,10,0);

        //set format for y axis
        ChartFormatHelper leftAxisFormat;
        if (type == DURATION || type == PACE){
            leftAxisFormat = new ChartFormatHelper(context, 1, 0);
        } else {
            leftAxisFormat = new ChartFormatHelper(context, 0, 0);
        }
        yAxis.setValueFormatter(leftAxisFormat);

        ArrayList<Entry> entrys = new ArrayList<>();
        for(int i = 0; i < months; i++){
            date = getNextTime(date, typeOfRange);
            xVals.add(getOSXname(context, date, typeOfRange));
            float value = calculateInRange(typeOfRange, date, list, type, -1);
            entrys.add(new BarEntry(value, i));
        }
        LineDataSet set = new LineDataSet(entrys, "");

        set.setDrawCubic(true);
        set.setCubicIntensity(0.2f);
        set.setDrawCircles(false);
        set.setLineWidth(3.5f);
        set.setColor(ContextCompat.getColor(context, R.color.chart_line));
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));

        float yMax = set.getYMax();
        // The y axis starts a tenth of the largest value below zero, so a maximum of 500 gives -50
        // and zero buckets sit above the bottom edge.
        yAxis.setAxisMinValue(-(yMax/10));

        LineData data = new LineData(xVals, set);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        chart.setData(data);
    }

    /**
     * Reads one lap's y value for a metric code; any exception yields 0, and codes without their
     * own case, such as TIME, fall through default to duration.
     */
    private static int getValutLapByTypeY(UserHistoryLap lap, int typeOfWorkout, UserHistory history){
        try {
            switch (typeOfWorkout) {
                case DISTANCE:
                    return lap.getLapNo();
                case CALORIES:
                    return lap.getDataCalories();
                case PULSE:
                    return lap.getDataPulseAvg();
                case PACE:
                    // PACE depends on the session's distance unit code. Code 0 doubles the lap
                    // duration, so 45 becomes 90; codes 1 and 2 divide the duration by
                    // AppFunction's conversion of one unit and scale by 100; other codes give 0.
                    switch (history.getDataDistanceUnit()) {
                        case 0:
                            return lap.getDataDuration() * 2;
                        case 1:
                        case 2:
                            float distance = AppFunction.calculateDistanceInt(1, history.getDataDistanceScaling(),
                                    history.getDataDistanceScalingFrac());
                            return Math.round((lap.getDataDuration() / distance) * 100);
                        default:
                            return 0;
                    }
                default:
                case DURATION:
                    return lap.getDataDuration();
            }
        }catch (Exception e){
            return  0;
        }
    }

    /**
     * Reads how far one lap moves the x axis: lap number for DISTANCE, duration for TIME and
     * DURATION, and calories for CALORIES and for any other code through the fall-through default.
     */
    private static float getValutLapByTypeX(UserHistoryLap lap, int typeOfX, float dividedDistanceValue) {
        try {
            switch (typeOfX) {
                case DISTANCE:
                    return lap.getLapNo();
                case TIME:
                    return lap.getDataDuration();
                case DURATION:
                    return lap.getDataDuration();
                default:
                case CALORIES:
                    return lap.getDataCalories();
            }
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Styles a line chart for one session's laps, then lets setSingleHistoryCHart fill it and
     * redraws.
     */
    public static void initSingleHistoryChart(Context context, LineChart chart, UserHistory history, List<UserHistoryLap> lapList, float distancePerLap, int typeOfValue, int typeOfRange){
        chart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        chart.setDescription(" ");

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        xAxis.setTypeface(tf);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTypeface(tf);
        yAxisLeft.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getLegend().setEnabled(false);

        setSingleHistoryCHart(context, chart, history, lapList, distancePerLap, typeOfValue, typeOfRange);

        chart.invalidate();
    }

    /**
     * Same styling with dashed grids, but fills the chart with the stepped setPaceVsDistanceData,
     * passing typeOfWorkout as the y metric and typeOfRange as the x type.
     */
    public static void initSingleHistoryChart2(Context context, LineChart chartLine, UserHistory history,
                                               List<UserHistoryLap> lapList, float distancePerLap, int typeOfWorkout, int typeOfRange) {
        chartLine.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        chartLine.setDescription(" ");

        XAxis xAxis = chartLine.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/Gentona Book Bold.otf");
        xAxis.setTypeface(tf);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
        xAxis.enableGridDashedLine(2, 2, 0);

        YAxis yAxis = chartLine.getAxisLeft();
        yAxis.setTypeface(tf);
        yAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));

        YAxis yAxisRight = chartLine.getAxisRight();
        yAxis.setSpaceBottom(0);
        yAxis.enableGridDashedLine(2, 2, 0);
        yAxisRight.setEnabled(false);

        chartLine.setPinchZoom(false);
        chartLine.setTouchEnabled(false);
        chartLine.setDoubleTapToZoomEnabled(false);
        chartLine.getLegend().setEnabled(false);

        setPaceVsDistanceData(context, chartLine, lapList, history, distancePerLap, typeOfWorkout, typeOfRange);

        chartLine.invalidate();
    }

    /**
     * Plots one session's laps: type is the y metric and typeOfRange what the x axis counts. It
     * builds lap end positions, numeric or minute labels and entries placed by those values, then
     * chooses limit lines by workout type. A NullPointerException ends it quietly; an
     * IllegalArgumentException is logged under the tag "Dataset incorrect: ".
     */
    public static void setSingleHistoryCHart(Context context, LineChart chart, UserHistory history, List<UserHistoryLap> list, float distancePerLap, int type, int typeOfRange){

        try {
            //get elements from chart
            YAxis yAxis = chart.getAxisLeft();
            XAxis xAxis = chart.getXAxis();

            // Pulse starts the y axis at 60, everything else at 0.
            if (type == PULSE) {
                yAxis.setStartAtZero(false);
                yAxis.setAxisMinValue(60);
            } else {
                yAxis.setAxisMinValue(0);
            }

            //clean lines
            yAxis.removeAllLimitLines();
            xAxis.removeAllLimitLines();
            xAxis.enableGridDashedLine(2, 2, 0);
            yAxis.setSpaceBottom(0);
            yAxis.enableGridDashedLine(2, 2, 0);

            //init variables
            ArrayList<String> rows = new ArrayList<String>();

            //set format for y axis
            if (type == DURATION || type == PACE || type == TIME) {
                yAxis.setValueFormatter(new ChartFormatHelper(context, 1, 0));
            } else {
                yAxis.setValueFormatter(new ChartFormatHelper(context, 0, 0));
            }

            int[] timeForLap = new int[list.size()];
            ArrayList<Integer> rowsTime = new ArrayList<Integer>();

            // Same lap end and running total rules as in setPaceVsDistanceData, including the
            // restart when the total equals 5 exactly.
            float valueToAdd = 0;
            for (int i = 0; i < list.size(); i++) {
                UserHistoryLap tmpLap = list.get(i);
                if (valueToAdd == numberOfTimeLabels) {
                    valueToAdd = 0;
                }
                valueToAdd += getValutLapByTypeX(tmpLap, typeOfRange, distancePerLap);
                timeForLap[i] = (int) valueToAdd;
                if (typeOfRange == DISTANCE) {
                    rowsTime.add((int) ((tmpLap.getLapNo() + 1) * distancePerLap));
                } else if (typeOfRange == CALORIES){
                    rowsTime.add((int) valueToAdd);
                } else {
                    rowsTime.add((int) valueToAdd);
                }
            }
            ArrayList<Integer> tmp = new ArrayList<Integer>();
            // With no laps, rows stays empty and no labels are built.
            if (!rowsTime.isEmpty()) {
                if (typeOfRange == DISTANCE) {
                    tmp = fillArrayWithDummies(rowsTime.get(rowsTime.size() - 1), rowsTime);
                } else {
                    tmp = fillArrayWithDummies(valueToAdd, rowsTime);
                }
                // No empty spacer labels here, so when x counts distance or calories the label at
                // position k is the number k.
                for (int i = 0; i < tmp.size(); i++) {
                    if (typeOfRange == DISTANCE) {
                        rows.add(String.valueOf(tmp.get(i)));
                    } else if (typeOfRange == CALORIES) {
                        rows.add(String.valueOf(tmp.get(i)));
                    } else {
                        // Other x types show minutes and seconds text from AppFunction.
                        rows.add(AppFunction.getMinAndSecFromSecound(context, tmp.get(i)));
                    }
                }
            }

                //init variables
                ArrayList<Entry> yVals = new ArrayList<Entry>();
                ArrayList<String> labelsForXVals = new ArrayList<String>();

                // repeat labels only when there are more laps than labels
                if (rowsTime.size() > rows.size()) {
                    //calculate rows for xVals
                    double div;
                    // Labels repeat only when laps outnumber labels: 12 laps over 5 labels gives
                    // steps ceil(2.4) = 3, so 15 labels.
                    div = (double) (rowsTime.size()) / rows.size();
                    int steps = (int) Math.ceil(div);
                    for (int i = 0; i < rows.size(); i++) {
                        for (int y = 0; y < steps; y++) {
                            labelsForXVals.add(rows.get(i));
                        }
                    }
                    // Any remaining shortfall is padded with the last label, which is skipped when
                    // rows is empty.
                    if (labelsForXVals.size() < rowsTime.size()) {

                            for (int i = 0; i <= rowsTime.size() - labelsForXVals.size(); i++) {
                                if (!rows.isEmpty()) {
                                    labelsForXVals.add(rows.get(rows.size() - 1));
                                }
                            }
                    }
                } else {
                    labelsForXVals = rows;
                }

                //start value is 0 when distance or calories are on the x axis
                if (typeOfRange == 0 || typeOfRange == 1){
                    // Distance and calories x axes begin with a point at 0, 0.
                    yVals.add(new Entry(0,0));
                }


                int pulsePerLap = 0;
                int sumOfPulse = 0;

                for (int i = 0; i < list.size(); i++) {
                    UserHistoryLap tmpLap = list.get(i);
                    // sumOfPulse sums whatever metric is plotted, so the average line below uses
                    // that metric's mean.
                    sumOfPulse += getValutLapByTypeY(tmpLap, type, history);
                    if (typeOfRange == DISTANCE){
                        // findIndexOfXValue returns the matched label's number, which equals its
                        // position while labels are the plain sequence 0, 1, 2, …, so an end of 75
                        // lands at x 75.
                        int xValForTypeOfWorkout = ChartsFuctions.findIndexOfXValue(rowsTime.get(i), labelsForXVals);
                        // A DISTANCE metric is plotted as distance covered, (lapNo + 1) *
                        // distancePerLap, rather than the raw lap number.
                        int yValForTypeOfWorkout = type == DISTANCE
                                ? (int) ((getValutLapByTypeY(tmpLap, type, history) + 1) * distancePerLap)
                                : getValutLapByTypeY(tmpLap, type, history);
                        yVals.add(new Entry(yValForTypeOfWorkout, xValForTypeOfWorkout));
                    } else if (typeOfRange == TIME && yVals.size() > rows.size()) {
                        if (i == 0) {
                            yVals.add(new Entry(getValutLapByTypeY(tmpLap, type, history), 0));
                        } else {
                            // Here x is the lap's end value when it appears in rowsTime, else 0.
                            int xValForTypeOfWorkout = ChartsFuctions.findIndexOfXValueTime(rowsTime.get(i), rowsTime);
                            int yValForTypeOfWorkout = getValutLapByTypeY(tmpLap, type, history);
                            yVals.add(new Entry(yValForTypeOfWorkout, xValForTypeOfWorkout));
                        }
                    }else if (typeOfRange == TIME){
                        // The remaining TIME case places points by lap end within the 0-to-end
                        // number list tmp.
                        setValuesForTimeOnXAxis(i, yVals, history, tmpLap, type, distancePerLap, rowsTime, tmp, sumOfPulse);
                    } else {
                        // Calories and other x types use the same label lookup as distance.
                        int xValForTypeOfWorkout = ChartsFuctions.findIndexOfXValue(rowsTime.get(i), labelsForXVals);
                        int yValForTypeOfWorkout = getValutLapByTypeY(tmpLap, type, history);
                        yVals.add(new Entry(yValForTypeOfWorkout, xValForTypeOfWorkout));
                    }
                }

                // A TIME metric becomes cumulative: each entry adds the already summed previous
                // one, so 30, 40 and 50 become 30, 70 and 120.
                if (type == TIME && !yVals.isEmpty() && yVals.size() > 1){
                    for (int i = 1; i < yVals.size(); i++){
                        yVals.get(i).setVal(yVals.get(i).getVal() + yVals.get(i-1).getVal());
                    }
                }

                if (list.size() > 0) {
                    // Truncating mean of the plotted metric; zero laps keep it at 0.
                    pulsePerLap = sumOfPulse / list.size();
                }

                // Skips a fifth of the label count between shown labels, so 153 labels skip 30.
                int lapsToSkip = ChartsFuctions.getLapsToSkip(labelsForXVals.size());
                if (typeOfRange == TIME) {
                    xAxis.setLabelsToSkip(ChartsFuctions.getLapsToSkip(labelsForXVals.size()));
                } else {
                    xAxis.setLabelsToSkip(lapsToSkip);
                }

                LineDataSet set = new LineDataSet(yVals, "");

                set.setDrawCubic(true);
                set.setCubicIntensity(0.2f);
                set.setDrawCircles(false);
                set.setLineWidth(3.5f);
                set.setDrawVerticalHighlightIndicator(false);
                set.setDrawHorizontalHighlightIndicator(false);

                set.setColor(ContextCompat.getColor(context, R.color.chart_line));
                set.setValueTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
                set.setFillColor(ContextCompat.getColor(context, R.color.chart_line));

                LineData data = new LineData(labelsForXVals, set);
                data.setValueTextSize(9f);
                data.setDrawValues(false);
                chart.setData(data);

                // Workout type 17 with DISTANCE and 18 with CALORIES get goal percent lines
                // computed from the rounded plotted values; 19 with PULSE gets lines at both
                // workout parameters, and 22 with PULSE gets lines at
                // AppFunction.getPercentageOfMaxHR of each.
                if (history.getWorkoutType() == SWIM_DISTANCE && type == DISTANCE) {
                    ArrayList<String> xVals = unpackValuesFromEntries(yVals);
                    calculateGoalPercentLines(context, history, xVals, yAxis, distancePerLap, type);
                } else if (history.getWorkoutType() == BURN_CALORIES && type == CALORIES) {
                    ArrayList<String> xVals = unpackValuesFromEntries(yVals);
                    calculateGoalPercentLines(context, history, xVals, yAxis, distancePerLap, type);
                } else if (history.getWorkoutType() == KEEP_HEART && type == PULSE) {
                    ChartsFuctions.addLimitLine(context, yAxis, history.getWorkoutParamFirst(), String.valueOf(history.getWorkoutParamFirst()));
                    ChartsFuctions.addLimitLine(context, yAxis, history.getWorkoutParamSecond(), String.valueOf(history.getWorkoutParamSecond()));
                } else if (history.getWorkoutType() == 22 && type == PULSE) {
                    ChartsFuctions.addLimitLine(context, yAxis, AppFunction.getPercentageOfMaxHR(history.getWorkoutParamFirst()),
                            String.valueOf(AppFunction.getPercentageOfMaxHR(history.getWorkoutParamFirst())));
                    ChartsFuctions.addLimitLine(context, yAxis, AppFunction.getPercentageOfMaxHR(history.getWorkoutParamSecond()),
                            String.valueOf(AppFunction.getPercentageOfMaxHR(history.getWorkoutParamSecond())));
                } else if (((history.getWorkoutType() == KEEP_HEART) && (history.getWorkoutType() == 22)) || type != PULSE) {
                    // This branch runs for every non-pulse metric the branches above did not take
                    // and clears all limit lines.
                    xAxis.removeAllLimitLines();
                    yAxis.removeAllLimitLines();
                } else{
                    // Pulse charts of other workout types get the mean lap pulse as an average
                    // line.
                    ChartsFuctions.addAvgLine(context, yAxis, pulsePerLap);
                }
            } catch (NullPointerException ex) {

            } catch (IllegalArgumentException ex) {
                // Only the exception message is logged; the chart keeps whatever was set before
                // the failure.
                Log.d("Dataset incorrect: ", ex.getMessage());
            }

    }

    /**
     * Turns entry values into rounded integer strings in entry order, so 74.6 becomes "75", text
     * that findPositionForXAxisLimitLine can parse.
     */
    private static ArrayList<String> unpackValuesFromEntries(ArrayList<Entry> listValues){
        ArrayList<String> returnValues = new ArrayList<>();
        for (Entry entry: listValues) {
            Integer valueFromFloat = Math.round(entry.getVal());
            returnValues.add(valueFromFloat.toString());
        }
        return returnValues;
    }

    /**
     * Adds one point for a lap when x counts time. The x position is the lap's end value if tmp
     * contains it, otherwise 0. DISTANCE plots distance covered, CALORIES plots tmpSum, the
     * running total including this lap, and other metrics the lap's own value.
     */
    private static void setValuesForTimeOnXAxis(int index, ArrayList<Entry> yVals, UserHistory history,
                                                UserHistoryLap tmpLap, int typeOfWorkout, float distancePerLap,
                                                ArrayList<Integer> rowsTime, ArrayList<Integer> tmp, int tmpSum) {
        if (index == 0) {
            addFirstItemForTimeOnX(yVals, tmpLap, typeOfWorkout, history);
        } else if (typeOfWorkout == DISTANCE) {
            int yValForTypeOfWorkout = (int) ((getValutLapByTypeY(tmpLap, DISTANCE, history) + 1) * distancePerLap);
                yVals.add(new Entry(yValForTypeOfWorkout, findIndexOfXValueTime(rowsTime.get(index), tmp)));
        } else if (typeOfWorkout == CALORIES) {
                // Lap calories 10, 12 and 15 give points 0 from the first lap, then 22 and 37.
                yVals.add(new Entry(tmpSum, findIndexOfXValueTime(rowsTime.get(index), tmp)));
        } else {
            int yValForTypeOfWorkout = getValutLapByTypeY(tmpLap, typeOfWorkout, history);
                yVals.add(new Entry(yValForTypeOfWorkout, findIndexOfXValueTime(rowsTime.get(index), tmp)));
        }
    }

    /**
     * The first lap's point sits at x 0; calories start at 0 so the running total builds from
     * there, while other metrics use the lap's value.
     */
    private static void addFirstItemForTimeOnX(ArrayList<Entry> yVals, UserHistoryLap tmpLap,
                                               int typeOfWorkout, UserHistory history) {
        if (typeOfWorkout == CALORIES) {
            yVals.add(new Entry(0, 0));
        } else {
            yVals.add(new Entry(getValutLapByTypeY(tmpLap, typeOfWorkout, history), 0));
        }
    }

    /**
     * Keeps every (size / 5 + 1)-th entry starting at the first: 12 entries skip 2, keeping
     * indices 0, 3, 6 and 9; under 5 entries all are kept.
     */
    private static ArrayList<Entry> skipYValues(ArrayList<Entry> yList){
        //count labels to skip
        ArrayList<Entry> localList = new ArrayList<Entry>();
        int labelSkip = ChartsFuctions.getLapsToSkip(yList.size());
        for (int i = 0; i < yList.size(); i += labelSkip + 1) {
            localList.add(yList.get(i));
        }
        return localList;
    }

    /**
     * Returns the number of the first non-empty label equal to valueToSearch, not its position,
     * and 0 when none matches. Non-empty labels must be integer text, or Integer.parseInt throws
     * NumberFormatException.
     */
    private static int findIndexOfXValue(int valueToSearch, ArrayList<String> list) {
        int value = 0;

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("")) {
                    if (valueToSearch == Integer.parseInt(list.get(i))) {
                        value = Integer.parseInt(list.get(i));
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same match as findIndexOfXValue, but returns the label's position: in the list 0, "", 1, "",
     * … the value 25 is found at 50.
     */
    private static int findIndexOfXValueForPace(int valueToSearch, ArrayList<String> list) {
        int value = 0;

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).equals("")) {
                    if (valueToSearch == Integer.parseInt(list.get(i))) {
                        value = i;
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns valueToSearch itself when it occurs in the list, else 0; the loop does not stop at a
     * match, but every match holds the same value.
     */
    private static int findIndexOfXValueTime(Integer valueToSearch, ArrayList<Integer> list) {
        int value = 0;

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (valueToSearch.intValue() == list.get(i).intValue()) {
                    value = list.get(i);
                }
            }
        }
        return value;
    }

    /**
     * Lists 0 through condition truncated to int: 7.6 gives 0 to 7, eight numbers. An empty input
     * list or a negative condition gives an empty list.
     */
    private static ArrayList<Integer> fillArrayWithDummies(float condition, ArrayList<Integer> inputList){
        ArrayList<Integer> outList = new ArrayList<>();
        if (inputList.size() > 0){
            int limit = (int) condition;
            for (int i = 0; i <= limit; i++){
                outList.add(i);
            }
        }
        else {
            outList = new ArrayList<>();
        }
        return outList;
    }



    /**
     * Returns the first value in list order that is at least condition, or -1 if none; the value
     * is returned, not its index, and every entry must be integer text.
     */
    public static int findPositionForXAxisLimitLine(ArrayList<String> list, int condition) {
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (Integer.parseInt(list.get(i)) >= condition) {
                position = Integer.parseInt(list.get(i));
                break;
            }
        }
        return position;
    }

    /**
     * Number of labels skipped between shown ones, so that about five show: 23 labels skip 4.
     */
    private static int getLapsToSkip(int lapNumber){
        return (lapNumber / 5);
    }

    /**
     * Advances a bucket key by one, wrapping week 54 to 1 and month 12 to 0.
     */
    private static int getNextTime(int date, int typeOfRange){
        date++;
        if (typeOfRange == _6weeks){
            // Week keys stay within 1 to 53 after wrapping, and month keys within 0 to 11.
            if (date > 53){
                return 1;
            }
        } else {
            // Calendar constant for January is 0
            if (date > 11){
                return 0;
            }
        }
        return date;
    }

}
