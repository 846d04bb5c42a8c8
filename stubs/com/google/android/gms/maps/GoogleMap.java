// Stand-in for Google Maps (host service these machines lack): a map that draws nothing but keeps
// what it is given: the markers (getMarkers), the lines not removed (getPolylines) and the camera
// (getCameraPosition: centre and zoom, at first 0,0 and zoom 2). It loads at once: the callback
// set by setOnMapLoadedCallback runs once, posted to the main thread (a newer one replaces it).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
	private OnMapLoadedCallback mapLoadedCallback;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options, polylines);
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapLoadedCallback pending = mapLoadedCallback;
				mapLoadedCallback = null;
				if (pending != null) {
					pending.onMapLoaded();
				}
			}
		});
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
