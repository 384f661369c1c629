/*
 * Walks the Shows flow through the app's own activities under Robolectric. The Shows tab lists
 * seasons, and a tap stores the chosen season in Session. A full-screen banner follows, then the
 * stylists list with its search box, and then a stylist's gallery with one tab per gallery plus a
 * review. openStylists is the shared walk that most tests here start from. start, next, waitUntil
 * and idleFor are inherited from AppTestBase and advance the screens between assertions. The
 * failure test changes Config and the stub server's content, and puts Config back in a finally
 * block.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.vogueapi.Config;
import com.example.vogueapi.SeasonGallery;
import com.example.vogueapi.Stylist;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;
import com.taltarel.vogue.stubs.StubServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ShowsTest extends AppTestBase {

	/** Shows tab, a tap on the second season, the interstitial, then its stylists. */
	private static ShowsSecondActivity openStylists() {
		MainActivity main = main();
		// Tab 1 is SHOWS, in the tab order TRENDS, SHOWS, LIVE, WEATHER.
		main.getTabHost().setCurrentTab(1);
		ShowsActivity shows = (ShowsActivity) main.getCurrentActivity();
		ListView list = shows.findViewById(R.id.showList);
		// The list's adapter is set only once the seasons have loaded, so the rows are counted
		// after that.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertEquals("Autumn Winter", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.showsTxtTitle)).getText());
		ImageView cover = shows.findViewById(R.id.shows_headimage);
		// The head image is filled separately from the list, so the test waits for it as well
		// before tapping.
		waitUntil(() -> cover.getDrawable() != null);

		// A null view at position 1 taps the second season. Its handler stores that season in
		// Session.CurrentSeason.
		list.performItemClick(null, 1, 0);
		assertEquals("Autumn Winter", Session.CurrentSeason.title);
		// The tap first opens FullBannerActivity. Idling 4000 ms lets the banner's timer start the
		// stylists screen, whose intent next(banner) returns.
		FullBannerActivity banner = start(FullBannerActivity.class, next(shows));
		idleFor(4000);
		ShowsSecondActivity stylists = start(ShowsSecondActivity.class, next(banner));
		ListView stylistList = stylists.findViewById(R.id.showSecondList);
		waitUntil(() -> stylistList.getAdapter() != null);
		return stylists;
	}

	/**
	 * The list's items are Stylist objects, so a row's name is read from the model rather than
	 * from the view.
	 */
	private static String name(ListView list, int position) {
		return ((Stylist) list.getItemAtPosition(position)).name;
	}

	@Test
	public void seasonOpensItsStylistsAndSearchFindsByNameOrCity() {
		ShowsSecondActivity stylists = openStylists();
		ListView list = stylists.findViewById(R.id.showSecondList);
		// The header repeats the season title in capitals.
		assertEquals("AUTUMN WINTER", ((TextView) stylists.findViewById(R.id.txtShowsSecondTitleHeader)).getText());
		assertEquals(4, list.getCount());

		// The search box sits inside the list view, so the filter text is typed into that view.
		EditText search = list.findViewById(android.R.id.edit);
		search.setText("PAR");
		// "PAR" in capitals still leaves two rows, the second being Yuki Tanaka, so matching
		// ignores case.
		assertEquals(2, list.getCount());
		assertEquals("Yuki Tanaka", name(list, 1));
		search.setText("stone");
		// "stone" matches part of the hyphenated name "Emma Stone-Reed".
		assertEquals("Emma Stone-Reed", name(list, 1));

		// Tapping the filtered row stores that stylist in Session.CurrentStylist and starts
		// StylistGalleryActivity.
		list.performItemClick(null, 1, 0);
		assertEquals("Emma Stone-Reed", Session.CurrentStylist.name);
		assertEquals(StylistGalleryActivity.class.getName(), next(stylists).getComponent().getClassName());

		// button1, also inside the list, clears the filter and brings back all four rows.
		list.findViewById(android.R.id.button1).performClick();
		assertEquals(4, list.getCount());
	}

	@Test
	public void stylistGalleryShowsItsTabsCreditsAndReview() {
		// The favourite check further down needs a signed-in user.
		signIn();
		ListView list = openStylists().findViewById(R.id.showSecondList);
		list.performItemClick(null, 1, 0);
		// A null intent is enough here because the stylist travels through Session.CurrentStylist.
		StylistGalleryActivity activity = start(StylistGalleryActivity.class, null);
		TabHost tabs = activity.getTabHost();
		// Tabs are added once the galleries load; the four are three galleries plus REVIEW, as the
		// tags used below show.
		waitUntil(() -> tabs.getTabWidget().getTabCount() == 4);
		assertEquals("COLLECTION", tabs.getCurrentTabTag());

		GalleryCOActivity collection = (GalleryCOActivity) activity.getCurrentActivity();
		Gallery gallery = collection.findViewById(R.id.galleryStylist);
		assertEquals("4", ((TextView) collection.findViewById(R.id.txtStylistNumber)).getText());
		// A 300-pixel leftward fling moves one photo on. The counter then reads "2" out of the
		// four counted in txtStylistNumber.
		fling(gallery, -300, 0);
		assertEquals("2", ((TextView) collection.findViewById(R.id.txtStylistCurrentNumber)).getText());
		assertTrue(centred(gallery));
		assertEquals("ph by Studio 4", ((TextView) collection.findViewById(R.id.txtStylistCollectionName)).getText());

		activity.findViewById(R.id.btnTrendsShare).performClick();
		Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		// The share link ends with the id of the selected photo, "2021CO-2", which is the second
		// photo of the collection.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/2021CO-2"));
		activity.findViewById(R.id.btnFavourite).performClick();
		assertEquals(activity.getString(R.string.added_to_favourites), lastToast());
		FavouritesService favourites = VogueApplication.getInstance(FavouritesService.class);
		// The favourite is filed under the photo's credit, "Studio 4", with the same photo id that
		// the share link used.
		assertNotNull(favourites.findByCategory("Studio 4").getPhoto("2021CO-2"));

		tabs.setCurrentTabByTag("PEOPLE");
		assertTrue(activity.getCurrentActivity() instanceof GalleryPEActivity);
		tabs.setCurrentTabByTag("REVIEW");
		ReviewActivity review = (ReviewActivity) activity.getCurrentActivity();
		assertEquals("Marco Bianchi", ((TextView) review.findViewById(R.id.txtReviewSecondSubTitle)).getText());
		// The review body is loaded as HTML through loadDataWithBaseURL, so the text is checked in
		// that data.
		String html = shadowOf((android.webkit.WebView) review.findViewById(R.id.webViewReview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("opened the Autumn Winter season"));
	}

	/** Starts the shows screen and waits until its loading dialog closes. */
	private static ListView showsLoaded() {
		// Only the most recent dialog is tracked, which is the loading dialog that ShowsActivity
		// opens as it starts.
		ShowsActivity shows = start(ShowsActivity.class, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		return shows.findViewById(R.id.showList);
	}

	@Test
	public void showsThatCannotBeListedCloseTheLoadingDialog() throws Exception {
		// splash() loads Config first, so the endpoint field exists before it is overwritten.
		splash();
		try {
			// The cover photos can't be had.
			Config.getInstance().Api_Gallery_Seasons = "none";
			assertNull(showsLoaded().getAdapter());

			// The server lists no season.
			Config.getInstance().Api_Gallery_Seasons = "seasons";
			// The stub server's live JSON content is reached by reflection, and its seasons are
			// emptied.
			JSONObject content = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StubServer.class, "running"), "content");
			content.put("seasons", new JSONArray());
			// An empty season list also closes the dialog and leaves the list without an adapter.
			assertNull(showsLoaded().getAdapter());
		} finally {
			// Config is put back even if an assertion fails, so later tests see the usual
			// endpoint.
			Config.getInstance().Api_Gallery_Seasons = "seasons";
			StubServer.stop();
		}
	}

	@Test
	public void aGalleryOfAnotherKindAddsNoTabAndLetsTheOthersShow() throws Exception {
		// Searching "yuki" leaves that stylist at position 1 for the tap.
		ListView list = openStylists().findViewById(R.id.showSecondList);
		((EditText) list.findViewById(android.R.id.edit)).setText("yuki");
		list.performItemClick(null, 1, 0);
		Stylist stylist = Session.CurrentStylist;
		// Arrays.copyOf grows the gallery array to four entries, and the last one is set to a "BK"
		// gallery of another kind.
		stylist.lstGallery = Arrays.copyOf(stylist.lstGallery, 4);
		stylist.lstGallery[3] = new SeasonGallery(new JSONObject().put("id_gallery", "BK").put("name_gallery", "Backstage"));

		StylistGalleryActivity activity = start(StylistGalleryActivity.class, null);
		TabHost tabs = activity.getTabHost();
		// Four tabs still appear, the same count as in the gallery test, so the unknown kind adds
		// no tab and COLLECTION is still shown first.
		waitUntil(() -> tabs.getTabWidget().getTabCount() == 4);
		assertEquals("COLLECTION", tabs.getCurrentTabTag());
	}
}
