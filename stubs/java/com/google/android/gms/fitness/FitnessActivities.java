/*
 * Stand-in for Google Fit's FitnessActivities (play-services-fitness, not served here): only the
 * activity the app writes.
 */
package com.google.android.gms.fitness;

public class FitnessActivities {
    public static final String SWIMMING_POOL = "swimming.pool";

    private FitnessActivities() {
    }
}
