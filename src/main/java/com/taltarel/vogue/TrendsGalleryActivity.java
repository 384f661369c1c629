/*
 * Shows the photos of one gallery of Session.CurrentTrend in a horizontal Gallery, with an empty
 * string slot after every four photos standing for a banner. onCreate reads the starting gallery
 * index from the intent, wires the buttons and gestures, and requests the trend's galleries; the
 * listener stores them in dataList and messages the handler, which builds the mixed photo-and-slot
 * list in data and sets a new adapter. Vertical flings switch to the previous or next gallery
 * through onGalleryChange, which rebuilds data the same way, and horizontal flings step the
 * selection. Favourite and share ignore banner slots and the counter leaves them out, while
 * tapping a slot opens Session.BannerURL and tapping a photo toggles fullscreen.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.Photo;
import com.example.vogueapi.TrendGallery;
import com.example.vogueapi.TrendListGallery;
import com.taltarel.vogue.Adapters.TrendsGalleryAdapter;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;
import com.taltarel.vogue.views.OnFlingGestureListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrendsGalleryActivity extends Activity {

	private static final String LOG_TAG = "TrendsGalleryActivity";

	/**
	 * Local fullscreen flag, copied into Session.isFullscreen on each toggle; both start false.
	 */
	private boolean isFullscreen = false;

	private Activity context;

	private TrendsGalleryAdapter galleryAdapter;
	private Gallery gallery;

	/**
	 * Stays null until the request succeeds; the vertical fling handlers check it before switching
	 * galleries.
	 */
	private TrendListGallery dataList;
	/**
	 * Index into dataList.getList() of the gallery on screen, starting from the intent extra and
	 * moved by vertical flings.
	 */
	private int galleryPosition = 0;

	private TextView txtTrendsNumber;
	private TextView txtTrendsCurrentNumber;
	private TextView txtGalleryName;

	/**
	 * Number of photos between banner slots; slots sit where position+1 is a multiple of
	 * NUMERO_BANNER+1, that is at 4, 9, 14 and so on.
	 */
	private final int NUMERO_BANNER = 4;

	/**
	 * Holds Photo objects and empty-string banner slots; the buttons cast the entry at the
	 * selected position to Photo, so slot positions must be filtered out before that cast.
	 */
	private ArrayList<Object> data = new ArrayList<Object>();

	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Reads the gallery from the dataList field rather than msg.obj; both refer to the
			// same object set by the listener.
			if (msg.obj.getClass() == TrendListGallery.class) {

				TrendGallery[] gal = dataList.getList();
				TrendGallery g = gal[galleryPosition];
				data.clear();

				int i = 0;
				for(i = 0; i < g.lstPhoto.length; i++) {
					data.add(g.lstPhoto[i]);
				}

				txtGalleryName.setText(g.title + " - " + Session.CurrentTrend.category_name);
				
				// Insert an empty banner slot after every NUMERO_BANNER photos
				int nBanner = data.size()/NUMERO_BANNER;
				// Inserting at 5i-1 accounts for the slots already added: with 10 photos nBanner
				// is 2, the slots go to 4 and then 9, giving 12 entries; with 8 photos the second
				// slot lands at index 9, the end of the list.
				for(i=1; i<=nBanner; i++) {
					data.add(i*NUMERO_BANNER+i-1,"");					
				}

				galleryAdapter = new TrendsGalleryAdapter(context,
						R.layout.trends_row_layout, data,gallery,1);

				gallery.setAdapter(galleryAdapter);	
				// The total counts photos only, not banner slots.
				txtTrendsNumber.setText("" + g.lstPhoto.length);
				txtTrendsCurrentNumber.setText("1");			

				Utility.ShowAlert(R.layout.toast_scroll_alert,(ViewGroup)findViewById(R.id.trendsGalleryLayout));
			}
			if (msg.obj.getClass() == String.class && msg.obj.equals("Error"))
			{
				Utility.ShowAlert(R.layout.toast_wifi_alert,(ViewGroup)findViewById(R.id.trendsGalleryLayout));
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_trends_gallery);

		context = this;		

		// Falls back to the first gallery when the extra is missing.
		galleryPosition = getIntent().getIntExtra( "galleryPosition", 0);

		Session.isFullscreen = false;

		ImageButton imbtShare = (ImageButton) findViewById(R.id.btnTrendsShare);
		ImageButton imbtFavourite = (ImageButton) findViewById(R.id.btnFavourite);
		
		imbtFavourite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // Ignores taps while a banner slot is selected: id 4 gives 5 % 5 == 0 and does
                // nothing, while id 5 goes on.
                if ((gallery.getSelectedItemId()+1) % (NUMERO_BANNER+1) != 0)  {
				
                	if(!VogueApplication.isUserLoggedIn()) {
                    	Toast.makeText(context, R.string.user_not_logged, Toast.LENGTH_SHORT).show();
                	} else {
	                	FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);
	                	Favourite f = new Favourite();
	                	Photo photo = (Photo) data.get(gallery.getSelectedItemPosition());
	    				f.setId(photo.getID());
	                	f.addPhoto(photo);
	                	f.setSection("TRENDS");
	                	f.setTitle(Session.CurrentTrend.title);
	                	f.setCategory(Session.CurrentTrend.category_name);
	                	// Works as a toggle: when add reports failure the photo is removed instead
	                	// and the removed message is shown; the favourite badge is tracked only
	                	// after a successful add.
	                	boolean success = favouritesService.add(f);
	                	String message = context.getString(R.string.added_to_favourites);
	                	if(!success) {
	                		favouritesService.remove(f.getCategory(), photo.getID());
	                		message = context.getString(R.string.removed_from_favourites);
	                	} else {
	    					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeFavourite, photo.ID);
	                	}
	                   	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                	}
            	}

			}
		});

		imbtShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				if ((gallery.getSelectedItemId()+1) % (NUMERO_BANNER+1) != 0)  {

					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShared, "1");

					// Shares the photo's referral URL as plain text through the system chooser.
					Photo p = (Photo) data.get(gallery.getSelectedItemPosition());
					String url = p.url_referral;
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vogue");
					i.putExtra(android.content.Intent.EXTRA_TEXT,url );
					startActivity(Intent.createChooser(i, "Share Image"));
				}				
			}
		});
		
		gallery = (Gallery) findViewById(R.id.galleryTrends);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long rowId) {
				// Position 0 is never treated as a slot; a slot opens Session.BannerURL when it is
				// not empty, and a failure to start the viewer is logged instead of thrown.
				if (gallery.getSelectedItemPosition() > 0 && (gallery.getSelectedItemPosition()+1) % (NUMERO_BANNER+1) == 0) {
					if (!"".equals(Session.BannerURL)) {
						Intent browserIntent;
						try {
							browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Session.BannerURL));							
							startActivity(browserIntent);
						} catch (Exception ex) {
							Log.e(LOG_TAG, "Error while launching banner activity", ex);
						}
					}
				} else {
					// Views hidden in fullscreen; ids absent from this layout are skipped by the
					// null check below.
					int[] itemsHiddenInFullscreen = {
							android.R.id.summary,
							R.id.window_titlebar,
							R.id.hline,
							R.id.img_placeholder
					};
					// Toggle fullscreen mode
					isFullscreen = !isFullscreen;


					// Update the fullscreen state of the gallery view
					((CustomGallery)gallery).setFullscreenMode(isFullscreen);

					// Update the fullscreen state of the activity window
					int visibility;
					// FLAG_FORCE_NOT_FULLSCREEN is cleared on entry and set on exit, since while
					// set it overrides FLAG_FULLSCREEN.
					if(isFullscreen) {
						visibility =  View.GONE;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					} else {
						visibility = View.VISIBLE;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}

					// Update the fullscreen state of the application
					Session.isFullscreen = isFullscreen;

					// Inform the gallery adapter that the display layout changed
					((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();

					// Show/hide several UI elements
					for (int id : itemsHiddenInFullscreen) {
						View v = context.findViewById(id);
						if (v != null) v.setVisibility(visibility);
					}
				}
			}
		});

		gallery.setOnTouchListener(new OnFlingGestureListener() {
			@Override
			public void onTopToBottom() {
				// A top-to-bottom fling goes to the previous gallery and bottom-to-top to the
				// next, kept within the bounds of dataList, which stays null if the load failed.
				if(dataList != null && galleryPosition-1>=0)
					onGalleryChange(--galleryPosition);
			}

			@Override
			public void onRightToLeft() {
				// Steps one item forward, banner slots included, and stops at the last adapter
				// entry.
				int pos = gallery.getSelectedItemPosition(); 
				if (pos < gallery.getAdapter().getCount() - 1) {
					gallery.setSelection(++pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left));
				}

			}

			@Override
			public void onLeftToRight() {
				int pos = gallery.getSelectedItemPosition(); 
				if (pos > 0) {
					gallery.setSelection(--pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right));
				}

			}

			@Override
			public void onBottomToTop() {
				// The prefix increment updates galleryPosition before the call, so the field
				// already names the gallery being shown.
				if(dataList != null && galleryPosition+1 < dataList.getList().length)
					onGalleryChange(++galleryPosition);
			}
		});

		txtTrendsNumber = (TextView)findViewById(R.id.txtTrendsNumber);
		txtTrendsCurrentNumber = (TextView)findViewById(R.id.txtTrendsCurrentNumber);

		txtTrendsNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtTrendsNumber.setTextSize(11);
		txtTrendsCurrentNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtTrendsCurrentNumber.setTextSize(11);
		((TextView)findViewById(R.id.textView2)).setTypeface(Session.AvenirSTDLightRoman);
		((TextView)findViewById(R.id.textView2)).setTextSize(11);

		// Handler when item is selected
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Skip the banner slots placed before the selected item when numbering
				int bannersBefore = (int) (gallery.getSelectedItemId() / (NUMERO_BANNER+1));
				// With selected id 6, 6/5 gives one slot before it, so the label shows 6, the
				// sixth photo.
				txtTrendsCurrentNumber.setText( "" + ( gallery.getSelectedItemId() + 1 - bannersBefore ));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		final ProgressDialog progress = ProgressDialog.show(this, "Load Trends", "Loading", true);

		txtGalleryName = (TextView) findViewById(R.id.txtTrendsCollectionName);
		txtGalleryName.setTypeface(Session.AvenirSTDLightOblique);
		// Session.CurrentTrend must be set before this activity starts; the handler later replaces
		// this text with the loaded gallery's title.
		txtGalleryName.setText(Session.CurrentTrend.title + " - " + Session.CurrentTrend.category_name);

		JSONObject param_trends = new JSONObject();		
		try {
			// Sends page 0 and num_items 10, both as strings.
			param_trends.put("page", "0");
			param_trends.put("num_items", "10");
		} catch (Exception e) {
		}

		ConnectorApi api_single_trends = 
				new ConnectorApi(this, 
						ConnectorServices.getInstance().SrvSingleTrends(Session.CurrentTrend.ID), 
						param_trends, new ConnectorListener() {

					public void onTaskCompleted(JSONObject output_data) {											

						if (output_data != null) {
							dataList = new TrendListGallery(output_data);

							// As in the trends list, handleMessage branches on the payload type: a
							// TrendListGallery builds the first view, the string Error shows the
							// wifi alert.
							Message msg = handler.obtainMessage(1, dataList);
							handler.sendMessage(msg);
							progress.dismiss();
							Log.v("OK","");
						} else {
							onTaskCancelled();
						}
					}

					public void onTaskCancelled() {
						Message msg = handler.obtainMessage(1, "Error");
						handler.sendMessage(msg);
						progress.dismiss();
						Log.v("ERROR","");							
					}
				});		

		api_single_trends.execute();
	}

	// Try to select the given position. If it's more than
	// the gallery size, return to the previous activity.
	public void gotoPosition(int position) {

		// position+1 must index inside data: with 12 entries, positions 0 to 10 select entry
		// position+1 with animation, and 11 or more leaves through onBackPressed.
		if(position+1 < data.size())
			gallery.setSelection(position+1, true);
		else
			onBackPressed();
	}
	
	private void onGalleryChange(int newGalleryPosition) {
		if(newGalleryPosition<0 || newGalleryPosition>dataList.getList().length)
			return;
		TrendGallery[] gal = dataList.getList();
		TrendGallery g = gal[newGalleryPosition];
		
		// Rebuilds the shared list in place; the new adapter created below is given this same
		// list.
		data.clear();

		txtGalleryName.setText(g.title + " - " + Session.CurrentTrend.category_name);
		Toast msg = Toast.makeText(context, g.title, Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
		msg.show();

		// With 10 photos the slot check fires when the list holds 4 and then 9 entries, giving the
		// same 12-entry layout as the handler; with 8 photos no slot follows the last photo.
		for (int i=0; i<g.lstPhoto.length; i++) {
			// Puts a slot where the next adapter position is 4, 9, 14 and so on, the positions the
			// buttons and the counter treat as banners.
			if ((data.size()+1) % (NUMERO_BANNER+1) == 0 )
				data.add("");			
			data.add(g.lstPhoto[i]);
		}
		
		galleryAdapter = new TrendsGalleryAdapter(context,
				R.layout.trends_row_layout, data,gallery,1);

		gallery.setAdapter(galleryAdapter);
		// Counts photos only and resets the position label to 1 for the new adapter.
		txtTrendsNumber.setText("" + g.lstPhoto.length);
		txtTrendsCurrentNumber.setText("1");
		
	}
	
}
