/*
 * Turns each element of the reply's "result" array into a City in lstCity and keeps their order; a
 * missing "result" leaves lstCity null.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cities
{
	public City lstCity[];

	public Cities(final JSONObject data)
	{
		try
		{
			final JSONArray aCity = data.getJSONArray("result");

			lstCity = new City[aCity.length()];

			for (int i = 0; i < aCity.length(); i++)
			{
				final JSONObject cityObject = aCity.getJSONObject(i);
				final City city = new City(cityObject);

				lstCity[i] = city;
			}
		}
		catch (final Exception e) {}
	}
}
