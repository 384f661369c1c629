/*
 * Process-wide static state shared between activities: screen metrics, typefaces, and the season,
 * stylist, photos and trend one screen hands to the next one it starts. Nothing here is
 * synchronized or reset, and values last until overwritten.
 */
package com.taltarel.vogue;

import android.content.Context;
import android.graphics.Typeface;

import com.example.vogueapi.Photo;
import com.example.vogueapi.Photos;
import com.example.vogueapi.Season;
import com.example.vogueapi.Stylist;
import com.example.vogueapi.Trend;

public final class Session {
	public static Context appContext;
	public static float ScreenDensity;
	public static float ScreenWidth;
	public static float ScreenHeight;
	public static String ImageCachePath="";
	/**
	 * Set by ShowsActivity on a row click; ShowsSecondActivity reads it for its title and its show
	 * request.
	 */
	public static Season CurrentSeason=null;
	public static String BannerURL = "";
	public static String NextToBanner;
	public static boolean isFullscreen;
	public static Stylist CurrentStylist;
	public static Photos CurrentGalleryStylistCO;
	public static Photos CurrentGalleryStylistDT;
	public static Photos CurrentGalleryStylistPE;
	public static Photo CurrentPhotoToShare;
	public static Photos PhotoWeather;
	public static Trend CurrentTrend;
	public static Typeface LabelAvenirSTDLight;
	public static Typeface AvenirSTDLightOblique;
	public static Typeface AvenirSTDLightRoman;
	public static Typeface AvenirSTDLight;
	public static Typeface TimesNewRomans;
	public static Typeface BauerBodoniLT;
	public static Typeface BauerBodoniLTItalic;
	public static Typeface BauerBodoniRoman;
}
