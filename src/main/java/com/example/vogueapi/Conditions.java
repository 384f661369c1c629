/*
 * Collects the current weather reading and the forecast readings into a two-slot Condition array.
 */
package com.example.vogueapi;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conditions
{
	public Condition lstCondition[];

	public Conditions(final Context context, final JSONObject data)
	{
		try
		{
			// Slot 0 holds the current condition. An empty "current_condition" returns early and
			// leaves every slot null.
			lstCondition = new Condition[2];

			final JSONArray aNowCondition = data.getJSONArray("current_condition");

			if (aNowCondition.length() > 0)
			{
				final Condition cond = new Condition(context, aNowCondition.getJSONObject(0));
				lstCondition[0] = cond;
			}
			else
			{
				return;
			}

			final JSONArray aCondition = data.getJSONArray("weather");

			if (aCondition.length() > 0)
			{
				// Reading starts at index 1 of "weather". Entry i goes to slot i, so entry 0 is
				// never read.
				for (int i = 1; i < aCondition.length(); i++)
				{
					final JSONObject conditionObject = aCondition.getJSONObject(i);
					final Condition cond = new Condition(context, conditionObject);

					lstCondition[i] = cond;
				}
			}
		}
		catch (final Exception e) {}
	}
}
