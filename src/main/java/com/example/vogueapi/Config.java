/*
 * Holds server settings in one process-wide instance. update fills it from a JSON config object,
 * and other code reads it, for example ConnectorServices when it builds the gallery cover URLs.
 */
package com.example.vogueapi;

import org.json.JSONObject;

public class Config
{
	private static Config instance = null;

	public String ApiVersion;
	public String Api_EndPointURL;
	public String Api_Season_EndPointURL;
	public String Api_Events_EndPointURL;
	public String Api_Gallery_Seasons;
	public String Api_Gallery_Live;				    // Id gallery live
	public String Api_Base_ImageURL;
	public String Api_Gallery_Live_iPad;
	public String Api_Gallery_Live_iPad_Interna;
	public String Api_Gallery_Seasons_iPad;

	private Config()
	{
	}

	/**
	 * Created lazily on the first call; every field stays null until update runs.
	 */
	public static synchronized Config getInstance()
	{
		if (instance == null)
		{
			instance = new Config();
		}

		return instance;
	}

	/**
	 * Keys are read in order with getString, which throws on a missing key, and the exception is
	 * swallowed. Fields before the missing key take new values; the ones after it keep their
	 * previous values.
	 */
	public void update(final JSONObject config)
	{
		try
		{
			this.ApiVersion = config.getString("version");
			this.Api_EndPointURL = config.getString("api_endpoint");
			this.Api_Season_EndPointURL = config.getString("api_seasons_endpoint");
			this.Api_Events_EndPointURL = config.getString("api_events_endpoint");
			this.Api_Gallery_Seasons = config.getString("id_gallery_seasons");
			this.Api_Gallery_Live = config.getString("id_gallery_live");
			this.Api_Base_ImageURL = config.getString("imageBasePath");
			this.Api_Gallery_Live_iPad = config.getString("id_gallery_live_ipad");
			this.Api_Gallery_Live_iPad_Interna = config.getString("id_gallery_live_ipad_interna");
			this.Api_Gallery_Seasons_iPad = config.getString("id_gallery_show_ipad");
		}
		catch (final Exception e) {}
	}
}
