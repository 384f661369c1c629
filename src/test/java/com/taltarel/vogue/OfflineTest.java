package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.taltarel.vogue.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends AppTestBase {

	@After
	public void restartServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void lastGoodAnswerIsShownWhenTheServerIsGone() {
		TrendsActivity online = (TrendsActivity) main().getCurrentActivity();
		ImageView cover = online.findViewById(R.id.trends_headimage);
		waitUntil(() -> cover.getDrawable() != null);

		StubServer.stop();
		MainActivity main = start(MainActivity.class, null);
		ListView trends = main.getCurrentActivity().findViewById(R.id.list);
		waitUntil(() -> trends.getAdapter() != null);
		assertEquals(4, trends.getCount());

		// Never loaded before: nothing to fall back to, so the connection alert shows.
		main.getTabHost().setCurrentTab(1);
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.imgAlert) != null);
	}
}
