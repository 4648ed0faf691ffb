/*
 * Receives the picked option's list index, label and numeric value from TimePeriodPickerView.
 */
package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

public interface IOptionsSelectedListener {

    public void timePeriodSelected(int optionIndex, String name, float value);

}
