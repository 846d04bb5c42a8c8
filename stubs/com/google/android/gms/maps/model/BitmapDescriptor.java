// Stand-in for Google Maps (host service these machines lack): a marker's icon, either the
// default marker in a hue or a bitmap (made by BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final float hue;
	final Bitmap bitmap;

	BitmapDescriptor(float hue, Bitmap bitmap) {
		this.hue = hue;
		this.bitmap = bitmap;
	}
}
