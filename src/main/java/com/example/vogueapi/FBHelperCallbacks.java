/*
 * Receives FBHelper results: the token and email on success, or a message on failure.
 */
package com.example.vogueapi;

public abstract class FBHelperCallbacks {	
	public abstract void onSignedInFinished(String token,String email);
	public abstract void onError(String str);	
}
