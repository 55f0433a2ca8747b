/*
 * A null-tolerant emptiness check and a string lookup through the application context, usable
 * where no Activity is at hand.
 */
package kt.milik.sendiri.sendiritools;

import android.text.TextUtils;

import kt.milik.sendiri.sendiriapplication.SendiriApp;

public final class StringUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String getString(int id) {
        return SendiriApp.getInstance().getString(id);
    }
}
