/*
 * Exercises the Trends tab's photo gallery. The first trend in the list is opened, and its gallery
 * counts photos with banner slots placed among them. Horizontal flings move between photos and
 * vertical flings move between galleries of the trend. A tap toggles fullscreen, and sharing and
 * the sign-in-gated favourite act on the selected photo. openCoverGallery is the shared path, and
 * it returns only once the Gallery has its adapter.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vogueapi.Photo;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;

import org.junit.Test;

public class TrendsTest extends AppTestBase {

	private static TrendsGalleryActivity openCoverGallery() {
		// The main screen opens on the Trends tab, so the current child activity is
		// TrendsActivity.
		TrendsActivity trends = (TrendsActivity) main().getCurrentActivity();
		ListView list = trends.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("BEAUTY", ((TextView) trends.findViewById(R.id.txtTrendsHeaderTitle)).getText().toString());
		assertEquals(4, list.getCount());
		// Row 0 is clicked with a real row view, and the click starts TrendsGalleryActivity with
		// the trend's intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = next(trends);
		assertEquals(TrendsGalleryActivity.class.getName(), intent.getComponent().getClassName());
		TrendsGalleryActivity gallery = start(TrendsGalleryActivity.class, intent);
		waitUntil(() -> ((Gallery) gallery.findViewById(R.id.galleryTrends)).getAdapter() != null);
		return gallery;
	}

	private static String text(TrendsGalleryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void coverTrendOpensItsGalleryWithBannerSlots() {
		TrendsGalleryActivity activity = openCoverGallery();
		Gallery gallery = activity.findViewById(R.id.galleryTrends);

		assertEquals("Red Carpet Colours", Session.CurrentTrend.title);
		assertEquals("First looks - Beauty", text(activity, R.id.txtTrendsCollectionName));
		// Six photos give seven items. Photos sit at positions 0 to 3, a banner slot at 4, and
		// photos at 5 and 6.
		assertEquals(7, gallery.getAdapter().getCount());
		// txtTrendsNumber counts photos only, leaving out the banner slot.
		assertEquals("6", text(activity, R.id.txtTrendsNumber));
		assertEquals("1", text(activity, R.id.txtTrendsCurrentNumber));
	}

	@Test
	public void flingsMoveBetweenPhotosAndGalleries() {
		TrendsGalleryActivity activity = openCoverGallery();
		Gallery gallery = activity.findViewById(R.id.galleryTrends);

		// A 150-pixel fling is enough to move one photo on.
		fling(gallery, -150, 0);
		assertEquals("2", text(activity, R.id.txtTrendsCurrentNumber));
		assertTrue(centred(gallery));
		for (int i = 0; i < 4; i++)
			fling(gallery, -250, 0);
		// From position 1, four flings reach 5, passing the banner slot at 4.
		assertEquals(5, gallery.getSelectedItemPosition());
		// The banner slot at 4 is not counted.
		assertEquals("5", text(activity, R.id.txtTrendsCurrentNumber));
		// Flinging right from 5 stops on the banner slot at 4.
		fling(gallery, 300, 0);
		assertEquals(4, gallery.getSelectedItemPosition());
		// A 120-pixel drag over 3000 ms does not change the selection, and the slot settles
		// centred.
		drag(gallery, -120, 0, 3000);
		assertEquals(4, gallery.getSelectedItemPosition());
		assertTrue(centred(gallery));

		// An upward fling opens the trend's next gallery, and its counter restarts at "1".
		fling(gallery, 0, -300);
		assertEquals("Details - Beauty", text(activity, R.id.txtTrendsCollectionName));
		assertEquals("1", text(activity, R.id.txtTrendsCurrentNumber));
		// Ten photos: banner slots at 4 and 9, where the buttons and the counter expect them.
		assertEquals(12, gallery.getAdapter().getCount());
		assertNotNull(gallery.getAdapter().getView(9, null, gallery).findViewById(R.id.webViewTrendsBannerGallery));
		// A further upward fling stays on Details - Beauty, the last gallery reached here.
		fling(gallery, 0, -300);
		assertEquals("Details - Beauty", text(activity, R.id.txtTrendsCollectionName));
		// A downward fling goes back to the previous gallery.
		fling(gallery, 0, 300);
		assertEquals("First looks - Beauty", text(activity, R.id.txtTrendsCollectionName));
	}

	@Test
	public void tapTogglesFullscreen() {
		TrendsGalleryActivity activity = openCoverGallery();
		Gallery gallery = activity.findViewById(R.id.galleryTrends);
		View summary = activity.findViewById(android.R.id.summary);

		tap(gallery);
		assertTrue(Session.isFullscreen);
		// Fullscreen hides the summary area, and the second tap shows it again.
		assertEquals(View.GONE, summary.getVisibility());
		tap(gallery);
		assertFalse(Session.isFullscreen);
		assertEquals(View.VISIBLE, summary.getVisibility());
	}

	@Test
	public void sharesTheSelectedPhotoAfterABannerSlot() {
		TrendsGalleryActivity activity = openCoverGallery();
		Gallery gallery = activity.findViewById(R.id.galleryTrends);
		// Position 6 is the sixth photo, since the banner slot at 4 is skipped. The share id is
		// therefore "1011-6", not "1011-7".
		gallery.setSelection(6);

		activity.findViewById(R.id.btnTrendsShare).performClick();
		Intent chooser = next(activity);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1011-6"));
	}

	@Test
	public void favouriteNeedsSignInThenToggles() {
		TrendsGalleryActivity activity = openCoverGallery();
		Gallery gallery = activity.findViewById(R.id.galleryTrends);
		View favourite = activity.findViewById(R.id.btnFavourite);

		favourite.performClick();
		// Without sign-in, the click only shows the user_not_logged toast.
		assertEquals(activity.getString(R.string.user_not_logged), lastToast());

		signIn();
		// Position 1 is the second photo, whose id is "1011-2".
		gallery.setSelection(1);
		favourite.performClick();
		assertEquals(activity.getString(R.string.added_to_favourites), lastToast());
		FavouritesService favourites = VogueApplication.getInstance(FavouritesService.class);
		Photo saved = favourites.findByCategory("Beauty").getPhoto("1011-2");
		// The saved photo keeps its description and is filed under the trend's category, "Beauty".
		assertEquals("First looks 2", saved.description);

		favourite.performClick();
		assertEquals(activity.getString(R.string.removed_from_favourites), lastToast());
		// A second click removes the photo, and since it was the only one, the "Beauty" record
		// goes away too.
		assertEquals(null, favourites.findByCategory("Beauty"));
	}
}
