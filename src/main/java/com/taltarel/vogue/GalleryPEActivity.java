/*
 * Shows the photos of Session.CurrentGalleryStylistPE in a swipeable Gallery, with a counter and
 * the selected photo's credits beneath it. Swipes move the selection one step, a tap toggles
 * fullscreen, and selecting an item updates the counter, the credits and
 * Session.CurrentPhotoToShare. Fullscreen state is kept both in the isFullscreen field and in
 * Session.isFullscreen. The tap handler hides or restores views found in this window or in the
 * parent activity.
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

public class GalleryPEActivity extends Activity {
	
	private Gallery gallery;
	private TextView txtStylistName;
	private TextView txtStylistNumber;
	private TextView txtStylistCurrentNumber;
	private Activity context;
	/**
	 * Local copy of the fullscreen toggle. It starts false, in step with the Session.isFullscreen
	 * reset in onCreate, and each tap on the gallery flips it.
	 */
	private boolean isFullscreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_pe);
		context=this;
		Session.isFullscreen=false;
		

		gallery=(Gallery) findViewById(R.id.galleryStylist);
		gallery.setOnTouchListener(new OnFlingGestureListener() {
			public void onTopToBottom() {
			}
			public void onRightToLeft() {
				int pos=gallery.getSelectedItemPosition();
				// Advances only when a later item exists: with 5 photos, position 4 is the last,
				// so a swipe there changes nothing.
				if(pos<gallery.getAdapter().getCount()-1){
					gallery.setSelection(++pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left));
				}
			}
			public void onLeftToRight() {
				int pos=gallery.getSelectedItemPosition();
				// Stops at the first photo, so a left-to-right swipe at position 0 changes
				// nothing.
				if(pos>0){
					gallery.setSelection(--pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right));
				}
			}
			public void onBottomToTop() {
			}
			
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int[] itemsHiddenInFullscreen = {
					    android.R.id.summary,
					    R.id.window_titlebar,
					    R.id.hline,
					    R.id.img_placeholder,
					    android.R.id.tabs
					}; // any other views you want to hide
				
				isFullscreen=!isFullscreen;
				((CustomGallery) gallery).setFullscreenMode(isFullscreen);
				int visibility=!isFullscreen ? View.VISIBLE:View.GONE ;//visible 0,gone:8
				// The window flags are paired: entering fullscreen adds FLAG_FULLSCREEN and clears
				// FLAG_FORCE_NOT_FULLSCREEN, and leaving does the reverse, so the two are never
				// set together.
				if(isFullscreen){
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
                else{
                	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
     			}
				// Session.isFullscreen is updated before notifyDataSetChanged, so any row redrawn
				// by the refresh can read the new mode.
				Session.isFullscreen=isFullscreen;
				((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
				
				for (int hiddenId : itemsHiddenInFullscreen){
				   View hiddenView = context.findViewById(hiddenId);
				if (hiddenView != null){
				    hiddenView.setVisibility(visibility);
				}
				else{
					     // A view not found in this activity is looked up in the parent activity,
					     // when there is one. Views found in neither place are skipped.
					     if(context.getParent() != null){
				    hiddenView = context.getParent().findViewById(hiddenId);
					       if (hiddenView != null) hiddenView.setVisibility(visibility);
					  }
				 }
				}
			
			}
			
        });
		
		
		ArrayList<Object> list = new ArrayList<Object>();
		// The photo array is handed to Utility.PreLoadImage, then copied element by element into
		// the list the adapter takes.
		Utility.PreLoadImage(Session.CurrentGalleryStylistPE.lstPhoto);
		for (int i = 0; i < Session.CurrentGalleryStylistPE.lstPhoto.length; i++) {
			list.add(Session.CurrentGalleryStylistPE.lstPhoto[i]);
		}
		gallery.setAdapter(new StylistGalleryAdapter(context, R.layout.trend_gallery_row, list,"PE"));
		txtStylistName=(TextView) findViewById(R.id.txtStylistCollectionName);
		txtStylistName.setTypeface(Session.AvenirSTDLightOblique);
		txtStylistName.setTextSize(11);
		txtStylistNumber=(TextView) findViewById(R.id.txtStylistNumber);
		txtStylistCurrentNumber=(TextView) findViewById(R.id.txtStylistCurrentNumber);
		// Shows the total photo count; the selection listener fills in the current index.
		txtStylistNumber.setText(""+Session.CurrentGalleryStylistPE.lstPhoto.length);
		txtStylistNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistNumber.setTextSize(11);
		txtStylistCurrentNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistCurrentNumber.setTextSize(11);
		((TextView) findViewById(R.id.textView2)).setTypeface(Session.AvenirSTDLightRoman);
		((TextView) findViewById(R.id.textView2)).setTextSize(11);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected item id is shown one-based and is also used as an index into
				// lstPhoto, so the adapter's ids must equal positions: id 0 shows "1" and the
				// first photo's credits.
				txtStylistCurrentNumber.setText(""+(gallery.getSelectedItemId()+1));
				txtStylistName.setText(Session.CurrentGalleryStylistPE.lstPhoto[(int)gallery.getSelectedItemId()].credits);
				Session.CurrentPhotoToShare=Session.CurrentGalleryStylistPE.lstPhoto[(int)gallery.getSelectedItemId()];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
	}

}
