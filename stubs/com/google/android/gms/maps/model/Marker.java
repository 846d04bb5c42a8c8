// Stand-in for Google Maps (host service these machines lack): a marker on a GoogleMap (made by
// GoogleMap.addMarker), keeping its position, title and visibility.
package com.google.android.gms.maps.model;

public final class Marker {

	private LatLng position;
	private final String title;
	private boolean visible = true;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getTitle() {
		return title;
	}
}
