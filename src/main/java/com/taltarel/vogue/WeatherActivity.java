/*
 * Shows weather conditions for the last chosen city and opens a photo gallery matched to a day's
 * weather. The city lives in a cache file. It is written either after a city search returns or
 * after a network-location fix is reverse-geocoded. loadWeather reads that file, fetches the
 * conditions into dataList and posts them to handler, which binds the list. loadGallery later uses
 * the same array. A city must be written before loadWeather runs, because loadWeather reads only
 * the file.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.City;
import com.example.vogueapi.Condition;
import com.example.vogueapi.Conditions;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.GATrack;
import com.example.vogueapi.Photos;
import com.taltarel.vogue.Adapters.WeatherAdapter;
import com.taltarel.vogue.application.VogueApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WeatherActivity extends Activity {

	private ImageButton buttonSearch;
	private LocationManager locationManager;
	private LocationListener locationListener;

	private ProgressBar progressBar1;
	private ListView weatherListView;
	private TextView currentCityText;
	/**
	 * Stays null until the first weather request succeeds. It is read by handler and loadGallery.
	 */
	private Condition[] dataList=null;
	private Activity currentActivity =null;
	private WebView banner;
	private ProgressDialog progress = null;

	/** Binds the loaded weather conditions to the list */
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {	        
	        // Only a Condition[] payload is bound. The adapter gets the dataList field, which is
	        // the same array that was posted, along with the list's current height.
	        if (msg.obj.getClass() == Condition[].class) {

	        	WeatherAdapter adapter = new WeatherAdapter(currentActivity,R.layout.weather_row_layout, dataList,weatherListView.getHeight(),Session.BauerBodoniRoman,Session.AvenirSTDLight);
	        	weatherListView.setAdapter(adapter); 
	        }
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so the handler can pass the activity as the adapter's context.
		currentActivity =this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.locationListener =  new MyLocationListener();

		banner = (WebView) findViewById(R.id.weatherWebView);

		banner.getSettings().setUseWideViewPort(true);
		banner.getSettings().setLoadWithOverviewMode(true);

		banner.getSettings().setJavaScriptEnabled(true);
		banner.setBackgroundColor(getResources().getColor(R.color.webview));
		banner.setVerticalScrollBarEnabled(false);

		// Calls LoadBanner() after webView is rendered
		ViewTreeObserver viewTreeObserver = banner.getViewTreeObserver();
		if (viewTreeObserver.isAlive())
		{
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout() 
				{

					// The listener removes itself, so the banner is requested only once, on the
					// first layout pass.
					banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LoadBanner();
				}
			});
		}

		buttonSearch = (ImageButton)findViewById(R.id.buttonSearchCity);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherActivity.this, SearchCity.class);
				// onActivityResult checks only resultCode, so request code 2 is never read back.
				startActivityForResult(intent, 2);
			}
		});
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		currentCityText = (TextView) findViewById(R.id.weatherCurrentCity);
		currentCityText.setTextColor(Color.WHITE);
		currentCityText.setTextSize(18);
		currentCityText.setTypeface(Session.BauerBodoniLTItalic, Typeface.NORMAL);
		weatherListView = (ListView) findViewById(R.id.list);
		EndlessScrollListener scrollListener = new EndlessScrollListener();
		weatherListView.setOnScrollListener(scrollListener);
		// A cached city loads weather at once. With no cache file or an unreadable one, the
		// location lookup fills it in first.
		City city = ReadLastCity();
		if(city!=null){
			try{					
				loadWeather();
			}
			catch (Exception e) {
			}

		}
		else{
			startGPS();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) 
		{

			// A returned name of "0" means the current location should be used instead of a chosen
			// city.
			if(intent.getStringExtra("name").equals("0")){
				startGPS();
			}
			else{
				JSONObject city = new JSONObject();
				try{
					city.put("name", intent.getStringExtra("name"));
					city.put("country", intent.getStringExtra("country"));
					city.put("latitude", intent.getStringExtra("latitude"));
					city.put("longitude", intent.getStringExtra("longitude"));
					// The city is saved before loading because loadWeather reads it back from the
					// cache file.
					WriteLastCity(city);
					loadWeather();
				}
				catch (Exception e) {
				}

			}
		}
	}


	public void startGPS(){
		try{
			// Only the network provider is checked and used. Updates are asked for at most every
			// 5000 ms and 10 metres.
			if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				currentCityText.setText("GPS not enabled");
			}
			else{
				progressBar1.setVisibility(View.VISIBLE); 
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * loadWeather also calls this, so the first handled fix stops further updates.
	 */
	public void endGPS(){
		try{
			locationManager.removeUpdates(locationListener);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		progressBar1.setVisibility(View.INVISIBLE); 
	}

	public void loadWeather(){

		City city = ReadLastCity();
		try{
			endGPS();	
		}
		catch (Exception e) {
		}
		
		if(city!=null){

			try{
				currentCityText.setText(city.name+", "+city.country);
				// The indeterminate dialog is dismissed by the success path or by onTaskCancelled,
				// which a null response also reaches.
				progress = ProgressDialog.show(this, "Load Weather", "Loading", true);
				/* Load Weather Condition */
				ConnectorApi api_weather_condition = new ConnectorApi(WeatherActivity.this,
						ConnectorServices.getInstance().SrvWeatherCheck(city.latitude, city.longitude), 
						new JSONObject(), new ConnectorListener() {

					@Override
					public void onTaskCompleted(JSONObject data) {

						if(data!=null){
							Conditions ct = new Conditions(WeatherActivity.this,data);
							dataList = ct.lstCondition;

							// The conditions are posted to handler rather than bound here. handler
							// then builds the adapter from dataList.
							Message msg = handler.obtainMessage(1, dataList);
							handler.sendMessage(msg);

							if(progress.isShowing()){
								progress.dismiss();
							}	
						} else {
							onTaskCancelled();
						}
					}

					@Override
					public void onTaskCancelled() {
						progress.dismiss();
					}
				});
				api_weather_condition.execute();	
			}
			catch (Exception e) {
			}
		}
	}

	public void loadGallery(int day){

		City last_city = ReadLastCity();

		// Runs only with a cached city and exactly two loaded conditions, so day must be 0 or 1.
		if(last_city!=null && dataList.length==2){
			
			try{
				
				// Builds a request body of the form
				// {"coords":[lat,lon],"temperature":…,"day":…,"type":icon} from the chosen day's
				// condition.
				JSONArray json_coords = new JSONArray();
				json_coords.put(last_city.latitude);
				json_coords.put(last_city.longitude);
				JSONObject json = new JSONObject();
				json.put("coords", json_coords);
				json.put("temperature", dataList[day].tempC);
				json.put("day", day);
				json.put("type", dataList[day].icon);
	
				ConnectorApi api_gallery_weather = new ConnectorApi(this,
						ConnectorServices.getInstance().SrvGalleryWeather(), 
						json, new ConnectorListener() {
	
					@Override
					public void onTaskCompleted(JSONObject data) {
	
						if(data!=null){
	
							Photos ph = new Photos(data);
							// The photos are stored in Session.PhotoWeather before the gallery
							// activity is started. A null response starts nothing.
							Session.PhotoWeather = ph;
							Intent intent = new Intent(WeatherActivity.this, WeaterGalleryActivity.class);
							startActivity(intent);
							Log.v("OK", "OK");
						}
					}
	
					@Override
					public void onTaskCancelled() {
					}
				});
	
				api_gallery_weather.execute();
			}
			catch (Exception e) {
			}
		}
	}
	/**
	 * Snaps the list to row 0 or row 1 when scrolling stops, depending on how far the first row
	 * has scrolled off.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int visibleItem;
		private int firstVisibleItem = 0;

		public EndlessScrollListener() {
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem; 
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// This is the pixel distance the first visible child has moved above the top. With an
			// 800 px list, 450 px scrolled off row 0 is past half, so it snaps to row 1. If the
			// first visible row is not row 0, it always picks row 1.
			int scrolledOff = Math.abs(view.getChildAt(0).getTop());
			int listHeight =weatherListView.getHeight();
			visibleItem=0;
			if(firstVisibleItem==0){
				if(scrolledOff>listHeight/2){
					visibleItem=1;
				}
			}
			else{
				visibleItem=1;
			}

			// The snap is posted so setSelection runs after the current scroll-state callback
			// finishes.
			if(scrollState == SCROLL_STATE_IDLE)
				weatherListView.post(new Runnable() {
					@Override
					public void run() {
						weatherListView.setSelection(visibleItem); 
					}
				});
		}
	}

	private void WriteLastCity(JSONObject data){
		try {

			// The JSON is saved as a serialized String. ReadLastCity must build the same path
			// string for the two to match.
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(this.getCacheDir(),"")+"lastCity.cache"));
			out.writeObject(data.toString());
			out.close();
		}catch(Exception e){

		}
	}

	private City ReadLastCity(){
		City city = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(this.getCacheDir(),"")+"lastCity.cache"));
			// Any failure returns null, including a missing file on first run. Callers treat null
			// as no saved city.
			JSONObject json = new JSONObject(in.readObject().toString());
			in.close();
			city = new City(json);
		}catch(Exception e){

		}
		return city;
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {

			String Text = "Longitude: " + loc.getLongitude();
			Log.v("", Text);
			Text = "Latitude: " + loc.getLatitude();
			Log.v("", Text);
			/*----------to get City-Name from coordinates ----------- */
			String cityName = null;
			String countryName = null;
			Geocoder gcd = new Geocoder(getBaseContext(), Locale.ENGLISH);
			try {
				// Asks the geocoder for at most one address.
				List<Address> addresses = gcd.getFromLocation(loc.getLatitude(),
						loc.getLongitude(), 1);				
				// Only the locality depends on this check. With an empty result list, get(0) on
				// the next line throws, and the catch shows "N/A" and hides the progress bar.
				if (addresses.size() > 0) 
					cityName = addresses.get(0).getLocality();
				countryName = addresses.get(0).getCountryName();
				// Records a weather badge track keyed as "city-country".
				BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeWeather, cityName+"-"+countryName);	
			}
			catch (Exception e) {
				e.printStackTrace(); 
				currentCityText.setText("N/A");
				progressBar1.setVisibility(View.INVISIBLE); 
				return;				
			}

			JSONObject city = new JSONObject();
			try{
				city.put("name", cityName);
				city.put("country", countryName);
				city.put("latitude", loc.getLatitude());
				city.put("longitude", loc.getLongitude());					
				WriteLastCity(city);				
			}
			catch (Exception e) {
			}
			
			// Runs even if building the JSON failed, in which case it uses whatever city was
			// cached before.
			loadWeather();
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	}

	public void LoadBanner(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size in dp halved. A 1080 px width at density 3 gives 1080 / 6 = 180.
		int width = (int) (metrics.widthPixels /(Resources.getSystem().getDisplayMetrics().density*2));
		int height = (int) (metrics.heightPixels /(Resources.getSystem().getDisplayMetrics().density*2));
		String baseUrl = VogueApplication.getBannerUrl();		
		Uri.Builder b = Uri.parse(baseUrl).buildUpon();
		b.appendQueryParameter("banner", "footer");	
		b.appendQueryParameter("w", ""+width);
		b.appendQueryParameter("h", ""+height);
		b.appendQueryParameter("targetdensity", "false");
		banner.loadUrl(b.build().toString());	
	}
	@Override
	protected void onDestroy() {
		// Stops location updates still waiting for a fix.
		endGPS();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Logs a "/weather" screen view each time the activity starts.
		GATrack.getInstance(this).Track("/weather");	  
	}
}
