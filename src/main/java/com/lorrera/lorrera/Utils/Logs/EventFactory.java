/*
 * Maps an EventType to a new exception. NO_GPS_FOR_NEARBY_USERS yields a NoGpsException and any
 * other value yields null, so callers must handle a null result.
 */
package com.lorrera.lorrera.Utils.Logs;

import com.lorrera.lorrera.Utils.Logs.CustomExceptions.NoGpsException;

public class EventFactory {

    public static Exception getEvent(EventType type) {
        Exception ex;
        switch (type) {
            case NO_GPS_FOR_NEARBY_USERS:
                ex = new NoGpsException();
                break;
            default:
                ex = null;
                break;
        }
        return ex;
    }

}
