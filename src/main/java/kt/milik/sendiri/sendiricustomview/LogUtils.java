/*
 * Thin wrapper that writes message to Logcat at debug level under tag.
 */
package kt.milik.sendiri.sendiricustomview;

import android.util.Log;

public final class LogUtils {
    public static void showLog(String tag, String message) {
        Log.d(tag, message);
    }
}
