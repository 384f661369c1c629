/*
 * Shows the galleries of Session.CurrentStylist as a row of tabs, built only once every gallery
 * request has answered. onCreate prepares four tab specs with their indicators, then sends one
 * remote request per entry in lstGallery. Each reply stores its Photos in Session and posts a
 * message to handler, which counts replies and failures. When the count reaches the number of
 * requests, the handler dismisses the progress dialog, adds tabs in gallery order plus an optional
 * review tab, pads the row with disabled empty tabs and sets the tab widths. The tab listener
 * records currentTabId, which the share button reads; the favourite button toggles
 * Session.CurrentPhotoToShare.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.Photo;
import com.example.vogueapi.Photos;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;

import org.json.JSONObject;

public class StylistGalleryActivity extends TabActivity {

	// Elements
	private TabHost tabHost;
	private Activity context;
	private ProgressDialog progress;
	private ImageButton btnShare;
	// Tab
	private TabHost.TabSpec collectionTabSpec;
	private TabHost.TabSpec peopleTabSpec;
	private TabHost.TabSpec reviewTab;
	private TabHost.TabSpec detailTab;
	// Indicators
	private View collectionIndicator;
	private View peopleIndicator;
	private View reviewIndicator;
	private View detailIndicator;
	private String currentTabId;
	

	/**
	 * Created as a field while the activity is built on the main thread, so messages are handled
	 * on the UI thread and the counters need no locking.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Check Tab Loaded
			if (msg.obj.getClass() == Photos.class)
				tabToLoadedNum++;
			// Only the string "Error" is counted; any other string object is ignored.
			if (msg.obj.getClass() == String.class)
				if (msg.obj.equals("Error")) {
					Utility.ShowAlert(R.layout.toast_wifi_alert, (ViewGroup) findViewById(R.id.trendsLayout));
					tabToLoadedNum++;	
				}
			
		    // ALL TABs Loaded
			if (tabToLoadedNum == tabToLoadNum) {
				// dismiss progress object
				progress.dismiss();
				
				// Add tab Info
				int num_tab=0;
				// Tabs follow the order of lstGallery. Codes other than CO, DT and PE add no tab.
				for (int i=0; i<Session.CurrentStylist.lstGallery.length; i++) {
					if (Session.CurrentStylist.lstGallery[i].id_gallery.equals("CO")) {
						tabHost.addTab(collectionTabSpec);
						num_tab++;
					}
					if (Session.CurrentStylist.lstGallery[i].id_gallery.equals("DT")) {
						tabHost.addTab(detailTab);
						num_tab++;
					}
					if (Session.CurrentStylist.lstGallery[i].id_gallery.equals("PE")) {
						tabHost.addTab(peopleTabSpec);
						num_tab++;
					}
				}
				// The review tab is added only when the review text is non-null, non-empty and not
				// the literal text "null" after trimming.
				if (Session.CurrentStylist.review != null && !Session.CurrentStylist.review.isEmpty() && !Session.CurrentStylist.review.trim().equals("null")) {
					tabHost.addTab(reviewTab);
					num_tab++;
				}
				
				// Pads the row to four tabs. For example, galleries CO and PE plus a review give
				// num_tab 3, so one empty tab is added; with four or more real tabs nothing is
				// added.
				for (int i=num_tab; i<4; i++) {
					// Hack: at this point we fill the row of tab with EMPTY TAB!
					TabHost.TabSpec tab = tabHost.newTabSpec("NEW DET");
					View tabIndicator = prepareTabView(StylistGalleryActivity.this, "");
					tab.setIndicator(tabIndicator);
					tab.setContent(new Intent(StylistGalleryActivity.this, ReviewActivity.class));
					// The empty tab's id "NEW DET" matches none of the ids in the share check or
					// the colour logic, so it never highlights and cannot share.
					tabIndicator.setEnabled(false);
					tabHost.addTab(tab);
				}
				
				// Set Custom Width
				for (int i = 0; i < 4; i++) {
					int width;
					// First tab has different size
					if (i==0) width = (int)(Session.ScreenWidth * 0.31); else width = (int)(Session.ScreenWidth * 0.23);  
				    tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = width;
				}				
			}
		}
	};

	// Stylist Gallery
	private int tabToLoadNum = 0;
	private int tabToLoadedNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept for the inner listeners, which need an Activity for toasts and string lookups.
		context = this;
		super.onCreate(savedInstanceState);
		// Inflate View
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stylist_gallery);
		
		// Create Progress object
		progress = ProgressDialog.show(this, "Load Gallery", "Loading", true);
		
		// Get Tab Host
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// Favourite Button
		ImageButton imbtFavourite = (ImageButton) findViewById(R.id.btnFavourite);
		imbtFavourite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a login only a toast is shown and nothing is stored.
				if(!VogueApplication.isUserLoggedIn()){
					Toast.makeText(context, R.string.user_not_logged, Toast.LENGTH_SHORT).show();
				}else{				
					FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);				
					Favourite favourite = new Favourite();
					Photo photo = Session.CurrentPhotoToShare;
					favourite.setId(photo.getID());
					favourite.addPhoto(photo);
					favourite.setSection("SHOWS");
					favourite.setTitle(photo.description);
					favourite.setCategory(photo.credits);					
					boolean favouriteAdded = favouritesService.add(favourite);
					String messageText = context.getString(R.string.added_to_favourites);	
					// When add returns false, the entry keyed by category and photo ID is removed
					// and the removal message is shown. Only a successful add records a favourite
					// badge track.
					if(!favouriteAdded){
						favouritesService.remove(favourite.getCategory(), photo.getID());
						messageText = context.getString(R.string.removed_from_favourites);
					}else{			
						BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeFavourite, photo.ID);
					}
					Toast.makeText(context, messageText, Toast.LENGTH_SHORT).show();
				}
			}
		}
        );
		
		// Share Button
		btnShare = (ImageButton) findViewById(R.id.btnTrendsShare);
		btnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sharing is limited to the three gallery tabs. The non-short-circuit | evaluates
				// all three comparisons.
				if (currentTabId.equals("COLLECTION") | currentTabId.equals("PEOPLE") | currentTabId.equals("DETAIL") ) {
					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShared, "1");				
					String _urlToShare = Session.CurrentPhotoToShare.url_referral;
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Vogue");
					sendIntent.putExtra(Intent.EXTRA_TEXT,_urlToShare);
					startActivity(Intent.createChooser(sendIntent,"Share Image"));			
				}
			}
		}
        );
		
		// Init Tab
		collectionTabSpec = tabHost.newTabSpec("COLLECTION");
		peopleTabSpec = tabHost.newTabSpec("PEOPLE");
		reviewTab = tabHost.newTabSpec("REVIEW");
		detailTab = tabHost.newTabSpec("DETAIL");
		collectionIndicator = prepareTabView(context, "COLLECTION");
		peopleIndicator = prepareTabView(context, "PEOPLE");
		reviewIndicator = prepareTabView(context, "REVIEW");
		detailIndicator = prepareTabView(context, "DETAIL");
		collectionTabSpec.setIndicator(collectionIndicator);
		peopleTabSpec.setIndicator(peopleIndicator);
		reviewTab.setIndicator(reviewIndicator);
		detailTab.setIndicator(detailIndicator);
		collectionTabSpec.setContent(new Intent(this, GalleryCOActivity.class));
		peopleTabSpec.setContent(new Intent(this, GalleryPEActivity.class));
		reviewTab.setContent(new Intent(this, ReviewActivity.class));
		detailTab.setContent(new Intent(this, GalleryDTActivity.class));

		// Set Change Listener
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			    // Every title is set to grey and then only the selected tab's title to white.
			    currentTabId = tabId;
			    ((TextView)collectionIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.GRAY);
				((TextView)peopleIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.GRAY);
				((TextView)reviewIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.GRAY);
				((TextView)detailIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.GRAY);
				if (tabId.equals("COLLECTION"))
					((TextView)collectionIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);
				if (tabId.equals("PEOPLE"))
					((TextView)peopleIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);
				if (tabId.equals("REVIEW"))
					((TextView)reviewIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);
				if (tabId.equals("DETAIL"))
					((TextView)detailIndicator.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);			
			}
		});
		
		// Get Gallery informations
		tabToLoadNum = Session.CurrentStylist.lstGallery.length;
		for (int i=0; i<Session.CurrentStylist.lstGallery.length; i++) { 
			JSONObject param_gallery_stylist = new JSONObject();
			try {
				param_gallery_stylist.put("id_gallery", Session.CurrentStylist.lstGallery[i].id_gallery);
				param_gallery_stylist.put("id_stylist", Session.CurrentStylist.ID);
			} catch (Exception e) {}
			
			// Remote Call
			final String code = Session.CurrentStylist.lstGallery[i].id_gallery;
			ConnectorApi api_gallery_stylist = new ConnectorApi(this, 
					ConnectorServices.getInstance().SrvGalleryStylist(), param_gallery_stylist, 
					new ConnectorListener() {
						@Override public void onTaskCompleted(JSONObject result) {
							if (result != null) {
								if (code.equals("CO")) {
									Session.CurrentGalleryStylistCO = new Photos(result);
									// The what value 1 is not read by handler; it tells messages
									// apart only by the class of obj.
									Message msg = handler.obtainMessage(1, Session.CurrentGalleryStylistCO);
									handler.sendMessage(msg);
									Log.v("OK", "");
								}
								if (code.equals("PE")) {
									Session.CurrentGalleryStylistPE = new Photos(result);
									Message msg = handler.obtainMessage(1, Session.CurrentGalleryStylistPE);
									handler.sendMessage(msg);
									Log.v("OK", "");
								}
								if (code.equals("DT")) {
									Session.CurrentGalleryStylistDT = new Photos(result);
									Message msg = handler.obtainMessage(1, Session.CurrentGalleryStylistDT);
									handler.sendMessage(msg);
									Log.v("OK", "");
								}
								// A gallery of another kind gets no tab but still counts as loaded.
								if (!code.equals("CO") && !code.equals("PE") && !code.equals("DT"))
									handler.sendMessage(handler.obtainMessage(1, new Photos(result)));
							} else {
								// A null reply is routed to the failure path, so it still counts
								// toward completion and shows the Wi-Fi alert.
								onTaskCancelled();
							}
						}
						@Override public void onTaskCancelled() {
							Message msg = handler.obtainMessage(1, "Error");
							handler.sendMessage(msg);
							Log.v("ERROR", "");
					}});
			api_gallery_stylist.execute();	
		}		
	}

	/**
	 * Inflates tab_stylist without a parent and styles its title as centred 11dp text in the
	 * shared Session typeface. Used for both the named and the empty padding tabs.
	 */
	public View prepareTabView(Context context, String tag) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_stylist, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.txtTitle);
		tvTitle.setText(tag);
		tvTitle.setTypeface(Session.BauerBodoniRoman);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tvTitle.setGravity(Gravity.CENTER);
		return view;
	}
}
