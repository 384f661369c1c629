/*
 * Opens the app with a web banner, prepares the image cache folder, requests the remote
 * configuration and then hands over to FullBannerActivity after a fixed delay. The banner URL is
 * built only after the first layout pass, so the screen width in dp can be sent with it. The
 * config request and the timer run independently: the timer does not wait for the config reply.
 * Pressing back before the delay ends sets a flag that stops the next activity from being started.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.example.vogueapi.Config;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.taltarel.vogue.application.VogueApplication;

import java.io.File;

import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

	private WebView banner;
   	private boolean mIsBackButtonPressed;
	private static final int SPLASH_DURATION = 6000; // 6 seconds

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate View and Load Custom Font
		setContentView(R.layout.activity_splash_screen);
		Utility.LoadFont(this);
        banner = (WebView)findViewById(R.id.webViewsplash);
		banner.getSettings().setUseWideViewPort(true);
        banner.getSettings().setLoadWithOverviewMode(true);
        banner.getSettings().setJavaScriptEnabled(true);
        banner.setBackgroundColor(getResources().getColor(R.color.webview));
        banner.setVerticalScrollBarEnabled(false);
        banner.setHorizontalScrollBarEnabled(false);
        banner.setFocusable(false);
        banner.setClickable(false);
        ViewTreeObserver vto = banner.getViewTreeObserver(); 
        if (vto.isAlive()) {
        	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                @Override public void onGlobalLayout() {
                	// A global layout callback fires on every layout pass, so removing it first
                	// makes LoadBanner run only once.
                	banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LoadBanner();
                } 
            });
        }
        
        // Init Image Cache
        Session.appContext = getApplicationContext();
        // The path is kept in Session so other code can find the cache under the app's internal
        // files directory.
        Session.ImageCachePath = Session.appContext.getFilesDir().getAbsolutePath() + "/ImageCache"; 
        File imageFolder = new File(Session.ImageCachePath);
        if (!imageFolder.exists())
        	imageFolder.mkdir();
        
        // Get Remote Config Data
        JSONObject param_config = new JSONObject();
        ConnectorApi api_config = new ConnectorApi(
        		this, ConnectorServices.getInstance().SrvConfig(), param_config, 
        		new ConnectorListener() {
					@Override public void onTaskCompleted(JSONObject result) {
						// On success the whole reply goes to Config; on cancellation only a log
						// line is written, so Config keeps whatever values it already had.
						Config.getInstance().update(result);
						Log.v("OK", "");
					}
					@Override public void onTaskCancelled() {
						Log.v("ERROR", "");
					}});
        api_config.execute();        
        
        
		// Start timer and launch main activity
		Handler handler = new Handler();
		// The Handler is created on the main thread, so this runnable runs on the UI thread
		// SPLASH_DURATION ms later, whether or not the config request has finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Close splash screen
				finish();
				// Start the next activity
				if (!mIsBackButtonPressed) {
					// Written to shared Session state before FullBannerActivity is started.
					Session.NextToBanner = "Main";
					Intent intent = new Intent(SplashScreenActivity.this, FullBannerActivity.class);					
					startActivity(intent);
				}
			}
		}, SPLASH_DURATION);
	}
	
	public void LoadBanner() {
		String bannerUrl = VogueApplication.getBannerUrl();
		Uri.Builder b = Uri.parse(bannerUrl).buildUpon();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts pixels to dp using the system density, e.g. 1080 px at density 3.0 gives w=360.
		int width = (int)(metrics.widthPixels/Resources.getSystem().getDisplayMetrics().density);
		// These parameters are appended to any query the base banner URL already carries.
		b.appendQueryParameter("banner", "footer");
		b.appendQueryParameter("w", width+"");
		b.appendQueryParameter("h", "52");
		b.appendQueryParameter("targetdensity", "false");
		banner.loadUrl(b.build().toString());
	}

   @Override
   public void onBackPressed() {
      // Set before super, which finishes the activity, so the delayed runnable sees it.
      mIsBackButtonPressed = true;
      super.onBackPressed();
   }
}
