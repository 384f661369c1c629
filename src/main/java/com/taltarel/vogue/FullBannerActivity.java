/*
 * Shows a full-screen interstitial banner in a WebView for four seconds, then opens the screen
 * named by Session.NextToBanner: "Main" opens MainActivity, "Stylist" opens ShowsSecondActivity,
 * and any other value opens nothing. The banner URL is built only after the first layout pass,
 * carrying the screen size in dp. Three paths move on: the timer, the close button or back key,
 * and a load error. The latter two set mIsBackButtonPressed, so the timer then only finishes this
 * activity instead of starting the next screen a second time.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.taltarel.vogue.application.VogueApplication;

public class FullBannerActivity extends Activity{
	private WebView banner;
	/**
	 * Time in milliseconds the banner stays up before the timer moves on.
	 */
	private static final int SPLASH_DURATION = 4000;
	private boolean mIsBackButtonPressed;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_banner);
		
		Handler mSplashHandler = new Handler();
		
		ImageButton btnCloseAdv = (ImageButton)findViewById(R.id.btn_close_adv);
		btnCloseAdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		banner = (WebView) findViewById(R.id.webViewFullBanner);
		
		// Load the banner once the layout is measured, so the screen size is known
		ViewTreeObserver viewTreeObserver = banner.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Unregisters itself first so later layout passes do not load the banner again.
				banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LoadBanner();
				}
				});
		}
		
		// Wide viewport with overview mode makes the page zoom out to fit the WebView width.
		banner.getSettings().setUseWideViewPort(true);
		banner.getSettings().setLoadWithOverviewMode(true);

		banner.getSettings().setJavaScriptEnabled(true);
		banner.setBackgroundColor(getResources().getColor(R.color.webview));
		banner.setVerticalScrollBarEnabled(false);
		banner.setHorizontalScrollBarEnabled(false);
		banner.setFocusable(true);
		banner.setClickable(true);

		mSplashHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Finishes in every case; the next screen is started only if neither the back path
				// nor a load error has already started it.
				finish();
				if(!mIsBackButtonPressed) {
					if (Session.NextToBanner.equals("Main")) {
						Intent i = new Intent(FullBannerActivity.this, MainActivity.class);
						startActivity(i);
					}
					if (Session.NextToBanner.equals("Stylist")) {
						Intent i = new Intent(FullBannerActivity.this, ShowsSecondActivity.class);
						startActivity(i);
					}
					
					
				}
			}
		}, SPLASH_DURATION);
	}
	
	private void LoadBanner() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Converts pixels to dp with the system density, e.g. 1080 px at density 3.0 gives 360.
		int screenWidthDp = (int) (metrics.widthPixels / Resources
				.getSystem().getDisplayMetrics().density);
		int screenHeightDp = (int) (metrics.heightPixels / Resources
				.getSystem().getDisplayMetrics().density);

		String domain = VogueApplication.getBannerUrl();
		Uri.Builder b = Uri.parse(domain).buildUpon();
		b.appendQueryParameter("banner", "interstitial");
		b.appendQueryParameter("w", "" + screenWidthDp);
		b.appendQueryParameter("h", "" + screenHeightDp);
		b.appendQueryParameter("targetdensity", "false");

		banner.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				if (url != null && url.startsWith("http://")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					handled = true;
				}
				return handled;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);				
				
				// On a load error the next screen is started at once, without waiting for the
				// timer, which then only finishes this one.
				mIsBackButtonPressed = true;
				if (Session.NextToBanner.equals("Main")) {
					Intent i = new Intent(FullBannerActivity.this, MainActivity.class);
					startActivity(i);
				}
				if (Session.NextToBanner.equals("Stylist")) {
					Intent i = new Intent(FullBannerActivity.this, ShowsSecondActivity.class);
					startActivity(i);
				}

			}

		});
		banner.loadUrl(b.build().toString());
	}
	
	@Override
	public void onBackPressed() {
		// The flag is set before finishing so the pending timer skips its own navigation.
		mIsBackButtonPressed = true;
		super.onBackPressed();
		
		if (Session.NextToBanner.equals("Main")) {
			Intent i = new Intent(FullBannerActivity.this, MainActivity.class);
			startActivity(i);
		}
		if (Session.NextToBanner.equals("Stylist")) {
			Intent i = new Intent(FullBannerActivity.this, ShowsSecondActivity.class);
			startActivity(i);
		}
	}

}
