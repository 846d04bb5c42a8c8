// Stand-in for Google Maps (host service these machines lack): makes marker icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0f;
	public static final float HUE_BLUE = 240f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(Float.NaN, image);
	}
}
