/*
 * Shows the photos of Session.CurrentGalleryStylistDT in a swipeable gallery, with a total, a
 * one-based position and the credits of the photo on screen. Flings move the selection one step
 * within bounds. Tapping a photo flips fullscreen, passes the mode to CustomGallery and
 * Session.isFullscreen, refreshes the adapter and hides chrome views in this activity or its
 * parent. Selecting a photo also stores it in Session.CurrentPhotoToShare.
 * Session.CurrentGalleryStylistDT must hold a lstPhoto array before onCreate runs.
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

public class GalleryDTActivity extends Activity {

	private Gallery gallery;
	private TextView txtStylistCurrentNumber;
	private TextView txtStylistNumber;
	private TextView txtStylistName;
	/**
	 * Starts false with each new activity; each tap flips it and copies it to
	 * Session.isFullscreen.
	 */
	private boolean isFullscreen;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_dt);

		context = this;
		// Clears the shared flag so a fullscreen mode left by another gallery does not carry over.
		Session.isFullscreen = false;

		gallery = (Gallery) findViewById(R.id.galleryStylist);
		gallery.setOnTouchListener(new OnFlingGestureListener() {
			public void onTopToBottom() {
			}

			public void onRightToLeft() {
				int pos = gallery.getSelectedItemPosition();
				// Upper bound: count minus one is the last index, so swiping past the final photo
				// does nothing.
				if (pos < gallery.getAdapter().getCount() - 1) {
					gallery.setSelection(++pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context,	R.anim.right_to_left));
				}
			}

			public void onLeftToRight() {
				int pos = gallery.getSelectedItemPosition();
				// Lower bound: at position 0 a rightward fling is ignored.
				if (pos > 0) {
					gallery.setSelection(--pos);
					gallery.setAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right));
				}
			}

			public void onBottomToTop() {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				int[] itemsHiddenInFullscreen = new int[]{android.R.id.summary, R.id.window_titlebar, R.id.hline, R.id.img_placeholder, android.R.id.tabs};

				isFullscreen = !isFullscreen;
				((CustomGallery) gallery).setFullscreenMode(isFullscreen);
				int visibility = View.VISIBLE;
				if (isFullscreen) {
					visibility = View.GONE;
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				} else {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				Session.isFullscreen = isFullscreen;
				((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();

				// Views may live in this activity or in the hosting parent activity
				for (int id : itemsHiddenInFullscreen) {
					View view = context.findViewById(id);
					if (view != null) {
						view.setVisibility(visibility);
					} else if (context.getParent() != null) {
						view = context.getParent().findViewById(id);
						if (view != null)
							view.setVisibility(visibility);
					}
				}
			}
		});

		ArrayList<Object> adapterData = new ArrayList<Object>();

		// Images are preloaded before the adapter is built.
		Utility.PreLoadImage(Session.CurrentGalleryStylistDT.lstPhoto);

		for (int i = 0; i < Session.CurrentGalleryStylistDT.lstPhoto.length; i++) {
			adapterData.add(Session.CurrentGalleryStylistDT.lstPhoto[i]);
		}

		// Uses the shared StylistGalleryAdapter, told which gallery it serves by the "DT" tag.
		StylistGalleryAdapter galleryAdapter = new StylistGalleryAdapter(context, R.layout.trend_gallery_row, adapterData, "DT");
		gallery.setAdapter(galleryAdapter);

		txtStylistName = (TextView) findViewById(R.id.txtStylistCollectionName);
		txtStylistName.setTypeface(Session.AvenirSTDLightOblique);
		txtStylistName.setTextSize(11);

		txtStylistNumber = (TextView) findViewById(R.id.txtStylistNumber);
		txtStylistCurrentNumber = (TextView) findViewById(R.id.txtStylistCurrentNumber);
		txtStylistNumber.setText("" + Session.CurrentGalleryStylistDT.lstPhoto.length);
		txtStylistNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistNumber.setTextSize(11);
		txtStylistCurrentNumber.setTypeface(Session.AvenirSTDLightRoman);
		txtStylistCurrentNumber.setTextSize(11);
		((TextView) findViewById(R.id.textView2)).setTypeface(Session.AvenirSTDLightRoman);
		((TextView) findViewById(R.id.textView2)).setTextSize(11);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The selected item id serves as the lstPhoto index and, plus one, as the shown
				// position; id 0 shows 1 and reads lstPhoto[0].
				txtStylistCurrentNumber.setText("" + (gallery.getSelectedItemId() + 1));
				// Credits are shown as stored, with no prefix.
				txtStylistName.setText(Session.CurrentGalleryStylistDT.lstPhoto[(int) gallery.getSelectedItemId()].credits);
				Session.CurrentPhotoToShare = Session.CurrentGalleryStylistDT.lstPhoto[(int) gallery.getSelectedItemId()];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
