package com.taltarel.vogue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.Config;
import com.example.vogueapi.GATrack;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.stubs.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the server stand-in and gives the app a fresh badge queue for each test, since static
 * singletons outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		ReflectionHelpers.setStaticField(BadgeUtility.class, "instance", null);
		BadgeUtility.getInstance().canShowAlert();
		// As MainActivity does, for screens a test starts on their own.
		GATrack.getInstance(RuntimeEnvironment.getApplication()).SetDefaultTracker();
	}

	/** The main screen with its tabs, after the splash screen has fetched the config. */
	public static MainActivity main() {
		splash();
		return start(MainActivity.class, null);
	}

	/** As if the last badge upload was more than 30 s ago (the app reads the real clock). */
	public static void badgeGapPassed() {
		BadgeUtility badges = ReflectionHelpers.getStaticField(BadgeUtility.class, "instance");
		ReflectionHelpers.setField(badges, "lastUpdate", 0L);
	}

	/** Runs the main looper until the condition holds; network answers arrive meanwhile. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The splash screen loads the fonts and the remote config, as the app starts. The config
	 * outlives a test, so it is cleared to wait for this start's answer.
	 */
	public static void splash() {
		Config.getInstance().Api_Gallery_Live = null;
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		waitUntil(() -> Config.getInstance().Api_Gallery_Live != null);
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A quick swipe over the view by dx, dy, as a finger makes it. */
	public static void fling(View view, float dx, float dy) {
		drag(view, dx, dy, 100);
	}

	/** A finger's move over the view by dx, dy: down, ten moves over the time, up. */
	public static void drag(View view, float dx, float dy, long millis) {
		float x = 200, y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, millis * i / 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idleFor(1000);
	}

	public static void tap(View view) {
		drag(view, 0, 0, 50);
	}

	/** Whether the gallery rests with its selected photo centred. */
	public static boolean centred(Gallery gallery) {
		View photo = gallery.getSelectedView();
		return photo.getLeft() + photo.getRight() == gallery.getWidth();
	}

	/** Signs in through the Account screen, as the user does; returns the portal token. */
	public static String signIn() {
		Account account = start(Account.class, null);
		account.findViewById(R.id.btnSignIn).performClick();
		waitUntil(VogueApplication::isUserLoggedIn);
		return VogueApplication.getSharedPreferences().getString("TOKEN_PREFERENCES", null);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
