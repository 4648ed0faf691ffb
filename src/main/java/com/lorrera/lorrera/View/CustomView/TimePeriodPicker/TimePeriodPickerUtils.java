/*
 * Builds picker elements from parallel name and code string arrays. It also turns a chosen period
 * value into a start date counted back from now. Whole values count in months and end on the first
 * day of a month at midnight. Values with a fractional part count in weeks back from Monday of the
 * current week.
 */
package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePeriodPickerUtils {

    public static final String LIST_NOT_EQUAL_EXCEPTION_MESSAGE = "Both list must be equal !";
    private static final float WEEKS_IN_MONTH = 4f;
    private static final String DATE_TAG = "DATE_TAG";
    private static final Float ONE_YEAR = 12f;

    /**
     * Arrays pair by index, and differing lengths throw. Each code must parse as a float, or
     * Float.parseFloat throws NumberFormatException.
     */
    public static List<TimePeriodElement> generateTimePeriodElemtsList(String[] elementsNameList, String[] elementsCodeList) {
        List<TimePeriodElement> elementsList = new ArrayList<>();

        if (elementsNameList.length != elementsCodeList.length)
            throw new UnsupportedOperationException(LIST_NOT_EQUAL_EXCEPTION_MESSAGE);

        for (int i = 0; i < elementsNameList.length; i++) {
            TimePeriodElement tpe = new TimePeriodElement();
            tpe.setLabel(elementsNameList[i]);
            tpe.setValue(Float.parseFloat(elementsCodeList[i]));

            elementsList.add(tpe);
        }

        return elementsList;
    }



    public static Date getDateForTimePeriod(float timePeriod){

            Calendar calendar = Calendar.getInstance();

        if(checkIfHasPartOfMonth(timePeriod)){
            float partOfMonth = timePeriod % 1;

            // Example: 1.5 gives 0.5*4 + 1*4 - 1 = 5, applied below as weeks, so the result is the
            // Monday five weeks before this week's Monday. 0.25 gives 0 and stays on this week's
            // Monday.
            float daysCountToSubstract = ((partOfMonth*WEEKS_IN_MONTH) + (timePeriod - partOfMonth) * WEEKS_IN_MONTH) - 1;

            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);

            Log.d(DATE_TAG, "days count to substract: " + daysCountToSubstract);

            calendar.add(Calendar.WEEK_OF_MONTH, -((int) daysCountToSubstract));
        } else if(ONE_YEAR.equals(timePeriod)){
            Log.d(DATE_TAG, "month count to substract: " + timePeriod);
            // Example: for 3, a date in month M moves to the first of M+1, and subtracting 3
            // months lands on the first of M-2.
            calendar = calculateFirstDayOfMonth(calendar);
            calendar.add(Calendar.MONTH,-((int) timePeriod));
        } else {
            Log.d(DATE_TAG, "month count to substract: " + timePeriod);
            calendar = calculateFirstDayOfMonth(calendar);
            calendar.add(Calendar.MONTH, -((int) timePeriod));
        }

        Date date = calendar.getTime();
        Log.d(DATE_TAG, "date after substracting: " + date.toString());
        return date;
    }

    private static Calendar calculateFirstDayOfMonth(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        // Moving to the first of the next month means that subtracting N months later lands N-1
        // months before the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);

        return calendar;
    }

    public static boolean checkIfHasPartOfMonth(float timePeriod) {
        // True for values such as 0.5 or 1.25, false for whole values such as 3 or 12.
        return timePeriod % 1 != 0;
    }
}
