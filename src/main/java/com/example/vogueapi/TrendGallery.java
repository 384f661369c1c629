/*
 * Holds one trend gallery, its header and its photos, from a JSON object. A missing header key or
 * photos array leaves the later fields null, and lstPhoto stays null. Each Photo handles its own
 * missing keys.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendGallery {

	// ==> OBJECT FIELDS
	public String ID;
	public String title;
	public String description;
	
	public Photo[] lstPhoto;
	
	// ==> CONSTRUCTOR METHOD
	public TrendGallery(JSONObject data){
		try{			
			ID = data.getString("id");		
			title = data.getString("title");		
			description = data.getString("description");
			JSONArray aPhoto = data.getJSONArray("photos");
			
			lstPhoto = new Photo[aPhoto.length()];
			for (int i = 0; i < aPhoto.length(); i++) {
				JSONObject photoObject = aPhoto.getJSONObject(i);
				Photo photo = new Photo(photoObject);				
				lstPhoto[i]= photo;				
			}
		    
			
		}
		catch(Exception ex){
			
		}
	}
}
