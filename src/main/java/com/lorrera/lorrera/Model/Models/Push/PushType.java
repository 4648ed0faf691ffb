/*
 * Enumerates push kinds; FOLLOWERS_COUNT is the only one.
 */
package com.lorrera.lorrera.Model.Models.Push;

public enum  PushType {
    FOLLOWERS_COUNT
}
