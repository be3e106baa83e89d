/*
 * Sends a throwable, with its stack trace, to Android's error log under the tag ExceptionLogger.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class ExceptionLogger
{
    private static final String TAG = "ExceptionLogger";

    public static void log(Throwable throwable)
    {
        Log.e(TAG, "Caught exception", throwable);
    }
}
