// Stand-in for Google Play services fused location (host service these machines lack): the
// locations of one delivery to a LocationCallback.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

	private final List<Location> locations;

	private LocationResult(List<Location> locations) {
		this.locations = locations;
	}

	public static LocationResult create(List<Location> locations) {
		return new LocationResult(Collections.unmodifiableList(locations));
	}

	public List<Location> getLocations() {
		return locations;
	}
}
