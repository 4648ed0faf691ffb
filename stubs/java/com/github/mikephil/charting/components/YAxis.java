// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a value
// axis, its range rules and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private boolean startAtZero = true;
    private boolean customAxisMin;
    private float axisMinValue;
    /** Space under the lowest value, in percent of the value range. */
    private float spaceBottom = 10f;
    private YAxisValueFormatter valueFormatter;

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean hasCustomAxisMin() {
        return customAxisMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        customAxisMin = true;
        axisMinValue = min;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** The label formatter, or null for the chart's plain number format. */
    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
