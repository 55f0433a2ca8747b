/*
 * The three public overloads fill in whatever is missing, extras as null and finish as false, and
 * all end in the private forward. That forward builds an explicit Intent for the page class.
 */
package com.common.toollibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts a screen from another one, with the given extras, finishing the caller when asked. */
public final class JumpPageUtils {
    public static void forward(Activity activity, Class<?> page) {
        forward(activity, page, null, false);
    }

    public static void forward(Activity activity, Class<?> page, boolean finish) {
        forward(activity, page, null, finish);
    }

    public static void forward(Activity activity, Class<?> page, Bundle extras) {
        forward(activity, page, extras, false);
    }

    /**
     * The new screen is started before the caller is finished; a null extras Bundle adds nothing
     * to the Intent.
     */
    private static void forward(Activity activity, Class<?> page, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
