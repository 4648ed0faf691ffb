/*
 * Stand-in for Google Fit's Value (play-services-fitness, not served here): one field value of a
 * data point, as the app sets it.
 */
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private float floatValue;
    private String activity;

    Value(int format) {
        this.format = format;
    }

    public boolean isSet() {
        return set;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        floatValue = value;
        set = true;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return floatValue;
    }

    /**
     * Keeps the name as given, whereas Google Fit stores activities as integer codes.
     */
    public void setActivity(String activity) {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not an activity");
        }
        this.activity = activity;
        set = true;
    }

    /**
     * No format check here, unlike Google Fit, which throws for a value not in int format.
     */
    public String asActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return !set ? "unset" : activity != null ? activity : String.valueOf(floatValue);
    }
}
