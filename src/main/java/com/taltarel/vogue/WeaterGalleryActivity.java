/*
 * Shows the photos of Session.PhotoWeather in a Gallery, with an empty-string placeholder inserted
 * after every four photos so that every fifth slot is a banner. The favourite and share buttons
 * act on the selected slot and ignore banner slots. Flings step the selection one slot at a time.
 * Tapping a photo toggles fullscreen, and tapping a banner opens Session.BannerURL. The selection
 * listener shows the photo's number with banners left out of the count. Session.PhotoWeather must
 * already be set when onCreate runs.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.Photo;
import com.taltarel.vogue.Adapters.TrendsGalleryAdapter;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;
import com.taltarel.vogue.views.OnFlingGestureListener;

import java.util.ArrayList;

public class WeaterGalleryActivity extends Activity
{
	private Gallery gallery;
	private TextView txtTrendsNumber,txtTrendsCurrentNumber,txtGalleryName; 
	private ImageButton imbtShare,imbtFavourite;
	/**
	 * Holds Photo objects and String placeholders together; indexes match gallery positions.
	 */
	private ArrayList<Object> data = new ArrayList<Object>();
	
	/**
	 * Number of photos between banners; slots whose position p satisfies (p+1) % 5 == 0, i.e. 4,
	 * 9, 14 and so on, are banners.
	 */
	private static int NUMERO_BANNER = 4 ;
	private Activity context;
	/**
	 * Toggled by taps on photos and copied into Session.isFullscreen after each toggle.
	 */
	private boolean isFullscreen = false;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	    // The window feature must be requested before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.activity_trends_gallery);
		
		context = this;
		// Resets the shared flag so the screen starts out of fullscreen.
		Session.isFullscreen = false;
		
		txtTrendsNumber = (TextView)findViewById(R.id.txtTrendsNumber);
		txtTrendsCurrentNumber = (TextView)findViewById(R.id.txtTrendsCurrentNumber);
		txtTrendsNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtTrendsNumber.setTextSize(11);
		txtTrendsCurrentNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtTrendsCurrentNumber.setTextSize(11);
		((TextView) findViewById(R.id.textView2)).setTypeface(Session.AvenirSTDLightRoman);
		((TextView) findViewById(R.id.textView2)).setTextSize(11);
		
		imbtFavourite = (ImageButton)findViewById(R.id.btnFavourite);
		imbtFavourite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Acts only off banner slots, as the trend gallery's heart does.
				if ((gallery.getSelectedItemId()+1) % (NUMERO_BANNER+1) == 0)
					return;
				if(!VogueApplication.isUserLoggedIn()) {
					Toast.makeText(context, R.string.user_not_logged, Toast.LENGTH_SHORT).show();
				}
				else {
					boolean result;

					FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);
					Favourite f= new Favourite();
					// The banner check above makes this slot a Photo; a banner slot holds "" and
					// would fail the cast.
					Photo photo = (Photo) data.get(gallery.getSelectedItemPosition()); 
					
					f.setId(photo.getID());
					f.addPhoto(photo);
					f.setSection("WEATHER");
					f.setTitle(Session.PhotoWeather.title);
					f.setCategory(Session.PhotoWeather.description);
										
					// adding fails when already a favourite, so it toggles off instead
					result = favouritesService.add(f);
					String message=context.getString(R.string.added_to_favourites);
					
					if(!result) {
						// Removal is keyed by the category, here the gallery description, together
						// with the photo ID.
						favouritesService.remove(f.getCategory(),photo.getID());
						message=context.getString(R.string.removed_from_favourites);
					}

					Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		imbtShare = (ImageButton)findViewById(R.id.btnTrendsShare);
		imbtShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// For example, position 4 gives sel_pos 5, and 5 % 5 == 0, so nothing is shared.
				long sel_pos = gallery.getSelectedItemId() + 1;
				
				// every fifth slot is a banner, which is not shared
				if (sel_pos % (NUMERO_BANNER+1) != 0)
				{
					// Records the share for badges before the chooser opens.
					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShared, "1");
					String url = "http://www.magazine.example";
						    Intent i = new Intent(Intent.ACTION_SEND);
				            i.setType("text/plain");
				            i.putExtra(Intent.EXTRA_SUBJECT, "Magazine");
				            i.putExtra(Intent.EXTRA_TEXT, url);
				            startActivity(Intent.createChooser(i, "Share Image"));
				}
			}
		});
		
		// The click listeners above read gallery only when clicked, after onCreate has assigned it
		// here.
		gallery = (Gallery)findViewById(R.id.galleryTrends);
		gallery.setOnTouchListener(new OnFlingGestureListener() {
			
			public void onTopToBottom() {
			}
			
			public void onRightToLeft() {
				int pos = gallery.getSelectedItemPosition();
				// Stops at the last slot; the guard in onLeftToRight stops at the first.
				if (pos < gallery.getAdapter().getCount() - 1)
				{
					gallery.setSelection(pos + 1);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left));
				}
			}
			
			public void onLeftToRight() {
				int pos = gallery.getSelectedItemPosition();
				if (pos > 0)
				{
					gallery.setSelection(pos - 1);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right));
				}
			}
			
			public void onBottomToTop() {
			}
		});
		
		txtGalleryName = (TextView)findViewById(R.id.txtTrendsCollectionName);
		txtGalleryName.setTypeface(Session.AvenirSTDLightOblique);
		txtGalleryName.setText(Session.PhotoWeather.description);
		
		data.clear();
        for (int i=0; i<Session.PhotoWeather.lstPhoto.length; i++)          
        	data.add(Session.PhotoWeather.lstPhoto[i]);
        
        // For example, 10 photos give nBanner 2, and the loop inserts at index 4 and then 9,
        // producing photos 0 to 3, banner, photos 5 to 8, banner, photos 10 and 11. With 8 photos,
        // the second insert is at index 9, which equals the size, so the banner is appended at the
        // end.
        int nBanner = data.size()/NUMERO_BANNER;
        
        // insert a banner placeholder after every NUMERO_BANNER photos
        for (int i=1;i<=nBanner;i++)
        {
        	data.add(((NUMERO_BANNER*i) + i) -1,"");
        }
	
		TrendsGalleryAdapter adapter = new TrendsGalleryAdapter(context, R.layout.trends_row_layout, data,gallery,2);
		gallery.setAdapter(adapter);
		
		// The total counts photos only, not banners.
		txtTrendsNumber.setText(""+Session.PhotoWeather.lstPhoto.length);
		txtTrendsCurrentNumber.setText("1");
		
		gallery.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				if (gallery.getSelectedItemPosition() > 0 && (gallery.getSelectedItemPosition() + 1) % (NUMERO_BANNER+1) == 0)
				{
					// An empty BannerURL makes a tap on a banner do nothing.
					if (!"".equals(Session.BannerURL))
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Session.BannerURL));
						startActivity(browserIntent);
					}
				} else {
					// Some of these ids may be absent from this layout; the null check below skips
					// those.
					int[] itemsHiddenInFullscreen = new int[]{
							android.R.id.summary,R.id.window_titlebar,R.id.hline,R.id.img_placeholder,android.R.id.tabs
					};
					
					isFullscreen = !isFullscreen;
					int visibility = View.VISIBLE;
					
					if (isFullscreen)
					{
						visibility = View.GONE;
						// Each branch sets one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
						// and clears the other, so the two never conflict.
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					}else{
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					
					Session.isFullscreen = isFullscreen;
					((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
					
					for(int id : itemsHiddenInFullscreen)
					{
						View view = context.findViewById(id);
						if ( view != null )
						{
							view.setVisibility(visibility);
						}
					}
				}
                
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
					// banner slots are not counted in the photo number
					int nPhotoBanner =  (int) (gallery.getSelectedItemId() / (NUMERO_BANNER+1));
					// For example, position 6 gives 6 / 5 = 1 banner before it and shows 6 + 1 - 1
					// = 6; on the banner at position 4 it shows 5.
					txtTrendsCurrentNumber.setText(String.valueOf(gallery.getSelectedItemId() + 1 - nPhotoBanner));
				}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}
}
