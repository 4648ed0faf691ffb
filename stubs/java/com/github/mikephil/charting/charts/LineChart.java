// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a line chart
// view; draws each data set as a (optionally smoothed) line, with circles and value labels if enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, int xCount, boolean labels) {
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getYVals();
            int n = entries.size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = xPos(entries.get(i).getXIndex(), xCount, content);
                ys[i] = yPos(entries.get(i).getVal(), content);
            }
            if (labels) {
                for (int i = 0; i < n && set.isDrawValuesEnabled(); i++) {
                    drawValueLabel(canvas, set, s, entries.get(i), entries.get(i).getVal(), xs[i], ys[i]);
                }
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                if (i == 0) {
                    path.moveTo(xs[0], ys[0]);
                } else if (set.isDrawCubicEnabled()) {
                    // Control points follow the neighbours' direction, scaled by the intensity.
                    float k = set.getCubicIntensity();
                    int before = Math.max(i - 2, 0);
                    int after = Math.min(i + 1, n - 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[before]) * k, ys[i - 1] + (ys[i] - ys[before]) * k,
                            xs[i] - (xs[after] - xs[i - 1]) * k, ys[i] - (ys[after] - ys[i - 1]) * k, xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);

            for (int i = 0; i < n && set.isDrawCirclesEnabled(); i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()), paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()) / 2f, paint);
            }
        }
    }
}
