/*
 * Tests the Weather tab. A location fix is turned into a city through GeocoderShadow and gives
 * forecast rows. A searched city comes back from SearchCity as an activity result. The today row
 * opens a looks gallery that uses the same banner-slot layout as the Trends gallery.
 * GeocoderShadow.addresses is what getFromLocation returns, so a test sets it before the fix
 * arrives. The helpers row, searchAndPick and looks chain the steps the tests reuse.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;
import com.taltarel.vogue.shadows.GeocoderShadow;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = GeocoderShadow.class)
public class WeatherTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the forecast adapter, then builds the row view at the given position so its fields
	 * can be read.
	 */
	private static View row(WeatherActivity weather, int position) {
		ListView list = weather.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void forecastForTheCityOfALocationFix() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled so that the screen can register for location updates.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address address = new Address(Locale.ENGLISH);
		address.setLocality("Paris");
		address.setCountryName("France");
		// Whatever the fix, the lookup answers Paris, France.
		GeocoderShadow.addresses = List.of(address);

		// Left before a fix, the screen stops asking for one.
		Robolectric.buildActivity(WeatherActivity.class).setup().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

		WeatherActivity weather = start(WeatherActivity.class, null);
		// The footer banner is sized for the 320 x 470 screen, at half scale.
		assertTrue(shadowOf((WebView) weather.findViewById(R.id.weatherWebView)).getLastLoadedUrl().contains("w=160&h=235&"));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		// The fix's coordinates play no part in the answer, because the shadow returns the preset
		// address list.
		shadowOf(locations).simulateLocation(fix);

		View today = row(weather, 0);
		assertEquals("Paris, France", ((TextView) weather.findViewById(R.id.weatherCurrentCity)).getText());
		assertEquals("Today, it's rainy", text(today, R.id.weatherText));
		assertEquals("9° C", text(today, R.id.weatherGradi));
		assertEquals("48° F", text(today, R.id.weatherFar));
		// The icon is checked by the drawable resource it was created from: rainy.
		assertEquals(R.drawable.rainy, shadowOf(((ImageView) today.findViewById(R.id.weatherIcon)).getDrawable()).getCreatedFromResId());
		assertEquals("Tomorrow, it's rainy", text(row(weather, 1), R.id.weatherText));
	}

	/** Searches a city as the user types its name and picks the first one found. */
	private static WeatherActivity searchAndPick(String typed, String found, String latitude) {
		WeatherActivity weather = start(WeatherActivity.class, null);
		// The search button starts SearchCity, and next(weather) returns that intent so the result
		// can be delivered against it.
		weather.findViewById(R.id.buttonSearchCity).performClick();
		Intent toSearch = next(weather);
		SearchCity search = start(SearchCity.class, toSearch);

		((EditText) search.findViewById(R.id.EditText01)).setText(typed);
		ListView cities = search.findViewById(R.id.ListView01);
		// Results load asynchronously. Two rows means the fixed "Current position" row plus one
		// match.
		waitUntil(() -> cities.getCount() == 2);
		assertEquals("Current position", cities.getItemAtPosition(0));
		assertEquals(found, cities.getItemAtPosition(1));
		cities.performItemClick(null, 1, 0);
		// Picking a city ends SearchCity with RESULT_OK and the city's fields as string extras,
		// latitude among them.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent choice = shadowOf(search).getResultIntent();
		assertEquals(latitude, choice.getStringExtra("latitude"));
		// receiveResult hands the result to WeatherActivity's onActivityResult, as the platform
		// would on return.
		shadowOf(weather).receiveResult(toSearch, Activity.RESULT_OK, choice);
		return weather;
	}

	private static WeaterGalleryActivity looks(WeatherActivity weather) {
		// The today row's gallery button starts the looks gallery, but not at once, so the test
		// waits for the started intent.
		row(weather, 0).findViewById(R.id.buttonGallery).performClick();
		waitUntil(() -> shadowOf(weather).peekNextStartedActivity() != null);
		return start(WeaterGalleryActivity.class, next(weather));
	}

	@Test
	public void searchedCityGivesItsForecastAndLooks() {
		WeatherActivity weather = searchAndPick("new york", "New York, United States", "40.71");
		View today = row(weather, 0);
		assertEquals("New York, United States", ((TextView) weather.findViewById(R.id.weatherCurrentCity)).getText());
		assertEquals("Today, it's snowy", text(today, R.id.weatherText));
		assertEquals("Tomorrow, it's snowy", text(row(weather, 1), R.id.weatherText));

		WeaterGalleryActivity looks = looks(weather);
		Gallery gallery = looks.findViewById(R.id.galleryTrends);
		assertEquals("Snowy day looks", ((TextView) looks.findViewById(R.id.txtTrendsCollectionName)).getText());
		// Five photos give six items: photos 0 to 3, a banner slot at 4, and a photo at 5.
		assertEquals(6, gallery.getAdapter().getCount());
		assertEquals("5", ((TextView) looks.findViewById(R.id.txtTrendsNumber)).getText());
		fling(gallery, -300, 0);
		assertEquals("2", ((TextView) looks.findViewById(R.id.txtTrendsCurrentNumber)).getText());
		assertTrue(centred(gallery));

		signIn();
		looks.findViewById(R.id.btnFavourite).performClick();
		assertEquals(looks.getString(R.string.added_to_favourites), lastToast());
		looks.findViewById(R.id.btnTrendsShare).performClick();
		// The share button starts a chooser that wraps the share intent.
		assertTrue(next(looks).hasExtra(Intent.EXTRA_INTENT));
	}

	@Test
	public void looksBannerSlotClosesOntoTheNextPhoto() {
		// "mil" finds "Milano, Italy", whose forecast leads to the sunny looks.
		WeaterGalleryActivity looks = looks(searchAndPick("mil", "Milano, Italy", "45.46"));
		Gallery gallery = looks.findViewById(R.id.galleryTrends);
		assertEquals("Sunny day looks", ((TextView) looks.findViewById(R.id.txtTrendsCollectionName)).getText());
		signIn();
		// Four flings from position 0 reach the banner slot at 4.
		for (int i = 0; i < 4; i++)
			fling(gallery, -300, 0);
		View slot = gallery.getSelectedView();
		assertNotNull(slot.findViewById(R.id.webViewTrendsBannerGallery));

		looks.findViewById(R.id.btnFavourite).performClick();
		// Favouriting on a banner slot saves nothing.
		assertNull(VogueApplication.getInstance(FavouritesService.class).findByCategory("Sunny day looks"));
		tap(gallery);
		// A tap on the banner slot starts no activity.
		assertNull(next(looks));
		// Closing the slot's banner moves the gallery on to the next photo after a short delay.
		// That photo is position 5, shown as photo "5".
		slot.findViewById(R.id.btn_close_adv).performClick();
		idleFor(1000);
		assertEquals(5, gallery.getSelectedItemPosition());
		assertEquals("5", ((TextView) looks.findViewById(R.id.txtTrendsCurrentNumber)).getText());
	}

	@Test
	public void currentPositionRowAsksForTheLocation() {
		SearchCity search = start(SearchCity.class, null);
		ListView cities = search.findViewById(R.id.ListView01);
		((EditText) search.findViewById(R.id.EditText01)).setText("zzz");
		// "zzz" matches nothing, leaving only the "Current position" row.
		waitUntil(() -> cities.getCount() == 1);
		cities.performItemClick(null, 0, 0);
		// Picking "Current position" returns "0" as the name.
		assertEquals("0", shadowOf(search).getResultIntent().getStringExtra("name"));
	}
}
