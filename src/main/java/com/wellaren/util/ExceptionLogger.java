/*
 * Logs an exception with its stack trace at error level under tag ExceptionLogger.
 */
package com.wellaren.util;

import android.util.Log;

public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Exception ex) {
        Log.e("ExceptionLogger", String.valueOf(ex.getMessage()), ex);
    }
}
