// Stand-in for Firebase instance id (host service these machines lack): the device's token.
package com.google.firebase.iid;

public final class InstanceIdResult {

	private final String token;

	InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
