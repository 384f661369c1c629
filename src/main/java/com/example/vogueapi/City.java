/*
 * Builds one city from a JSON object. The name and country can each come as a plain string or as a
 * list of values, and absent keys leave empty strings.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class City
{
	public String name = "";
	public String country = "";
	public String latitude = "";
	public String longitude = "";

	public City(final JSONObject data)
	{
		try
		{
			// "name" is read after "areaName", so the plain name wins when both are present.
			if (!data.isNull("areaName"))
				this.name = getCityName(data.getJSONArray("areaName"));

			if (!data.isNull("name"))
				this.name = data.getString("name");

			if (!data.isNull("country"))
			{
				// The array form of country takes its first element's "value"; any other value is
				// read as a string.
				final Object country_value = data.get("country");

				if (country_value instanceof JSONArray)
					this.country = getCountry(data.getJSONArray("country"));
				else
					this.country = data.getString("country");
			}

			if (!data.isNull("latitude"))
				this.latitude = data.getString("latitude");

			if (!data.isNull("longitude"))
				this.longitude = data.getString("longitude");
		}
		catch (final Exception e) {}
	}

	/**
	 * Gives the first object's "value", or an empty string when the array is empty or the key is
	 * missing.
	 */
	private String getCityName(final JSONArray object)
	{
		String s = "";

		try
		{
			s = object.length() > 0 ? object.getJSONObject(0).getString("value") : "";
		}
		catch (final Exception e) {}

		return s;
	}

	private String getCountry(final JSONArray object)
	{
		String s = "";

		try
		{
			s = object.length() > 0 ? object.getJSONObject(0).getString("value") : "";
		}
		catch (final Exception e) {}

		return s;
	}
}
