/*
 * Builds the endpoint URLs the app calls by joining a base address with a fixed path and, for some
 * services, an id or query values. Badge and weather search and check calls use the portal base;
 * the rest use the main API base. The two cover URLs take their gallery ids from Config.
 */
package com.example.vogueapi;

public class ConnectorServices
{
	/**
	 * Created eagerly and the constructor is private, so getInstance always returns this one
	 * object.
	 */
	private static final ConnectorServices instance = new ConnectorServices();

	// The system properties vogue.api and vogue.portal point the app at other servers.
	private static String kBaseURL 					= System.getProperty("vogue.api", "https://app.magazine.example");

	private static String kBaseURLBadge				= System.getProperty("vogue.portal", "https://portal.magazine.example/");
	private static String kServiceConfig 			= "/api/config";
	private static String kServiceTrends 			= "/api/trends";
	private static String kServiceShows 			= "/api/season";
	private static String kServiceLives 			= "/api/events";
	private static String kServiceSingleTrends 		= "/api/trends/";
	private static String kServiceSingleShows 		= "/api/season/";

	private static String kServiceApiGallery 		= "/api/gallery/";
	private static String kServiceApiGalleryStylist = "/api/season/stylist/gallery";
	private static String kServiceApiGalleryWeather = "/api/weather";
	private static String kServiceBadgeList 		= "/api/badge/";
	private static String kServiceBadgeLogin		= "/api/login/";

	/**
	 * SrvWeatherListCity replaces "%@" with the city text exactly as given.
	 */
	private static String kServiceWeatherSearchCity = kBaseURLBadge + "weather.php?type=1&query=%@";
	private static String kServiceWeatherSituation = kBaseURLBadge + "weather.php?type=2&lat=%@LAT&lon=%@LON";

	public static ConnectorServices getInstance()
	{
		return instance;
	}

	private ConnectorServices()
	{
	}

	public String SrvConfig()
	{
		return kBaseURL + kServiceConfig;
	}

	public String SrvTrends()
	{
		return kBaseURL + kServiceTrends;
	}

	public String SrvSeason()
	{
		return kBaseURL + kServiceShows;
	}

	public String SrvLives()
	{
		return kBaseURL + kServiceLives;
	}

	public String SrvSingleTrends(final String ID)
	{
		return kBaseURL + kServiceSingleTrends + ID;
	}

	public String SrvSingleShow(final String ID)
	{
		return kBaseURL + kServiceSingleShows + ID;
	}

	/**
	 * Needs Config.update to have run first. Before that the id is null, and string concatenation
	 * puts the text null at the end of the URL.
	 */
	public String SrvCoverShow()
	{
		return kBaseURL + kServiceApiGallery + Config.getInstance().Api_Gallery_Seasons;
	}

	public String SrvCoverLives()
	{
		return kBaseURL + kServiceApiGallery + Config.getInstance().Api_Gallery_Live;
	}

	public String SrvGalleryStylist()
	{
		return kBaseURL + kServiceApiGalleryStylist;
	}

	public String SrvBadgeList()
	{
		return kBaseURLBadge + kServiceBadgeList;
	}

	public String SrvBadgeLogin()
	{
		return kBaseURLBadge + kServiceBadgeLogin;
	}

	public String SrvWeatherListCity(final String city)
	{
		return kServiceWeatherSearchCity.replace("%@", city);
	}

	public String SrvWeatherCheck(final String latitude, final String longitude)
	{
		return kServiceWeatherSituation.replace("%@LAT", latitude).replace("%@LON", longitude);
	}

	public String SrvGalleryWeather()
	{
		return kBaseURL + kServiceApiGalleryWeather;
	}

}
