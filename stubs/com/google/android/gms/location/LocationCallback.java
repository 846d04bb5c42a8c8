// Stand-in for Google Play services fused location (host service these machines lack): receives
// the locations that FusedLocationProviderClient.requestLocationUpdates delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {

	public void onLocationResult(LocationResult result) {
	}
}
