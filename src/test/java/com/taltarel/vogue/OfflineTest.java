/*
 * Stops StubServer mid-test to check the app's fallbacks: screens loaded once show their last
 * answer, a tab never loaded shows the connection alert, an unreadable answer is reported once, a
 * trend gallery that failed stays empty under flings, and a portal sign-in retried after a failure
 * keeps FBHelper's saved session.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends AppTestBase {

	@After
	public void restartServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void lastGoodAnswerIsShownWhenTheServerIsGone() {
		// Loading once online gives the later offline start an answer to fall back to.
		TrendsActivity online = (TrendsActivity) main().getCurrentActivity();
		ImageView cover = online.findViewById(R.id.trends_headimage);
		waitUntil(() -> cover.getDrawable() != null);

		StubServer.stop();
		MainActivity main = start(MainActivity.class, null);
		ListView trends = main.getCurrentActivity().findViewById(R.id.list);
		waitUntil(() -> trends.getAdapter() != null);
		// The 4 trends come from that earlier answer.
		assertEquals(4, trends.getCount());

		// Never loaded before: nothing to fall back to, so the connection alert shows.
		main.getTabHost().setCurrentTab(1);
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.imgAlert) != null);
	}

	@Test
	public void anUnreadableAnswerIsReportedOnce() throws Exception {
		List<String> calls = new ArrayList<String>();
		// An image url, whose body is not a JSON answer; connect is called directly, so the
		// listener has run by the time it returns.
		new ConnectorApi(RuntimeEnvironment.getApplication(), StubServer.start() + "/img/none.png", new JSONObject(), new ConnectorListener() {
			public void onTaskCompleted(JSONObject data) {
				calls.add("completed");
			}

			public void onTaskCancelled() {
				calls.add("cancelled");
			}
		}).connect();
		// Exactly one call, and not a completed one.
		assertEquals(List.of("cancelled"), calls);
	}

	@Test
	public void aTrendGalleryThatCouldNotLoadIgnoresVerticalFlings() {
		TrendsActivity trends = (TrendsActivity) main().getCurrentActivity();
		ImageView cover = trends.findViewById(R.id.trends_headimage);
		waitUntil(() -> cover.getDrawable() != null);
		ListView list = trends.findViewById(R.id.list);
		list.performItemClick(null, 1, 0);
		Intent toGallery = next(trends);

		StubServer.stop();
		TrendsGalleryActivity activity = start(TrendsGalleryActivity.class, toGallery);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes once the failed gallery load is over.
		waitUntil(() -> !loading.isShowing());
		Gallery gallery = activity.findViewById(R.id.galleryTrends);
		fling(gallery, 0, -300);
		fling(gallery, 0, 300);
		// The vertical flings find no adapter and leave it null.
		assertNull(gallery.getAdapter());
	}

	@Test
	public void signingInAgainAfterThePortalFailedReusesTheSavedSession() throws Exception {
		StubServer.stop();
		Account account = start(Account.class, null);
		account.findViewById(R.id.btnSignIn).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		// FBHelper saved its session in Account's preferences even though the portal sign-in
		// failed.
		String session = account.getPreferences(Context.MODE_PRIVATE).getString("access_token", null);
		assertNotNull(session);

		StubServer.start();
		account.findViewById(R.id.btnSignIn).performClick();
		GridView badges = account.findViewById(R.id.gridBadges);
		waitUntil(() -> badges.getAdapter() != null);
		assertTrue(VogueApplication.isUserLoggedIn());
		// The second sign-in reused that session unchanged.
		assertEquals(session, account.getPreferences(Context.MODE_PRIVATE).getString("access_token", null));
	}
}
