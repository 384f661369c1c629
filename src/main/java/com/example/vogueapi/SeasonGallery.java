/*
 * Holds a gallery id and name from a JSON object; a missing id_gallery leaves both fields null.
 */
package com.example.vogueapi;

import org.json.JSONObject;

public class SeasonGallery {
	// ==> OBJECT FIELDS
	public String id_gallery;
	public String name_gallery;
	
	// ==> CONSTRUCTOR METHOD
	public SeasonGallery(JSONObject data){
		try{
			id_gallery = data.getString("id_gallery");	
			name_gallery = data.getString("name_gallery");	
			
		}
		catch(Exception ex){
			
		}
	}
}
