/*
 * Shows short toasts through the application context, so callers need no Activity; show looks up
 * the string resource first.
 */
package kt.milik.sendiri.sendiritools;

import android.widget.Toast;

import kt.milik.sendiri.sendiriapplication.SendiriApp;

public final class ToastUtil {
    public static void showInfo(String text) {
        Toast.makeText(SendiriApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int id) {
        showInfo(StringUtils.getString(id));
    }
}
