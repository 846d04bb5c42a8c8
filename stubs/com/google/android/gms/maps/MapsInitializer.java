// Stand-in for Google Maps (host service these machines lack): the stand-in maps need no set-up,
// so initialize does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
