package com.taltarel.vogue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.Config;
import com.taltarel.vogue.stubs.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in and gives the app a fresh badge queue for each test, since static
 * singletons outlive Robolectric's per-test application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		Field instance = BadgeUtility.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BadgeUtility.getInstance().canShowAlert();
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

	/** The splash screen loads the fonts and the remote config, as the app starts. */
	public static void splash() {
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
}
