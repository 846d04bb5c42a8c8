// Stand-in for Google Play services fused location (host service these machines lack): how often
// FusedLocationProviderClient.requestLocationUpdates asks for locations.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** The stand-in asks the platform at the setInterval pace only. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	/** The stand-in always asks both the GPS and the network providers. */
	public LocationRequest setPriority(int priority) {
		return this;
	}
}
