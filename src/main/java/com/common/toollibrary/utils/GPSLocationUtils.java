/*
 * Takes the best location from LocationUtils once, in the constructor, and keeps it; no later call
 * refreshes it, so a newer fix needs a new instance. A null location gives 0 for both coordinates,
 * which a caller cannot tell from a real 0.
 */
package com.common.toollibrary.utils;

import android.content.Context;
import android.location.Location;

import kt.milik.sendiri.sendiritools.LocationUtils;

/** The device's position as last known when it was created; 0 where none is known. */
public class GPSLocationUtils {
    private final Location location;

    public GPSLocationUtils(Context context) {
        location = LocationUtils.getBestLocation(context);
    }

    public Location getLocation() {
        return location;
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }
}
