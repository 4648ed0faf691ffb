package com.lorrera.lorrera.Utils;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lorrera.lorrera.Function.AppFunction;

/**
 * Class used to format graph values
 */
public class ChartFormatHelper implements YAxisValueFormatter, ValueFormatter
{
    public static int NOT_FROM_0 = 1;
    public static int ROUND_KK = 2;
    public static int ONLY_HOURS = 3;
    //just default
    public static int DEFAULT = 0;

    /**
     * Variable, which describe, how tom format values
     */
    private int format;
    private int startValue;
    private float missValue;

    private Context context;

    /**
     * Decides how to format the tag
     * @param value Y-value of graph
     * @return formatted tag
     */
    private String decideHowToFormatt(float value)
    {
        // Exact float match against missValue hides that tick; the default missValue is -1, so a
        // real -1 is also blanked.
        if(value == missValue) return " ";
        // All formats print the value relative to startValue, so startValue shows as 0.
        float tmpValue = value -startValue;
        if (format == NOT_FROM_0)
        {
            return AppFunction.getMinAndSecFromSecound(context,  (int)tmpValue);
        }
        else if(format == ROUND_KK)
        {
            if(tmpValue >= 1000000)
            {
                // Values of a million or more are shown with "kk", e.g. 2500000 gives round(2.5) =
                // 3 and prints "3kk".
                return Math.round(tmpValue / 1000000) + "kk";
            }
            else if(tmpValue >= 1000)
            {
                // Thousands get "k", e.g. 1499 gives round(1.499) = 1 and prints "1k".
                return  Math.round(tmpValue / 1000) + "k";
            }
            else return String.valueOf((int) tmpValue);

        }
        else if(format == ONLY_HOURS)
        {
            // Integer division to whole hours, e.g. 3599 gives 0 and uses the minutes form, 3600
            // gives 1.
            int tmp = (int)tmpValue/3600;
            if(tmp < 1)
            {
                return  AppFunction.getMinAndSecFromSecoundForBarChartMinutes(context, (int)tmpValue);
            }
            return AppFunction.getMinAndSecFromSecoundForBarChart(context, (int)tmpValue);
        }
        else
        {
            // Zero and negative offsets both print as "0".
            if(tmpValue>0)
                return String.valueOf((int) tmpValue);
            return "0";
        }
    }

    /**
     *
     * @param context
     * @param format Type of format
     * @param startValue what value should be printed by format tool as 0 + offset to set 0 not only in graph
     * @param missValue what value is here not meaningful and should be just as offset like start value
     */
    public ChartFormatHelper(Context context, int format , int startValue, float missValue)
    {
        super();
        this.context = context;
        this.format = format;
        this.startValue = startValue;
        this.missValue = missValue;
    }

    /**
     * @param context
     * @param format Type of format
     * @param startValue start y-value in graph
     */
    public ChartFormatHelper(Context context, int format , int startValue)
    {
        super();
        this.context = context;
        this.format = format;
        this.startValue = startValue;
        // -1 is the default missValue, so a -1 label prints blank with this constructor.
        this.missValue = -1;
    }

    /**
     * @param context
     * @param format Type of format
     */
    public ChartFormatHelper(Context context, int format)
    {
        super();
        this.context = context;
        this.format = format;
        this.startValue = 0;
        this.missValue = -1;
    }

    /**
     * @param context
     * @param format Type of format
     * @param missValue no meaningful value like offset in graph (Float)
     *
     */
    public ChartFormatHelper(Context context, int format, float missValue)
    {
        super();
        this.context = context;
        this.format = format;
        this.startValue = 0;
        this.missValue = missValue;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
    {
        return decideHowToFormatt(value);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis)
    {
        return decideHowToFormatt(value);
    }
}
