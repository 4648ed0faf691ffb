// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: the entries
// of one bar series and the space left between its bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    /** Share of each bar's slot left empty, 0..0.9. */
    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public float getBarSpace() {
        return barSpace;
    }

    /** The space between bars in percent of a slot, e.g. 35 leaves 35 % of each slot empty. */
    public void setBarSpacePercent(float percent) {
        // The library divides by 100 without clamping.
        barSpace = Math.max(0f, Math.min(90f, percent)) / 100f;
    }
}
