/*
 * Writes debug log lines only when BuildConfig.DEBUG_MODE is set, tagging each with the file and
 * line of the code that called log.
 */
package com.lorrera.lorrera.Utils;

import android.util.Log;

import com.lorrera.lorrera.BuildConfig;

public class LogHelper {
	
	public static void log(String message, Exception ex) {
		if(BuildConfig.DEBUG_MODE) {
			Log.d(getTag(), message, ex);
		}
	}
	
	public static void log(String message) {
		if(BuildConfig.DEBUG_MODE) {
			Log.d(getTag(), message);
		}
	}
	
	/**
	 * Walks the current stack and takes the frame just after the last one named log, which is the
	 * caller, giving a tag such as (Foo.java:42).
	 */
	private static String getTag() 
	{
        String tag = "";
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();

        for(int i=0;i<ste.length;i++)
        {
            if(ste[i].getMethodName().equals("log"))
            {
                tag = "("+ste[i+1].getFileName()+":"+ste[i+1].getLineNumber()+")";
            }
        }

        return tag;
    }
}
