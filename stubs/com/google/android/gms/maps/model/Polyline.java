// Stand-in for Google Maps (host service these machines lack): a line on a GoogleMap (made by
// GoogleMap.addPolyline); remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;
	private final Collection<Polyline> shownOn;

	/** A line of the options' points, shown on (kept in) the given collection of the map's lines. */
	public Polyline(PolylineOptions options, Collection<Polyline> shownOn) {
		points = new ArrayList<>(options.getPoints());
		this.shownOn = shownOn;
		shownOn.add(this);
	}

	public void remove() {
		shownOn.remove(this);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
