package com.taltarel.vogue.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Guice;
import com.google.inject.Injector;

/**
 * Keeps the running instance, the app's preferences and the injector made from VogueModule.
 */
public class VogueApplication extends Application {
	private static final String PREFERENCES_NAME = "VOGUE_PREFERENCES";
	private static final String BANNER_URL = "http://ads.fashionapp.example/adv/android.aspx";

	private static VogueApplication instance;
	private static Injector injector;

	@Override
	public void onCreate() {
		super.onCreate();
		// VogueModule reads the instance while the injector is built, so it is set first.
		instance = this;
		injector = Guice.createInjector(new VogueModule());
	}

	public static Application getApplication() {
		return instance;
	}

	public static SharedPreferences getSharedPreferences() {
		return instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static <T> T getInstance(Class<T> type) {
		return injector.getInstance(type);
	}

	public static String getBannerUrl() {
		return BANNER_URL;
	}

	/**
	 * The portal token that Account stores on sign-in, and BadgeUtility reads.
	 */
	public static boolean isUserLoggedIn() {
		return getSharedPreferences().getString("TOKEN_PREFERENCES", null) != null;
	}
}
