/*
 * Holds a stylist collection's header and its stylists from a JSON object. A missing header key or
 * stylists array leaves lstStylist null, so callers of getList must allow null. Each Stylist deals
 * with its own missing keys.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stylists {
	
	// ==> OBJECT FIELDS
	public String ID;
	public String publish_date;
	public String title;
	public String description;
	
	private Stylist[] lstStylist;
	
	// ==> CONSTRUCTOR METHOD
	@SuppressWarnings("rawtypes")
	public Stylists(JSONObject data){
		try{
			ID = data.getString("id");
			publish_date = data.getString("publish_date");
			title = data.getString("title");
			description = data.getString("description");
			
			JSONArray aStylist = data.getJSONArray("stylists");
			lstStylist = new Stylist[aStylist.length()];
			
			for (int i = 0; i < aStylist.length(); i++) {
				JSONObject stylistObject = aStylist.getJSONObject(i);
				Stylist stylist = new Stylist(stylistObject);
				lstStylist[i]= stylist;
			}
		    
		}
		catch(Exception ex){
			
		}
	}
	
	public Stylist[] getList(){
		return this.lstStylist;
	}
	

}
