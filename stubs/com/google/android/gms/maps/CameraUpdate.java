// Stand-in for Google Maps (host service these machines lack): a camera move (made by
// CameraUpdateFactory) for GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	/** A move to target; a NaN zoom keeps the camera's zoom. */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
