// Stand-in for Firebase (host service these machines lack): initializeApp keeps the application
// context, which the stand-in FirebaseInstanceId uses to keep its token.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

	private static FirebaseApp instance;

	private final Context applicationContext;

	private FirebaseApp(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null) {
			instance = new FirebaseApp(context.getApplicationContext());
		}
		return instance;
	}

	/** The app from initializeApp, or null before it. */
	public static synchronized FirebaseApp getInstance() {
		return instance;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
