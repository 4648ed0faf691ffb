/*
 * Holds a date-time setting as a Calendar, a Flag and a 24-hour switch, keeping bit 1 of the Flag
 * equal to the inverse of that switch.
 */
package com.lorrera.lorrera.Model.Models.Configuration;

import java.util.Calendar;

public class DateTimeModel {
    private boolean is24watch;
    private Calendar calendar;
    private Flag flag;


    public DateTimeModel() {
    }

    public DateTimeModel(Calendar calendar, Flag flag, boolean is24watch) {
        this.is24watch = is24watch;
        this.calendar = calendar;
        this.flag = flag;
        // flag must be non-null here because bit 1 is set at once: setBit1 gets false for a
        // 24-hour watch and true otherwise.
        this.flag.setBit1(!is24watch);
    }

    public boolean is24watch() {
        return is24watch;
    }

    public void setIs24watch(boolean is24watch) {
        this.is24watch = is24watch;
        // Fails on a null flag, and the no-argument constructor leaves flag null. A later setFlag
        // replaces the Flag without syncing bit 1 again.
        this.flag.setBit1(!is24watch);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }
}
