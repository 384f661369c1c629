/*
 * Shows the photos saved under one favourites category in a swipeable gallery and lets the user
 * toggle the photo on screen in or out of favourites. onCreate looks up the Favourite for the
 * "category" intent extra through FavouritesService and copies its photos into adapterData. That
 * list feeds TrendsGalleryAdapter and is also indexed by the favourite button using the gallery's
 * selected position. Horizontal flings move the selection one photo within bounds, a tap on a
 * photo switches fullscreen on or off, and each selection change updates the one-based counter.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

public class FavouritesGalleryActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private Gallery galleryView;
	/**
	 * Holds the Photo objects in gallery order; the adapter and the favourite button share this
	 * list, so a gallery position indexes the same photo in both.
	 */
	private ArrayList<Object> adapterData;
	private TextView txtTrendsNumber;
	private TextView txtTrendsCurrentNumber;
	/**
	 * Flipped on every photo tap; starting false means the first tap enters fullscreen.
	 */
	private boolean isFullscreen = false;
	private ImageButton imbtFavourite;
	private Activity context;
	private Favourite currentFavourite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trends_gallery);
		context = this;

		galleryView = (Gallery) findViewById(R.id.galleryTrends);
		galleryView.setOnTouchListener(new OnFlingGestureListener() {
			@Override
			public void onTopToBottom() {
			}

			@Override
			public void onRightToLeft() {
				int pos = galleryView.getSelectedItemPosition();
				// Stops at the last photo: with 5 photos the count minus one is 4, so a swipe at
				// position 4 does nothing.
				if (pos < galleryView.getAdapter().getCount() - 1) {
					galleryView.setSelection(++pos);
					galleryView.setAnimation(AnimationUtils.loadAnimation(
							context, R.anim.right_to_left));
				}
			}

			@Override
			public void onLeftToRight() {
				int pos = galleryView.getSelectedItemPosition();
				// Stops at the first photo, so a rightward fling at position 0 is ignored.
				if (pos > 0) {
					galleryView.setSelection(--pos);
					galleryView.setAnimation(AnimationUtils.loadAnimation(
							context, R.anim.left_to_right));
				}
			}

			@Override
			public void onBottomToTop() {
			}
		});
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// Views hidden while fullscreen; an id missing from the current layout gives null
				// from findViewById and is skipped below.
				int[] itemsHiddenInFullscreen = new int[]{android.R.id.summary, R.id.window_titlebar, R.id.imageView1};
			
				isFullscreen = !isFullscreen;
				int visibility = View.VISIBLE;
				if (isFullscreen) {
					visibility = View.GONE;
					// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so each branch sets one
					// flag and clears the other.
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				} else {
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				for (int id : itemsHiddenInFullscreen) {
					View view = context.findViewById(id);
					if (view != null) {
						view.setVisibility(visibility);
					}
				}
			}

		});

		txtTrendsNumber = (TextView) findViewById(R.id.txtTrendsNumber);
		txtTrendsCurrentNumber = (TextView) findViewById(R.id.txtTrendsCurrentNumber);
		imbtFavourite = (ImageButton) findViewById(R.id.btnFavourite);

		for(int id : new int[]{R.id.txtTrendsNumber, R.id.txtTrendsCurrentNumber, R.id.textView2}){
			TextView v = (TextView) findViewById(id);
			v.setTypeface(Session.AvenirSTDLightRoman);
			v.setTextSize(11);
		}
		
		// The launching intent must carry extras with a "category" string, since getExtras() is
		// dereferenced directly.
		String category = getIntent().getExtras().getString("category");
		adapterData = new ArrayList<Object>();
		
		FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);
		// When no favourite matches the category, adapterData stays empty and the gallery shows
		// nothing.
		currentFavourite = favouritesService.findByCategory(category);
		
		if(currentFavourite != null){
			for(Photo p : currentFavourite.getPhotos()){
				adapterData.add(p);
			}
		}

		TrendsGalleryAdapter galleryAdapter = new TrendsGalleryAdapter(context, R.layout.trends_row_layout,adapterData, galleryView,1);
		galleryView.setAdapter(galleryAdapter);

		txtTrendsNumber.setText(String.valueOf(adapterData.size()));
		// The counter starts at 1; onItemSelected replaces it whenever the selection changes.
		txtTrendsCurrentNumber.setText(String.valueOf((1)));
		galleryView.setOnItemSelectedListener(this);


		imbtFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty gallery has no photo to toggle.
				if (adapterData.isEmpty())
					return;
				FavouritesService favouritesService = VogueApplication.getInstance(FavouritesService.class);
				// Builds a new Favourite holding only the selected photo, keyed by the photo's ID
				// and carrying the section, title and category of the favourite shown here.
				Favourite f = new Favourite();
				Photo photo = (Photo) adapterData.get(galleryView.getSelectedItemPosition());
				f.setId(photo.getID());
				f.addPhoto(photo);
				f.setSection(currentFavourite.getSection());
				f.setTitle(currentFavourite.getTitle());
				f.setCategory(currentFavourite.getCategory());
				// A false return from add is treated as the photo already being saved, so it is
				// removed and the message switches, making the button a toggle.
				boolean success = favouritesService.add(f);
				String message = context.getString(R.string.added_to_favourites);
				if(!success){
					favouritesService.remove(f.getCategory(), photo.getID());
					message = context.getString(R.string.removed_from_favourites);
				}
				else{
					// The badge track is recorded only when a photo is added, not on removal.
					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeFavourite, photo.ID);
				}
				
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position is zero-based, so the third photo, at position 2, shows as 3.
		txtTrendsCurrentNumber.setText(String.valueOf((position + 1)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller before finishing.
		setResult(Activity.RESULT_OK);
		this.finish();
	}
}
