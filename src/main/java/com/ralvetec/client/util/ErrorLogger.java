/*
 * Both methods write only to Logcat, at error level, with the throwable attached.
 */
package com.ralvetec.client.util;

import android.content.Context;
import android.util.Log;

public final class ErrorLogger {
    public static void logError(String tag, Throwable e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    /** Reports an error by its code and the screen it came from. */
    public static void report(Context context, int code, Throwable e) {
        // A null context is logged as null instead of failing.
        Log.e("ErrorLogger", "error " + code + " in " + (context == null ? null : context.getClass().getName()), e);
    }
}
