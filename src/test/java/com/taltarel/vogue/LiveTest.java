/*
 * Checks the Live tab's list: day separators, a banner row, a flag on each event, and what a click
 * on an event starts. The second test shows the list when the cover gallery cannot be found.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.vogueapi.Config;
import com.example.vogueapi.Live;
import com.taltarel.vogue.Adapters.LiveAdapter;

import org.junit.Test;

public class LiveTest extends AppTestBase {

	/** A tall screen, 1080 x 2400 px at 480 dpi, that the footer banner is sized for. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xxhdpi")
	public void eventsByDayWithFlagsAndStreams() {
		MainActivity main = main();
		// Tab 2 holds LiveActivity.
		main.getTabHost().setCurrentTab(2);
		LiveActivity live = (LiveActivity) main.getCurrentActivity();
		ListView list = live.findViewById(R.id.liveList);
		waitUntil(() -> list.getAdapter() != null);
		ImageView cover = live.findViewById(R.id.live_headimage);
		waitUntil(() -> cover.getDrawable() != null);

		// Yesterday 2, today 3, tomorrow 2 (a banner after the sixth event), then 1.
		LiveAdapter adapter = (LiveAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// 13 rows: 8 events, 4 day separators and 1 banner.
		assertEquals(13, adapter.getCount());
		// Separators at 0, 3, 7 and 11: yesterday at 1-2, today at 4-6, tomorrow at 8 and 10
		// around the banner at 9, which follows the sixth event at 8, then one event at 12.
		int[] separators = { 0, 3, 7, 11 };
		for (int position : separators)
			assertEquals(1, adapter.getItemViewType(position));
		assertEquals(2, adapter.getItemViewType(9));
		WebView banner = adapter.getView(9, null, list).findViewById(R.id.liveWebView);
		assertTrue(shadowOf(banner).getLastLoadedUrl().contains("w=1&h=2&"));
		// Position 4 is today's first event.
		assertEquals("Runway Live", adapter.getItem(4).title);

		// Arguments: position, expected flag, hour visibility, image alpha.
		assertFlag(adapter, list, 1, R.drawable.bandierinagrigia, View.INVISIBLE, 0);
		assertFlag(adapter, list, 4, R.drawable.bandierinarossa, View.INVISIBLE, 100);
		assertFlag(adapter, list, 5, R.drawable.bandierinagrigia, View.VISIBLE, 100);
		assertFlag(adapter, list, 8, R.drawable.bandierinagrigia, View.INVISIBLE, 30);

		// List positions count the cover header.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 0);
		Intent stream = next(live);
		assertEquals("video/mp4", stream.getType());
		assertEquals(adapter.getItem(4).streaming_url, stream.getData().toString());
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 0);
		// Adapter position 5 starts nothing.
		assertNull(next(live));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		// Adapter position 1, from yesterday, opens with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, next(live).getAction());
	}

	@Test
	public void eventsShowWithoutTheirCover() {
		splash();
		// Set after splash, which loads the real value, and restored in finally because Config
		// outlives the test.
		Config.getInstance().Api_Gallery_Live = "none";
		try {
			LiveActivity live = start(LiveActivity.class, null);
			ListView list = live.findViewById(R.id.liveList);
			waitUntil(() -> list.getAdapter() != null);
			// The same 13 rows plus the header, which stays without a drawable.
			assertEquals(14, list.getCount());
			assertNull(((ImageView) live.findViewById(R.id.live_headimage)).getDrawable());
		} finally {
			Config.getInstance().Api_Gallery_Live = "live";
		}
	}

	private static void assertFlag(LiveAdapter adapter, ListView list, int position, int flag, int hour, int alpha) {
		View row = adapter.getView(position, null, list);
		ImageView image = row.findViewById(R.id.livesImageStreaming);
		Live event = adapter.getItem(position);
		// With alpha 0 the flag is hidden, so its resource is not checked.
		if (alpha > 0)
			assertEquals(event.title, flag, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(event.title, alpha, image.getImageAlpha());
		assertEquals(event.title, hour, row.findViewById(R.id.livesTxtHour).getVisibility());
	}
}
