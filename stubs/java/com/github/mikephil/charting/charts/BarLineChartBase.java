// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a plain chart
// view that keeps the data it is given and draws it in onDraw with its axes, grid, labels and limit
// lines. No touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /**
     * Fixed at six labels, whereas the library's YAxis takes its label count from setLabelCount,
     * which this class never consults.
     */
    private static final int Y_LABEL_COUNT = 6;

    protected T data;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String description = "";
    private String noDataText = "No chart data available.";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * The pinchZoom, touchEnabled and doubleTapToZoom flags are only stored and nothing here reads
     * them, whereas the library's setters switch those gestures on or off.
     */
    private boolean pinchZoom;
    private boolean touchEnabled = true;
    private boolean doubleTapToZoom = true;
    /** Value range of the y axis in the current drawing. */
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Draws the entries of every data set inside the content area, or (labels) their value labels. */
    protected abstract void drawData(Canvas canvas, RectF content, int xCount, boolean labels);

    /** Screen x of an x index; line points span the area edge to edge. */
    protected float xPos(float index, int xCount, RectF content) {
        return xCount <= 1 ? content.centerX() : content.left + index * content.width() / (xCount - 1);
    }

    protected float yPos(float value, RectF content) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void drawValueLabel(Canvas canvas, DataSet<?> set, int setIndex, Entry entry, float value, float x, float y) {
        ValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null ? formatter.getFormattedValue(value, entry, setIndex, viewPortHandler) : format(value);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTypeface(null);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - dp(4), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            setTextStyle(legend, Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeYRange();
        List<Float> ticks = ticks();
        String[] tickLabels = new String[ticks.size()];
        setTextStyle(axisLeft, Paint.Align.RIGHT);
        float yLabelWidth = 0;
        for (int i = 0; i < tickLabels.length; i++) {
            tickLabels[i] = axisLeft.getValueFormatter() != null
                    ? axisLeft.getValueFormatter().getFormattedValue(ticks.get(i), axisLeft) : format(ticks.get(i));
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(tickLabels[i]));
        }
        float bottomRoom = dp(6) + (xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(4) : 0)
                + (legend.isEnabled() ? dp(legend.getTextSize()) + dp(6) : 0);
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(dp(8) + (axisLeft.isEnabled() ? yLabelWidth : 0), dp(10),
                dp(8) + (axisRight.isEnabled() ? yLabelWidth : 0), bottomRoom);
        RectF content = viewPortHandler.getContentRect();
        List<String> xVals = data.getXVals();
        int xCount = Math.max(xVals.size(), data.getMaxXIndex() + 1);

        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(content, paint);

        int skip = labelsToSkip(xVals, xCount, content);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            setLineStyle(xAxis.getGridColor(), 1f, xAxis);
            for (int i = 0; i < xCount; i += skip + 1) {
                float x = xPos(i, xCount, content);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            setLineStyle(axisLeft.getGridColor(), 1f, axisLeft);
            for (float tick : ticks) {
                float y = yPos(tick, content);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        drawLimitLines(canvas, content, xCount, true);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas, content, xCount, false);
        canvas.restore();
        drawData(canvas, content, xCount, true);

        drawLimitLines(canvas, content, xCount, false);

        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLineEnabled()) {
                setLineStyle(xAxis.getGridColor(), 1f, null);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
            setTextStyle(xAxis, Paint.Align.CENTER);
            float baseline = content.bottom + dp(4) + dp(xAxis.getTextSize());
            for (int i = 0; i < xVals.size(); i += skip + 1) {
                canvas.drawText(xVals.get(i), xPos(i, xCount, content), baseline, paint);
            }
        }
        drawYAxis(canvas, axisLeft, ticks, tickLabels, content.left, Paint.Align.RIGHT, -dp(4), content);
        // The right axis repeats the left axis' range, ticks and labels, whereas the library
        // scales each axis to the data sets that depend on it.
        drawYAxis(canvas, axisRight, ticks, tickLabels, content.right, Paint.Align.LEFT, dp(4), content);

        if (description != null && !description.isEmpty()) {
            setTextStyle(legend, Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
        if (legend.isEnabled()) {
            float x = dp(4);
            float size = dp(legend.getTextSize());
            for (DataSet<?> set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - dp(4) - size, x + size, getHeight() - dp(4), paint);
                setTextStyle(legend, Paint.Align.LEFT);
                canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x + size + dp(4), getHeight() - dp(4), paint);
                x += size + dp(12) + paint.measureText(set.getLabel() == null ? "" : set.getLabel());
            }
        }
    }

    /** The left axis range: its minimum rule, the data and 10 % room above the highest value. */
    private void computeYRange() {
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float range = Math.abs(dataMax - dataMin);
        if (axisLeft.hasCustomAxisMin()) {
            yMin = axisLeft.getAxisMinValue();
        } else if (axisLeft.isStartAtZeroEnabled()) {
            yMin = Math.min(0f, dataMin);
        } else {
            yMin = dataMin - range * axisLeft.getSpaceBottom() / 100f;
        }
        // A fixed 10 % headroom, where the library takes the room above the data from the axis'
        // space-top setting (10 % by default).
        yMax = dataMax + range * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + Math.max(1f, Math.abs(yMin) * 0.1f);
        }
    }

    /** Values of the y labels and grid lines: multiples of a round step (1, 2 or 5 times a power of ten). */
    private List<Float> ticks() {
        double rawStep = (yMax - yMin) / (Y_LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normal = rawStep / magnitude;
        double step = (normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude;
        List<Float> ticks = new ArrayList<>();
        for (double v = Math.ceil(yMin / step) * step; v <= yMax + step * 1e-3; v += step) {
            ticks.add((float) v);
        }
        return ticks;
    }

    /** The axis' own skip count, or the smallest one that keeps the widest labels apart. */
    private int labelsToSkip(List<String> xVals, int xCount, RectF content) {
        if (xAxis.getLabelsToSkip() >= 0) {
            return xAxis.getLabelsToSkip();
        }
        setTextStyle(xAxis, Paint.Align.CENTER);
        float widest = 0;
        for (String label : xVals) {
            widest = Math.max(widest, paint.measureText(label));
        }
        float slot = content.width() / Math.max(1, xCount - 1);
        return Math.max(0, (int) Math.ceil((widest + dp(4)) / Math.max(slot, 1f)) - 1);
    }

    private void drawLimitLines(Canvas canvas, RectF content, int xCount, boolean behindData) {
        drawLimitLines(canvas, content, xCount, behindData, axisLeft, false);
        drawLimitLines(canvas, content, xCount, behindData, xAxis, true);
    }

    private void drawLimitLines(Canvas canvas, RectF content, int xCount, boolean behindData, AxisBase axis, boolean vertical) {
        if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            setLineStyle(line.getLineColor(), line.getLineWidth(), null);
            paint.setPathEffect(line.getDashPathEffect());
            if (vertical) {
                float x = xPos(line.getLimit(), xCount, content);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                setTextStyle(line, Paint.Align.LEFT);
                canvas.drawText(line.getLabel(), x + dp(4), content.top + dp(line.getTextSize()), paint);
            } else {
                float y = yPos(line.getLimit(), content);
                if (y < content.top || y > content.bottom) {
                    continue;
                }
                canvas.drawLine(content.left, y, content.right, y, paint);
                setTextStyle(line, Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - dp(4), y - dp(4), paint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> ticks, String[] labels, float x, Paint.Align align, float shift, RectF content) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            setLineStyle(axis.getGridColor(), 1f, null);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        setTextStyle(axis, align);
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], x + shift, yPos(ticks.get(i), content) + paint.getTextSize() / 3f, paint);
        }
    }

    private void setTextStyle(ComponentBase component, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(component.getTextColor());
        paint.setTextSize(dp(component.getTextSize()));
        paint.setTypeface(component.getTypeface());
        paint.setTextAlign(align);
    }

    private void setLineStyle(int color, float widthDp, AxisBase dashedGridOf) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        paint.setPathEffect(dashedGridOf != null ? dashedGridOf.getGridDashPathEffect() : null);
    }

    /** Plain number: whole values without decimals, others with one. */
    protected static String format(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
