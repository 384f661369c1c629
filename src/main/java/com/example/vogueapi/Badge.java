/*
 * Builds one badge from a JSON object by copying the id, type, url, name, description and win keys
 * into string fields. A key that is absent or JSON null leaves its field as an empty string, never
 * null.
 */
package com.example.vogueapi;

import org.json.JSONObject;

public class Badge
{
	public String ID	= "";
	public String type = "";
	public String url = "";
	public String name = "";
	public String description = "";
	public String win = "";

	public Badge(final JSONObject data)
	{
		try
		{
			if (!data.isNull("id"))
				this.ID = data.getString("id");

			if (!data.isNull("url"))
				this.url = data.getString("url");

			if (!data.isNull("type"))
				this.type = data.getString("type");

			if (!data.isNull("name"))
				this.name = data.getString("name");

			if (!data.isNull("description"))
				this.description = data.getString("description");

			if (!data.isNull("win"))
				this.win = data.getString("win");
		}
		catch (final Exception e) {}
	}
}
