/*
 * Stand-in for the Facebook sign-in SDK, which no registry serves: a plain local sign-in with the
 * members that FBHelper calls. authorize completes at once with a new token and expiry, and
 * request("me") answers with the account's email. No network is used.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	/** The one account this stand-in signs in. */
	public static final String ACCOUNT_EMAIL = "reader@magazine.example";

	private static final long SESSION_LENGTH = 60L * 60L * 1000L;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "-" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putLong("expires_in", accessExpires);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public void setAccessExpires(long time) {
		this.accessExpires = time;
	}

	public String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/**
	 * Only the "me" graph path is known; it needs a valid session.
	 */
	public String request(String graphPath) throws FacebookError {
		if (!isSessionValid())
			throw new FacebookError("No valid session");
		if (!"me".equals(graphPath))
			throw new FacebookError("Unknown path: " + graphPath);
		return "{\"email\":\"" + ACCOUNT_EMAIL + "\"}";
	}
}
