// Stand-in for Firebase instance id (host service these machines lack): getInstanceId() gives a
// finished Task of a token made on the device: a random UUID made once and kept in the
// SharedPreferences file "instance_id". The application context comes from
// FirebaseApp.initializeApp; before that the token is kept in memory only.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstanceId {

	private static final String PREFS = "instance_id";
	private static final String KEY_TOKEN = "token";
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private String token;

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(new InstanceIdResult(token()));
	}

	private synchronized String token() {
		Context context = applicationContext();
		if (context == null) {
			if (token == null) {
				token = UUID.randomUUID().toString();
			}
			return token;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String kept = prefs.getString(KEY_TOKEN, null);
		if (kept == null) {
			kept = token != null ? token : UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, kept).apply();
		}
		token = kept;
		return kept;
	}

	private static Context applicationContext() {
		FirebaseApp app = FirebaseApp.getInstance();
		return app != null ? app.getApplicationContext() : null;
	}
}
