/*
 * Chooses among the last fixes already cached by each enabled provider, without asking for a new
 * fix, and keeps the one with the smallest accuracy radius.
 */
package kt.milik.sendiri.sendiritools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {
    /** The most accurate last known location of the enabled providers, or null. */
    public static Location getBestLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // A provider refused for lack of permission is skipped rather than ending the
                // search, so null means no provider gave a usable fix.
                e.printStackTrace();
            }
        }
        return best;
    }
}
