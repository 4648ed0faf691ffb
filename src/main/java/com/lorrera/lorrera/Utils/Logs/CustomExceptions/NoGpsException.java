/*
 * Exception type with a fixed message, created for the no-GPS event.
 */
package com.lorrera.lorrera.Utils.Logs.CustomExceptions;

public class NoGpsException extends Exception {
    public NoGpsException() {
        super("THIS IS NOT A CRASH BUT LOG FOR DEBUG PROCESS");
    }
}
