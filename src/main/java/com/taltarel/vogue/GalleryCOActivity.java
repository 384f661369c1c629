/*
 * Shows the photos of Session.CurrentGalleryStylistCO in a swipeable gallery with a total count, a
 * one-based current index and a photographer credit. Flings step the selection one photo within
 * bounds. A tap toggles fullscreen, mirrors the mode into CustomGallery and Session.isFullscreen,
 * redraws the adapter and hides chrome views found either here or in a parent activity. Each
 * selection writes the chosen photo to Session.CurrentPhotoToShare.
 * Session.CurrentGalleryStylistCO and its lstPhoto must be set before this activity starts.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.taltarel.vogue.Adapters.StylistGalleryAdapter;
import com.taltarel.vogue.views.OnFlingGestureListener;

import java.util.ArrayList;

public class GalleryCOActivity extends Activity {

	Gallery gallery;
	Activity context;
	/**
	 * Local fullscreen state, copied to Session.isFullscreen after each toggle.
	 */
	private boolean isFullscreen;
	private TextView txtStylistName;
	private TextView txtStylistCurrentNumber;
	private TextView txtStylistNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Resets the shared flag so this gallery starts in normal mode whatever an earlier screen
		// left there.
		Session.isFullscreen = false;
		setContentView(R.layout.activity_gallery_co);

		gallery = (Gallery) findViewById(R.id.galleryStylist);
		gallery.setOnTouchListener(new OnFlingGestureListener() {
			public void onTopToBottom() {
			}

			public void onRightToLeft() {
				int pos = gallery.getSelectedItemPosition();
				// Stops at the last index; with 8 photos a swipe at position 7 is ignored.
				if (pos < gallery.getAdapter().getCount() - 1) {
					gallery.setSelection(++pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.right_to_left));
				}
			}

			public void onLeftToRight() {
				int pos = gallery.getSelectedItemPosition();
				if (pos > 0) {
					gallery.setSelection(--pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context,
							R.anim.left_to_right));
				}
			}

			public void onBottomToTop() {
			}
		});
	
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    		
	    		// Ids hidden in fullscreen; some, such as the tab strip, may belong to the parent
	    		// activity rather than this layout.
	    		int[] itemsHiddenInFullscreen = new int[]{android.R.id.summary, R.id.window_titlebar, R.id.hline, R.id.img_placeholder, android.R.id.tabs};
				
	    		isFullscreen  = !isFullscreen;
	    		((CustomGallery)gallery).setFullscreenMode(isFullscreen);
				int visibility = View.VISIBLE;
				if(isFullscreen ){
					visibility = View.GONE;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				else{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				Session.isFullscreen = isFullscreen;
				((BaseAdapter)gallery.getAdapter()).notifyDataSetChanged();
				
				// Views may live in this activity or in the hosting parent activity
				for(int id : itemsHiddenInFullscreen){
					View view = context.findViewById(id);
					if(view != null){
						view.setVisibility(visibility);
					}
					else if (context.getParent() != null){						
						view = context.getParent().findViewById(id);
						if(view != null)
							view.setVisibility(visibility);
					}
				}
			}
	    });
	    
		ArrayList<Object> adapterData = new ArrayList<Object>();
		
		// Images are preloaded before the adapter is created.
		Utility.PreLoadImage(Session.CurrentGalleryStylistCO.lstPhoto);
		
		for (int i = 0; i < Session.CurrentGalleryStylistCO.lstPhoto.length; i++) {
			adapterData.add(Session.CurrentGalleryStylistCO.lstPhoto[i]);
		}
		
		// The "CO" tag is passed on to the shared StylistGalleryAdapter.
		StylistGalleryAdapter galleryAdapter = new StylistGalleryAdapter(context , R.layout.trend_gallery_row, adapterData, "CO");
		gallery.setAdapter(galleryAdapter);
		
		txtStylistName = (TextView)findViewById(R.id.txtStylistCollectionName);
		txtStylistName.setTypeface(Session.AvenirSTDLightOblique);
		txtStylistName.setTextSize(11);
		
		txtStylistNumber = (TextView)findViewById(R.id.txtStylistNumber);
		txtStylistCurrentNumber = (TextView)findViewById(R.id.txtStylistCurrentNumber);
		txtStylistNumber.setText(""+Session.CurrentGalleryStylistCO.lstPhoto.length);
		txtStylistNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistNumber.setTextSize(11);
		txtStylistCurrentNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistCurrentNumber.setTextSize(11);
		((TextView)findViewById(R.id.textView2)).setTypeface(Session.AvenirSTDLightRoman);
		((TextView)findViewById(R.id.textView2)).setTextSize(11);
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The selected item id is used both as the zero-based array index and, plus one,
				// as the counter, so adapter ids must match lstPhoto indexes.
				txtStylistCurrentNumber.setText(""+(gallery.getSelectedItemId()+1));
				txtStylistName.setText("ph by "+Session.CurrentGalleryStylistCO.lstPhoto[(int)gallery.getSelectedItemId()].credits);
				// Stores the selected photo in shared Session state.
				Session.CurrentPhotoToShare = Session.CurrentGalleryStylistCO.lstPhoto[(int)gallery.getSelectedItemId()];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
}
