// Stand-in for Google Play services fused location (host service these machines lack): answers
// from android.location.LocationManager. requestLocationUpdates first hands the callback the
// newest last known location of the GPS and network providers (if any), then each location those
// providers report, until removeLocationUpdates. Deliveries run on the given Looper (null: the
// calling thread's). The caller holds the location permission.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager locationManager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		if (looper == null) {
			looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		}
		removeLocationUpdates(callback);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (listeners.get(callback) == this) {
					callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
				}
			}
		};
		listeners.put(callback, listener);

		Location last = null;
		for (String provider : PROVIDERS) {
			if (!locationManager.getAllProviders().contains(provider)) {
				continue;
			}
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
			locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
		}
		if (last != null) {
			final Location first = last;
			final LocationListener registered = listener;
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					registered.onLocationChanged(first);
				}
			});
		}
		return Tasks.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = listeners.remove(callback);
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		return Tasks.forResult(null);
	}
}
