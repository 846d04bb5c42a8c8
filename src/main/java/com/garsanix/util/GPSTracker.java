package com.garsanix.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known place, read from android.location.LocationManager when the object is
 * made (GPS first, then network, then passive). Latitude and longitude are 0 when there is none.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                    break;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
