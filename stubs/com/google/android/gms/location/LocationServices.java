// Stand-in for Google Play services fused location (host service these machines lack): gives a
// FusedLocationProviderClient.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient(context);
	}
}
