/*
 * Turns each element of the reply's "result" array into a Badge and keeps their order. Without
 * "result", lstBadge stays null. A non-object element stops the loop and leaves the later slots
 * null.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeList
{
	public Badge lstBadge[];

	public BadgeList(final JSONObject data)
	{
		try
		{
			final JSONArray aBadge = data.getJSONArray("result");

			lstBadge = new Badge[aBadge.length()];

			for (int i = 0; i < aBadge.length(); i++)
			{
				final JSONObject badgeObject = aBadge.getJSONObject(i);
				final Badge badge = new Badge(badgeObject);

				lstBadge[i] = badge;
			}
		}
		catch (final Exception e) {}
	}
}
