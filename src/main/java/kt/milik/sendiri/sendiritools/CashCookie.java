/*
 * Wraps one private SharedPreferences file, "sendiri", with typed getters and setters. Each getter
 * falls back to a fixed default ("", false or 0) when the key is absent. Token, uid and phone are
 * plain string keys in the same store.
 */
package kt.milik.sendiri.sendiritools;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored values, in its SharedPreferences. */
public final class CashCookie {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("sendiri", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a read through the same preferences sees the
        // new value at once, which the tests rely on.
        preferences(context).edit().putString(key, value).apply();
    }

    /** "" when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    /**
     * Saving "" is how logout is expressed; getToken then returns "", the same as for a token that
     * was never saved.
     */
    public static void saveToken(Context context, String token) {
        saveString(context, "token", token);
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static void saveUid(Context context, String uid) {
        saveString(context, "uid", uid);
    }

    public static String getUid(Context context) {
        return getString(context, "uid");
    }

    public static void savePhonenum(Context context, String phone) {
        saveString(context, "phone", phone);
    }
}
