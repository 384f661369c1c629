/*
 * Covers the app's start. The splash loads Config and the image cache, then hands over to a timed
 * banner and then to the four main tabs, which keep the chosen tab when the screen is recreated. A
 * banner closed by its button or failing to load moves on at once, and its timer does not start
 * the next screen a second time. The main screen's info and account buttons are checked, along
 * with the toast announcing a badge won after sign-in.
 */
package com.taltarel.vogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	@Test
	public void splashOpensTheBannerThenTheMainTabs() {
		SplashScreenActivity splash = start(SplashScreenActivity.class, null);
		// Config is filled in by a background load, so the test waits for a known field to be set.
		waitUntil(() -> Config.getInstance().Api_Gallery_Seasons != null);
		assertEquals("seasons", Config.getInstance().Api_Gallery_Seasons);
		assertTrue(new File(Session.ImageCachePath).isDirectory());
		// Nothing is started until the splash delay has passed.
		assertNull(next(splash));

		// 6000 ms covers the splash delay, after which the banner is started.
		idleFor(6000);
		Intent toBanner = next(splash);
		assertEquals(FullBannerActivity.class.getName(), toBanner.getComponent().getClassName());
		FullBannerActivity banner = start(FullBannerActivity.class, toBanner);
		// The banner then waits 4000 ms before starting MainActivity.
		idleFor(4000);
		Intent toMain = next(banner);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

		MainActivity main = start(MainActivity.class, toMain);
		TabWidget tabs = main.getTabWidget();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles.add(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
		assertEquals(List.of("TRENDS", "SHOWS", "LIVE", "WEATHER"), titles);
		assertTrue(main.getCurrentActivity() instanceof TrendsActivity);
		main.getTabHost().setCurrentTab(3);
		assertTrue(main.getCurrentActivity() instanceof WeatherActivity);

		// Recreated, as on a rotation, the screen keeps its tab.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		again.get().getTabHost().setCurrentTab(2);
		again.recreate();
		assertTrue(again.get().getCurrentActivity() instanceof LiveActivity);
	}

	@Test
	public void bannerClosedEarlyOrFailingOpensTheStylistsOnce() {
		splash();
		// NextToBanner set to "Stylist" makes the banner lead to ShowsSecondActivity rather than
		// MainActivity.
		Session.NextToBanner = "Stylist";
		Session.CurrentSeason = null;
		FullBannerActivity banner = start(FullBannerActivity.class, null);
		FullBannerActivity failing = start(FullBannerActivity.class, null);
		// One banner is closed by its button, and the other fails through its WebViewClient's
		// onReceivedError.
		banner.findViewById(R.id.btn_close_adv).performClick();
		assertEquals(ShowsSecondActivity.class.getName(), next(banner).getComponent().getClassName());
		WebView page = failing.findViewById(R.id.webViewFullBanner);
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "unreachable", shadowOf(page).getLastLoadedUrl());
		assertEquals(ShowsSecondActivity.class.getName(), next(failing).getComponent().getClassName());
		// After the banner's usual 4000 ms, the closed banner starts nothing more, so each banner
		// moves on only once.
		idleFor(4000);
		assertNull(next(banner));
	}

	@Test
	public void mainShowsInfoOpensAccountAndAnnouncesANewBadge() {
		splash();
		signIn();
		MainActivity main = start(MainActivity.class, null);

		main.findViewById(R.id.btnMainInfo).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());

		main.findViewById(R.id.btnMainAccount).performClick();
		// The account button starts the Account activity.
		assertEquals(Account.class.getName(), next(main).getComponent().getClassName());

		// Opening the app queued the "open" badge; its upload wins it and raises the alert.
		badgeGapPassed();
		BadgeUtility.getInstance();
		waitUntil(() -> ShadowToast.shownToastCount() > 0);
		ImageView alert = ShadowToast.getLatestToast().getView().findViewById(R.id.imgAlert);
		// The alert toast shows the hint_account drawable.
		assertEquals(R.drawable.hint_account, shadowOf(alert.getDrawable()).getCreatedFromResId());
	}
}
