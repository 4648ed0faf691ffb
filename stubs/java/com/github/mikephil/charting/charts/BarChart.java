// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a bar chart
// view; draws one bar per entry (stacked entries as stacked segments) with value labels if enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Bars sit in the middle of equal slots, one slot per x index. */
    @Override
    protected float xPos(float index, int xCount, RectF content) {
        return content.left + (index + 0.5f) * content.width() / Math.max(1, xCount);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, int xCount, boolean labels) {
        List<BarDataSet> sets = data.getDataSets();
        float slot = content.width() / Math.max(1, xCount);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            // The data sets share each slot side by side.
            float barWidth = slot * (1f - set.getBarSpace()) / sets.size();
            for (BarEntry entry : set.getYVals()) {
                float left = content.left + entry.getXIndex() * slot + slot * set.getBarSpace() / 2f + s * barWidth;
                float[] segments = entry.getVals() != null ? entry.getVals() : new float[]{entry.getVal()};
                float base = 0;
                for (float segment : segments) {
                    float top = yPos(Math.max(base, base + segment), content);
                    float bottom = yPos(Math.min(base, base + segment), content);
                    if (!labels) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setPathEffect(null);
                        paint.setColor(set.getColor());
                        canvas.drawRect(left, top, left + barWidth, bottom, paint);
                    } else if (set.isDrawValuesEnabled()) {
                        drawValueLabel(canvas, set, s, entry, segment, left + barWidth / 2f, top);
                    }
                    base += segment;
                }
            }
        }
    }
}
