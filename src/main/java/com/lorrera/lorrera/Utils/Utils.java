/*
 * Pauses the calling thread; an interruption cuts the pause short and the method returns normally
 * without rethrowing.
 */
package com.lorrera.lorrera.Utils;

public class Utils {

    public static void sleepForWhile(long millisec) {
        try {
            Thread.sleep(millisec);
        } catch (InterruptedException e) {
            // interruption is ignored
        }
    }
}
