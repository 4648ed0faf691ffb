package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

/**
 * One row of the time period picker: its label, its period value (whole numbers count months,
 * fractions count weeks; see TimePeriodPickerUtils) and whether it is the selected row.
 */
public class TimePeriodElement {

    /**
     * Shown text only; the period is carried by value.
     */
    private String label;
    private float value;
    /**
     * Set by whoever builds the list; nothing here unchecks the other rows.
     */
    private boolean isChecked;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
