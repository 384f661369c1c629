/*
 * Holds one season read from a JSON object; a missing key leaves that field and every later one
 * null. Seasons.cover picks an entry whose featured is 1.
 */
package com.example.vogueapi;

import org.json.JSONObject;

public class Season {

	// ==> OBJECT FIELDS
	public String ID;
	public String publish_date;
	public String title;
	public String description;
	public String featured;

	// ==> CONSTRUCTOR METHOD
	public Season(JSONObject data){
		try{
			ID = data.getString("id");
			publish_date = data.getString("publish_date");
			title = data.getString("title");
			description = data.getString("description");
			featured = data.getString("featured");
			
		}
		catch(Exception ex){
			
		}
	}
}
