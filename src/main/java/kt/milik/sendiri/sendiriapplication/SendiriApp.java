/*
 * Keeps the running Application in a static field from onCreate on, so getInstance returns null
 * before that. The Tracker is made lazily on first request.
 */
package kt.milik.sendiri.sendiriapplication;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class SendiriApp extends Application {
    private static SendiriApp instance;
    private Tracker tracker;

    public static SendiriApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The analytics tracker that the app's screens report to. */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
