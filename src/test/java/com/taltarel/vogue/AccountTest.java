/*
 * Exercises the Account screen against StubServer: signing in shows the portal's badges and the
 * stored favourites, a favourite's gallery removes its photo and the list reads the store again on
 * return, and signing out clears the token. The second test walks the favourites gallery by
 * flings, removes a photo, then opens a category with no favourites.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vogueapi.Photo;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	/** Saves a photo as a favourite of the category, as the galleries' hearts do. */
	private static void addFavourite(String id, String category) {
		// The favourite and its one photo share the id; section, title and category are what the
		// Account row shows.
		Favourite favourite = new Favourite();
		Photo photo = new Photo();
		photo.setID(id);
		favourite.setId(id);
		favourite.addPhoto(photo);
		favourite.setSection("TRENDS");
		favourite.setTitle("Red");
		favourite.setCategory(category);
		VogueApplication.getInstance(FavouritesService.class).add(favourite);
	}

	@Test
	public void signedInShowsBadgesAndFavouritesThenSignsOut() {
		// Stored before sign-in; the list reads it when showAccount runs after the portal answers.
		addFavourite("p1", "Beauty");

		Account account = start(Account.class, null);
		GridView badges = account.findViewById(R.id.gridBadges);
		ListView favourites = account.findViewById(R.id.listFavourites);
		// No token yet, so the signed-in views start hidden.
		assertEquals(View.GONE, badges.getVisibility());

		account.findViewById(R.id.btnSignIn).performClick();
		// The grid gets its adapter only after both the portal login and the badge list have
		// answered.
		waitUntil(() -> badges.getAdapter() != null);
		assertEquals(View.GONE, account.findViewById(R.id.btnSignIn).getVisibility());
		assertEquals(10, badges.getCount());
		// A recycled badge view is bound to the badge of its new position.
		View badge = badges.getAdapter().getView(0, null, badges);
		assertNotNull(badges.getAdapter().getView(1, badge, badges).findViewById(1));
		assertEquals(1, favourites.getCount());
		View row = favourites.getAdapter().getView(0, null, favourites);
		// The row puts the section between bullets and joins title and category with a hyphen.
		assertEquals("\u2022 TRENDS \u2022", ((TextView) row.findViewById(R.id.txtSection)).getText());
		assertEquals("Red- Beauty", ((TextView) row.findViewById(R.id.txtTitle)).getText());

		// The favourite opens its gallery, where the heart removes the photo.
		favourites.performItemClick(row, 0, 0);
		// The intent Account started for its result carries the clicked favourite's category.
		Intent toGallery = next(account);
		assertEquals("Beauty", toGallery.getStringExtra("category"));
		FavouritesGalleryActivity gallery = start(FavouritesGalleryActivity.class, toGallery);
		assertEquals("1", ((TextView) gallery.findViewById(R.id.txtTrendsNumber)).getText());
		gallery.findViewById(R.id.btnFavourite).performClick();
		assertEquals(gallery.getString(R.string.removed_from_favourites), lastToast());
		gallery.onBackPressed();
		// Delivering the result with this intent gives Account its request code, so it reloads the
		// favourites and finds none left.
		shadowOf(account).receiveResult(toGallery, Activity.RESULT_OK, null);
		assertEquals(0, favourites.getCount());

		account.findViewById(R.id.btnSignOut).performClick();
		assertNull(VogueApplication.getSharedPreferences().getString("TOKEN_PREFERENCES", null));
		assertEquals(View.VISIBLE, account.findViewById(R.id.btnSignIn).getVisibility());
	}

	@Test
	public void favouritesGalleryRemovesItsFifthPhoto() {
		// Five favourites of one category, which the store counts as five photos under it.
		for (int i = 1; i <= 5; i++)
			addFavourite("p" + i, "Street");
		FavouritesGalleryActivity activity = start(FavouritesGalleryActivity.class, new Intent().putExtra("category", "Street"));
		Gallery gallery = activity.findViewById(R.id.galleryTrends);
		for (int i = 0; i < 4; i++)
			fling(gallery, -300, 0);
		assertEquals("5", ((TextView) activity.findViewById(R.id.txtTrendsCurrentNumber)).getText());
		assertTrue(centred(gallery));

		activity.findViewById(R.id.btnFavourite).performClick();
		assertEquals(activity.getString(R.string.removed_from_favourites), lastToast());
		assertEquals(4, VogueApplication.getInstance(FavouritesService.class).findByCategory("Street").getPhotos().size());

		// No favourite in the category: the gallery is empty and the heart has nothing to act on.
		FavouritesGalleryActivity empty = start(FavouritesGalleryActivity.class, new Intent().putExtra("category", "Beach"));
		// With no favourite to act on, the click must leave the count at zero.
		empty.findViewById(R.id.btnFavourite).performClick();
		assertEquals("0", ((TextView) empty.findViewById(R.id.txtTrendsNumber)).getText());
	}
}
