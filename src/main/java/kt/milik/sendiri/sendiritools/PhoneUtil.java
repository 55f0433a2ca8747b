/*
 * Collects device facts as strings: GPS state and an emulator check as "1"/"0" flags, a
 * reverse-geocoded address line, and the build channel from manifest meta-data. The address and
 * channel helpers go through the SendiriApp instance. Both of them turn exceptions into an empty
 * string rather than throwing.
 */
package kt.milik.sendiri.sendiritools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.List;

import kt.milik.sendiri.sendiriapplication.SendiriApp;

public final class PhoneUtil {
    /** "1" when the GPS provider is on, else "0". */
    public static String getGPSStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
    }

    /** The first address line of the location, or "" when there is none. */
    public static String getLocationAddress(Location location) {
        try {
            if (location != null) {
                // Geocoder lookups block the calling thread. A null location, no result or an I/O
                // failure all yield "".
                List<Address> addresses = new Geocoder(SendiriApp.getInstance())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** "1" on an emulator, else "0". */
    public static String isEmulator() {
        // Any one match flags an emulator, for example a FINGERPRINT starting with "generic" or a
        // HARDWARE containing "ranchu".
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        return emulator ? "1" : "0";
    }

    /** The "CHANNEL" meta-data of the application in the manifest. */
    public static String getChannelName() {
        SendiriApp app = SendiriApp.getInstance();
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL");
        } catch (Exception e) {
            return "";
        }
    }
}
