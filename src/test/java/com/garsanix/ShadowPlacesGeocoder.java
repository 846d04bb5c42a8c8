package com.garsanix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test data: a Geocoder that knows a few places in Rajkot and around (Robolectric's own one
 * answers no place names). A name finds the places whose address contains it; a point finds the
 * place within about a kilometre. Apply with @Config(shadows = ShadowPlacesGeocoder.class).
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    public static final String HOME = "Race Course Ring Road, Rajkot, Gujarat";

    private static final Object[][] PLACES = {
            {HOME, 22.30390, 70.80220},
            {"Rajkot Airport, Rajkot, Gujarat", 22.30920, 70.77950},
            {"Jamnagar Bus Station, Jamnagar, Gujarat", 22.46990, 70.06900},
            {"Gondal Road, Gondal, Gujarat", 21.96190, 70.79230},
    };

    /** Puts the device at HOME, as GPSTracker reads it (location permission granted). */
    public static void placeDeviceAtHome() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude((double) PLACES[0][1]);
        location.setLongitude((double) PLACES[0][2]);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (found.size() < maxResults && ((String) place[0]).toLowerCase(Locale.US).contains(locationName.trim().toLowerCase(Locale.US))) {
                found.add(address(place));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (found.size() < maxResults && Math.abs((double) place[1] - latitude) < 0.01 && Math.abs((double) place[2] - longitude) < 0.01) {
                found.add(address(place));
            }
        }
        return found;
    }

    /** A Geocoder that finds no place for a point and answers null, as Android's may. */
    @Implements(Geocoder.class)
    public static class NoMatch {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, (String) place[0]);
        address.setLatitude((double) place[1]);
        address.setLongitude((double) place[2]);
        address.setCountryCode("IN");
        address.setCountryName("India");
        return address;
    }
}
