/*
 * Sends screen-view hits to Google Analytics through one shared tracker. getInstance keeps the
 * first context it is given and ignores later ones. SetDefaultTracker must run before Track, since
 * Track uses the tracker that it creates.
 */
package com.example.vogueapi;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATrack {
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private static String UACode = "UA-00000000-0";
	
	private static GATrack instance;
	private Context mContext;
	public static synchronized GATrack getInstance(Context ctx) {
		if (instance == null)
			instance = new GATrack(ctx);
		return instance;
	}
	
	public GATrack(Context ctx) {
		mContext = ctx;
	}
	
	public void SetDefaultTracker(){
		mGaInstance = GoogleAnalytics.getInstance(mContext);
		mGaTracker = mGaInstance.newTracker(UACode);
	}
	public void Track(String track){
		mGaTracker.setScreenName(track);
		mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
