/*
 * Kinds of loggable events that EventFactory turns into exceptions.
 */
package com.lorrera.lorrera.Utils.Logs;

public enum EventType {
    NO_GPS_FOR_NEARBY_USERS,
}
