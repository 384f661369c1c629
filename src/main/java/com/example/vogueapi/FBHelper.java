/*
 * Drives sign-in with the Facebook Android SDK for an Activity and reports the outcome through an
 * FBHelperCallbacks listener. FacebookSingleSignIn first restores a token and expiry saved in the
 * Activity's private preferences. If the SDK still finds the session invalid, it calls login,
 * which opens the authorization dialog. LoginDialogListener then saves the new token and expiry,
 * asks for the user's email and reports success. LogOut clears both saved values and ends the SDK
 * session. The listener must be set before sign-in, and the context must be an Activity, because
 * every path casts it.
 */
package com.example.vogueapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

public class FBHelper {

	private Context context;
	private Facebook facebook;
	private FBHelperCallbacks callback;	
	
	public FBHelper(Context context, Facebook facebook){
		this.context = context;
		this.facebook = facebook;
	}
	
	public void setSignInFinishListener(FBHelperCallbacks callback){
		this.callback = callback;
	}
		
	public void FacebookSingleSignIn(){		
		try{
			// A null token or a zero expiry means nothing was stored, so the SDK keeps whatever
			// values it already had.
			mPrefs = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
			String access_token = mPrefs.getString(ACCES_TOKEN, null);
			long expires = mPrefs.getLong(ACCES_EXPIRES, 0);
			
			if(access_token != null) {
				facebook.setAccessToken(access_token);				
			}
			
			if(expires != 0) {
				facebook.setAccessExpires(expires);				
			}
			
			// When the session is already valid, the listener gets the token with an empty email,
			// because no profile request is made on this path.
			if(!facebook.isSessionValid()) {				
				login();
			} else {
				Log.i("Facebook", "Accces token read form preferencesno no need to authorize");
				callback.onSignedInFinished(facebook.getAccessToken(),"");
			}
		}
		catch(Exception ex){
			callback.onError(ex.getLocalizedMessage());
		}			
	}
	
	public void login() {		
	   // With a valid session this does nothing and no callback fires.
	   if(!facebook.isSessionValid()) {
		   String[] permission = {"publish_stream", "email"};
		   facebook.authorize((Activity)context, permission,Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	   }
	}
	
	public String LogOut(){
		 String status = "";
		try {
			mPrefs = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
            // A null value removes the key, and a zero expiry is the value FacebookSingleSignIn
            // skips on restore.
            editor.putString(ACCES_TOKEN, null); // Storing string
            editor.putLong(ACCES_EXPIRES, 0);
            editor.commit(); // commit changes	
			status = facebook.logout(context);
		} catch (Exception e) {			
			e.printStackTrace();
			status = "Error";
		}
		return status;
	}
	
	private final class LoginDialogListener implements Facebook.DialogListener {
		
		/**
		 * Saves the token and expiry for FacebookSingleSignIn to restore. If the "me" request fails
		 * or has no email, email stays "" and sign-in is still reported as finished.
		 */
		public void onComplete(Bundle values) {
			mPrefs = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(ACCES_TOKEN, facebook.getAccessToken());
			editor.putLong(ACCES_EXPIRES, facebook.getAccessExpires());
			editor.commit();
			String email ="";
			try
			{
				String jsonUser = facebook.request("me");

				JSONObject obj = new JSONObject(jsonUser);				  
				email = obj.getString("email");
			}
			catch (Exception ex)
			{
				
			}
			
			callback.onSignedInFinished(facebook.getAccessToken(),email);
		}

		public void onFacebookError(FacebookError error) {
			callback.onError(error.getMessage());
		}

		public void onError(DialogError error) {
			callback.onError(error.getMessage());
		}

		public void onCancel() {
			// Cancellation reaches the listener as an error whose message is Cancelled.
			callback.onError("Cancelled");
		}
	} 
	
	/**
	 * Re-read from the Activity before each use; the two keys below are shared by the save,
	 * restore and clear steps.
	 */
	private SharedPreferences mPrefs;
	private final String ACCES_TOKEN = "access_token";
	private final String ACCES_EXPIRES = "access_expires";

	
}
