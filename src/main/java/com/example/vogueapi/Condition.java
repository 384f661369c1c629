/*
 * Holds one weather reading: a display date, temperatures in Celsius and Fahrenheit, a weather
 * code, and an icon state looked up in a bundled raw JSON resource. The constructor loads the
 * resource, then copies the fields, then resolves the icon. Because of that order, code must be
 * set before checkState runs.
 */
package com.example.vogueapi;

import android.content.Context;

import com.taltarel.vogue.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Condition
{
	public String	date 		= "";
	public String 	tempC 		= "";
	public String 	tempF 		= "";
	public String 	code 		= "";
	public String 	icon 		= "";
	private String 	json_condition;

	private Context context;

	public Condition(final Context context, final JSONObject data)
	{
		this.context = context;

		// Loaded before the try block so json_condition is ready for checkState. If the read
		// fails, the lookup ends up returning an empty string.
		readCondition();

		try
		{
			// YYYY-MM-dd
			if (!data.isNull("date"))
			{
				this.date = convertDate(data.getString("date"));
			}
			else
			{
				// With no "date" key, the reading shows the current day in the same weekday, day
				// and month-name format.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH);
   			 	final Date date = new Date();

   			 	this.date = dateFormat.format(date);
			}

			if (!data.isNull("temp_C"))
				this.tempC = data.getString("temp_C");

			if (!data.isNull("temp_F"))
				this.tempF = data.getString("temp_F");

			// The minimum temperatures are read later than temp_C and temp_F, so they replace them
			// when both are present.
			if (!data.isNull("tempMinC"))
				this.tempC = data.getString("tempMinC");

			if (!data.isNull("tempMinF"))
 				this.tempF = data.getString("tempMinF");

			if (!data.isNull("weatherCode"))
				this.code = data.getString("weatherCode");

			// Kept last because checkState compares against code; without weatherCode, code stays
			// empty.
			this.icon = checkState();
		}
		catch (final Exception e) {}
	}

	private void readCondition()
	{
		try
		{
		    final InputStream is = context.getResources().openRawResource(R.raw.weather_condition);
		    final int size = is.available();
		    final byte[] buffer = new byte[size];

		    is.read(buffer);
		    is.close();

		    json_condition = new String(buffer);
		}
		catch (final Exception e)
		{
		    e.printStackTrace();
		}
	}

	/**
	 * Walks the resource's array of objects in order and returns the "state" of the first one
	 * whose "codes" contain code. No match or a parse failure gives an empty string.
	 */
	private String checkState()
	{
		String s = "";

		try
		{
			final JSONArray json = new JSONArray(json_condition);

			for (int i = 0; i < json.length(); i++) {

				final JSONObject obj = json.getJSONObject(i);
				final JSONArray aCodes = obj.getJSONArray("codes");

				for (int j = 0; j < aCodes.length(); j++) {

					if (aCodes.getString(j).equals(code))
					{
						return obj.getString("state");
					}
				}
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Parses a numeric year-month-day string and reformats it as the full English weekday, the day
	 * number and the full month name; an unparsable value gives an empty string.
	 */
	private String convertDate(final String date_parse)
	{
		String s = "";

		try
		{
			 SimpleDateFormat formatter = new SimpleDateFormat("y-M-d");

			 final Date date = formatter.parse(date_parse);

			 final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH);

			 s = dayFormat.format(date);
		}
		catch (final Exception e) {}

		return s;
	}
}
