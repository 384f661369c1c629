/*
 * Holds one stylist and the galleries listed under it, read from a JSON object; the two image URLs
 * go through Utility.EncodeURL. Keys are read in order, so a missing key leaves that field and all
 * later ones null, including lstGallery. Each SeasonGallery handles its own missing keys.
 */
package com.example.vogueapi;

import com.taltarel.vogue.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stylist {
	
	// ==> OBJECT FIELDS
	public String ID;
	public String name;
	public String city;
	public String image;
	public String image_small;
	public String review;

	public SeasonGallery[] lstGallery;
	
	// ==> CONSTRUCTOR METHOD
	public Stylist(JSONObject data){
		try{
			ID = data.getString("id");
			name = data.getString("name");
			city = data.getString("city");
			image = Utility.EncodeURL(data.getString("image"));
			image_small = Utility.EncodeURL(data.getString("image_small"));
			review = data.getString("review");
			
			JSONArray aGallery = data.getJSONArray("galleries");
			lstGallery = new SeasonGallery[aGallery.length()];
			
			for (int i = 0; i < aGallery.length(); i++) {
				JSONObject seasongalleryObject = aGallery.getJSONObject(i);
				SeasonGallery gallery = new SeasonGallery(seasongalleryObject);
				lstGallery[i]= gallery;
			}
		    
		}
		catch(Exception ex){
			
		}
	}
	
	
	

}
