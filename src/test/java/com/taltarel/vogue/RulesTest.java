/*
 * Checks the data rules that need no screen. Lives turns a flat list of event JSON into rows, with
 * a header opening each run of one date and a banner row after the sixth event, and it picks a
 * featured cover. Conditions reads the current reading into slot 0 and the second forecast day
 * into slot 1. City reads its name and country from either a search-result shape or a saved shape.
 * FavouritesService merges photos of one category into a single record. Each test builds its input
 * in place and asserts on the parsed fields; the favourites test works through the service
 * instance that VogueApplication hands out.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.vogueapi.City;
import com.example.vogueapi.Conditions;
import com.example.vogueapi.Live;
import com.example.vogueapi.Lives;
import com.example.vogueapi.Photo;
import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.FavouritesService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: schedule layout, forecast slots, city fields, favourite merging. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Builds one event with the three fields the tests vary: id, event_date and featured. Every
	 * other listed key is set to its own name, so each event carries a full set of string fields.
	 */
	private static JSONObject event(String id, String date, String featured) throws Exception {
		JSONObject e = new JSONObject().put("id", id).put("event_date", date).put("featured", featured);
		for (String key : new String[] { "title", "subtitle", "summary", "details", "location", "coords", "cover_url",
				"cover_small_url", "url_referral", "streaming_url", "streaming_date", "id_gallery" })
			e.put(key, key);
		return e;
	}

	@Test
	public void livesHeadEachRunOfADayAndPutABannerAfterEverySixEvents() throws Exception {
		JSONArray events = new JSONArray();
		String[] days = { "2026-01-01", "2026-01-01", "2026-01-02", "2026-01-02", "2026-01-02", "2026-01-02", "2026-01-02",
				"2026-01-01" };
		for (int i = 0; i < days.length; i++)
			events.put(event("e" + i, days[i] + " 10.00.00", i == 3 ? "1" : "0"));
		Lives lives = new Lives(new JSONObject().put("events", events));

		List<String> ids = new ArrayList<String>();
		for (Live live : lives.getLives())
			ids.add(live.ID);
		// A "-1" header opens each run of one date. e7 shares e0's date but follows a run of Jan 2
		// events, so it gets a header of its own rather than being grouped with e0. A "-2" banner
		// follows the sixth event, e5, with headers left out of the count. None follows e7, since
		// only eight events exist.
		assertEquals(List.of("-1", "e0", "e1", "-1", "e2", "e3", "e4", "e5", "-2", "e6", "-1", "e7"), ids);
		// The first header's title spells out the date of its run. Upper-casing keeps the check
		// independent of the letter case the title is built in.
		assertEquals("THURSDAY, 1 JANUARY", lives.getLives().get(0).title.toUpperCase());
		// The hour comes from the time part of event_date, so "10.00.00" is shown as "10:00".
		assertEquals("10:00", lives.getLives().get(1).event_hour);
		// cover() yields the one event whose featured flag is "1", here e3.
		assertEquals("e3", lives.cover().ID);
	}

	@Test
	public void conditionsTakeNowAndTheSecondForecastDay() throws Exception {
		// Two forecast days are given so that the test can tell which day feeds slot 1. The first
		// day's tempMinC of "1" must not appear there.
		JSONObject data = new JSONObject()
				.put("current_condition", new JSONArray().put(new JSONObject().put("temp_C", "20").put("temp_F", "68").put("weatherCode", "113")))
				.put("weather", new JSONArray()
						.put(new JSONObject().put("date", "2026-01-01").put("tempMinC", "1").put("weatherCode", "113"))
						.put(new JSONObject().put("date", "2026-01-02").put("tempMinC", "2").put("tempMinF", "36").put("weatherCode", "389")));
		Conditions conditions = new Conditions(RuntimeEnvironment.getApplication(), data);

		// Weather code 113 from current_condition gives the "sunny" icon, and slot 0's tempC is
		// taken from temp_C.
		assertEquals("sunny", conditions.lstCondition[0].icon);
		assertEquals("20", conditions.lstCondition[0].tempC);
		assertEquals("stormy", conditions.lstCondition[1].icon);
		// Slot 1 takes its tempC from the day's tempMinC ("2"), and its date is rewritten from
		// "2026-01-02" into "Friday, 2 January".
		assertEquals("2", conditions.lstCondition[1].tempC);
		assertEquals("Friday, 2 January", conditions.lstCondition[1].date);

		data.getJSONArray("current_condition").getJSONObject(0).put("weatherCode", "999");
		// An unknown weather code such as "999" leaves the icon as an empty string; it does not
		// fail.
		assertEquals("", new Conditions(RuntimeEnvironment.getApplication(), data).lstCondition[0].icon);
		data.put("current_condition", new JSONArray());
		// With current_condition emptied, slot 1 is also left null. A missing current reading
		// therefore yields no forecast slot either.
		assertNull(new Conditions(RuntimeEnvironment.getApplication(), data).lstCondition[1]);
	}

	@Test
	public void cityPrefersNameAndReadsTheCountryEitherWay() throws Exception {
		JSONArray area = new JSONArray().put(new JSONObject().put("value", "Milan"));
		City searched = new City(new JSONObject().put("areaName", area)
				.put("country", new JSONArray().put(new JSONObject().put("value", "Italy"))));
		// A search result carries areaName and country as arrays of {value} objects, and the first
		// value of each is read.
		assertEquals("Milan", searched.name);
		assertEquals("Italy", searched.country);

		// The saved shape has a plain name that wins over areaName, a plain-string country and a
		// numeric latitude.
		City saved = new City(new JSONObject().put("areaName", area).put("name", "Milano").put("country", "IT").put("latitude", 45.5));
		assertEquals("Milano", saved.name);
		assertEquals("IT", saved.country);
		// The number 45.5 is read back as the string "45.5".
		assertEquals("45.5", saved.latitude);
	}

	/**
	 * Builds a favourite holding one photo. The record id equals the photo id, and section and
	 * title are fixed, so only the photo and the category vary between calls.
	 */
	private static Favourite favourite(String photoId, String category) {
		Photo photo = new Photo();
		photo.setID(photoId);
		Favourite f = new Favourite();
		f.setId(photoId);
		f.addPhoto(photo);
		f.setSection("SHOWS");
		f.setTitle("title");
		f.setCategory(category);
		return f;
	}

	@Test
	public void favouritesKeepOneRecordPerCategory() {
		FavouritesService favourites = VogueApplication.getInstance(FavouritesService.class);
		assertTrue(favourites.add(favourite("p1", "Studio")));
		assertTrue(favourites.add(favourite("p2", "Studio")));
		assertTrue(favourites.add(favourite("p3", "Other")));
		// p1 and p2 share "Studio", so they merge into one record with two photos. With p3 in
		// "Other" that makes two records in all.
		assertEquals(2, favourites.findByCategory("Studio").getPhotos().size());
		assertEquals(2, favourites.findAllAsArray().length);
		// Adding p2 to "Studio" again is refused, because the same photo id is already in that
		// category.
		assertFalse(favourites.add(favourite("p2", "Studio")));

		assertTrue(favourites.remove("Studio", "p1"));
		// Removing p1 keeps the record, which now holds p2 alone.
		assertEquals("p2", favourites.findByCategory("Studio").getPhotos().iterator().next().getID());
		assertTrue(favourites.remove("Studio", "p2"));
		// Removing the last photo deletes the whole record, and a further remove of the same photo
		// returns false.
		assertNull(favourites.findByCategory("Studio"));
		assertFalse(favourites.remove("Studio", "p2"));
	}
}
