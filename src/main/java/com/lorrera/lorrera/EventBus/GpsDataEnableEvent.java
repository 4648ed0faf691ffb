package com.lorrera.lorrera.EventBus;

import android.location.Location;

/**
 * Posted (sticky) when a location of the user is known.
 */
public class GpsDataEnableEvent {

    private Location location;

    /**
     * The event is sticky, so subscribers registering later still get the last location.
     */
    public GpsDataEnableEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
