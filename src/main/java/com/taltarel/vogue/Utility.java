/*
 * Static helpers shared by the screens. They load typefaces from assets into Session fields, show
 * toasts with custom layouts, and show a timed interstitial web banner in a dialog. They also
 * cache remote bitmaps on disk, each in a file under Session.ImageCachePath named by the URL's
 * hash code, and do small screen and URL computations. LoadFont should run before ShowAlertText,
 * which reads Session.TimesNewRomans. loadBitmap fills the cache through WriteFile and reads it
 * back through loadBitmapExist, and getScreenSize supplies the device tag for the banner request.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vogueapi.Photo;
import com.taltarel.vogue.application.VogueApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

public final class Utility {

	/**
	 * One try covers all eight loads, so the first asset that fails stops the rest; fields
	 * assigned before it keep their new typefaces, and later ones keep their previous values.
	 */
	public static void LoadFont(Activity activity){
		try {
			Session.TimesNewRomans = Typeface.createFromAsset(activity.getAssets(),"Fonts/Times New Roman/Times New Roman.ttf");
			Session.BauerBodoniLTItalic = Typeface.createFromAsset(activity.getAssets(),"Fonts/Bauer Bodoni LT/Bauer Bodoni Italic.ttf");
			Session.BauerBodoniLT = Typeface.createFromAsset(activity.getAssets(),"Fonts/Bauer Bodoni LT/Bauer Bodoni Bold.ttf");
			Session.BauerBodoniRoman = Typeface.createFromAsset(activity.getAssets(),"Fonts/Bauer Bodoni LT/Bauer Bodoni Roman.ttf");
			Session.LabelAvenirSTDLight = Typeface.createFromAsset(activity.getAssets(),"Fonts/Avenir LT Std/AvenirLTStd-Light.otf");
			// Loads the same font file as LabelAvenirSTDLight above, stored in a second Session
			// field.
			Session.AvenirSTDLight = Typeface.createFromAsset(activity.getAssets(),"Fonts/Avenir LT Std/AvenirLTStd-Light.otf");
			Session.AvenirSTDLightRoman = Typeface.createFromAsset(activity.getAssets(),"Fonts/Avenir LT Std/AvenirLTStd-Roman.otf");
			Session.AvenirSTDLightOblique = Typeface.createFromAsset(activity.getAssets(),"Fonts/Avenir LT Std/AvenirLTStd-LightOblique.otf");
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void ShowNewBadge(Activity activity, ViewGroup view){
		// With a non-null root, inflate attaches the toast layout to view and returns view itself,
		// so imgAlert is looked up inside view.
		View layout = activity.getLayoutInflater().inflate(R.layout.toast_wifi_alert, view);
        ImageView image = (ImageView) layout.findViewById(R.id.imgAlert);
        image.setImageResource(R.drawable.hint_account);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
	}
	
	public static void ShowAlert(int layout,ViewGroup view){
		// Inflates with the application context rather than an activity, so it can be called from
		// anywhere once the application exists.
		LayoutInflater inflater = (LayoutInflater) VogueApplication.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutToast = inflater.inflate(layout,null);
        Toast toast = new Toast(VogueApplication.getApplication());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layoutToast);
        toast.show();
	}
	
	public static void ShowAlertText(String Text){
		LayoutInflater inflater = (LayoutInflater) VogueApplication.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_alert_text,null);
        TextView txt = (TextView)layout.findViewById(R.id.txtAlertMessage);
        // The size is in scaled pixels, the default unit of setTextSize.
        txt.setTextSize(12);
    	txt.setTypeface(Session.TimesNewRomans);
        txt.setText(Text);
        Toast toast = new Toast(VogueApplication.getApplication());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
	}
	
	/**
	 * Builds the interstitial request URL, loads it into a WebView inside a top-anchored dialog,
	 * and shows the dialog only when the page finishes loading, then dismisses it 4000 ms later.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void ShowBanner(final Activity a, ViewGroup g, int ContentView, int Theme){
		View layout = a.getLayoutInflater().inflate(R.layout.banner_full_intent,null);
		WebView banner = (WebView)layout.findViewById(R.id.webViewBannerIntent);
		
		
		banner.getSettings().setUseWideViewPort(true); 
		banner.getSettings().setLoadWithOverviewMode(true); 
		banner.getSettings().setJavaScriptEnabled(true);
		banner.setBackgroundColor(a.getResources().getColor(R.color.webview));
		banner.setVerticalScrollBarEnabled(false);
		banner.setHorizontalScrollBarEnabled(false);
		banner.setFocusable(false);
		banner.setClickable(false);
		
		String baseUrl = "http://app.magazine.example/adv/android.aspx";
		Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
		uri.appendQueryParameter("banner", "interstitial");
		// For example, a display 1000 pixels high makes getScreenSize return 480x800, so
		// device=android480x800.
		uri.appendQueryParameter("device", String.format("android%s",getScreenSize(a)));
		
		final Dialog dialog = new Dialog(a);
		dialog.setContentView(layout);
		
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBackground);
		dialog.getWindow().getAttributes().x = 0;
		// With TOP gravity, a y of -200 moves the dialog 200 pixels above its normal top position.
		dialog.getWindow().getAttributes().y = -200;
		// Copies the activity window's layout height and width onto the dialog window.
		dialog.getWindow().getAttributes().height = a.getWindow().getAttributes().height;
		dialog.getWindow().getAttributes().width = a.getWindow().getAttributes().width;
		dialog.getWindow().getAttributes().gravity =  Gravity.TOP;
		
		// show the interstitial once loaded and hide it again after a few seconds
		banner.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				dialog.show();

				// The wait runs on its own thread so the UI thread is not held for four seconds;
				// dismiss is then called from that thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}).start();
			};
		});
		// Loading starts only after the client is set, so onPageFinished is delivered for this
		// load.
		banner.loadUrl(uri.build().toString());
		
	}

	/**
	 * Copies the stream into the file and returns true when the end of the stream is reached, or
	 * false after an IOException; the result is never null.
	 */
	private static Boolean WriteFile(File file, InputStream is){

	    Boolean ret = null;

	    // Both streams are closed, on error too.
	    try (InputStream input = is; OutputStream output = new BufferedOutputStream(new FileOutputStream(file))) {
	        byte data[] = new byte[1024];
	        int count;
	        // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only count
	        // bytes are written each pass.
	        while ((count = input.read(data)) != -1) {
	            output.write(data, 0, count);
	        }
	        ret = true;
	    } catch (IOException e) {
	        e.printStackTrace();
	        ret = false;
	    }
	    return ret;
	}
	
	/**
	 * Reads only the cached copy of url: returns null when no file exists or opening it fails, and
	 * BitmapFactory also yields null for data it cannot decode.
	 */
	public static Bitmap loadBitmapExist(String url)
	{

	    Bitmap bm = null;

	    File f = new File(Session.ImageCachePath + "/" + url.hashCode());
	    if(f.isFile() && f.exists()){
	        try (FileInputStream in = new FileInputStream(f)) {
	        	bm = BitmapFactory.decodeStream(in);
		        return bm;
			} catch (IOException e) {
				e.printStackTrace();
			}            
	    }
	    return null;
	    
	}
	
	/**
	 * Tries the cache first, then downloads into the cache file and decodes from there; if that
	 * write fails it downloads again and decodes straight from the network. Returns null when a
	 * download throws an IOException.
	 */
	public static Bitmap loadBitmap(String url){
	
	    Bitmap bm = null;

	    File f = new File(Session.ImageCachePath + "/" + url.hashCode());
	    if(f.isFile() && f.exists()){
	        try (FileInputStream in = new FileInputStream(f)) {
	        	bm = BitmapFactory.decodeStream(in);
		        return bm;
			} catch (IOException e) {
				e.printStackTrace();
			}            
	    }
	    
	    // The fallback opens a new connection because WriteFile has already read and closed the
	    // first stream.
	    try {
	        // cache the download first; fall back to decoding straight from the network
	        if (WriteFile(f,(InputStream) new URL(url).getContent()))
	        	bm = loadBitmapExist(url);
	        else
	        	try (InputStream in = (InputStream) new URL(url).getContent()) {
	        		bm = BitmapFactory.decodeStream(in);
	        	}
	    } catch (IOException e) {
	        Log.e("", "Could not load Bitmap from: " + url);
	    }
	    return bm;
	}
	
	/**
	 * Picks a bucket from the display height alone: under 800 gives 320x480, 800 to 1279 gives
	 * 480x800, and 1280 or more, e.g. 1920, gives 720x1280.
	 */
	public static String getScreenSize(Activity context){
		Display display = context.getWindowManager().getDefaultDisplay(); 
		int screenHeight = display.getHeight();
		int screenWidth = display.getWidth();
		if (screenHeight < 800){
			return "320x480";
		}else{
			if (screenHeight < 1280){
				return "480x800";
			}
		}
		return "720x1280";
	}
	
	/**
	 * Ratio of display width to bitmap width, e.g. a 1080-pixel display and a 540-pixel bitmap
	 * give 2.0; a zero-width bitmap gives Infinity under float division.
	 */
	public static float getBitmapScalingFactor(Activity context, ImageView imageView, Bitmap bm) {
	    int imageViewWidth = context.getWindowManager().getDefaultDisplay().getWidth();
	    return (float) imageViewWidth / (float) bm.getWidth();
	}
	
	/**
	 * Gathers each photo's url in array order and hands them all to one new PreLoadImageAsync; an
	 * empty array passes no URLs.
	 */
	public static void PreLoadImage (Photo[] photos){
		PreLoadImageAsync preload = new PreLoadImageAsync();
		String[] urls = new String[photos.length];
		for (int i = 0; i < photos.length; i++) {
			urls[i] = photos[i].url;
		}
		preload.execute(urls);
	}
	
	/**
	 * Splits the string with URL, then rebuilds it through the multi-argument URI constructor,
	 * which quotes characters not allowed in each part, e.g. a space in the path becomes %20;
	 * returns an empty string if either step throws.
	 */
	public static String EncodeURL(String urlstring){
		String s = "";
		try{
			URL url = new URL(urlstring);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
			    url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			s = uri.toString();
		}catch(Exception e){
			
		}
		return s;
	}
}
