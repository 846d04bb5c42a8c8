// Stand-in for Google Maps (host service these machines lack): told by
// SupportMapFragment.getMapAsync when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
