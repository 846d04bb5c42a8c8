// Stand-in for Google Maps (host service these machines lack): a fragment (usable as
// <fragment android:name="com.google.android.gms.maps.SupportMapFragment"/>) showing a plain
// area, whose getMapAsync hands its one GoogleMap to the callback, posted to the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xe5, 0xe3, 0xdf));
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
