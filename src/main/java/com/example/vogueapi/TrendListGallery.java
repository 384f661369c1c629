/*
 * Reads the trends array into TrendGallery objects. Without that array, lstGallery stays null and
 * getList returns null. An element that is not an object stops the loop and leaves the later slots
 * null.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendListGallery {
	// ==> OBJECT FIELDS
	private TrendGallery[] lstGallery;
	
	// ==> CONSTRUCTOR METHOD
	@SuppressWarnings("rawtypes")
	public TrendListGallery(JSONObject data){
		try{			
			JSONArray aGallery = data.getJSONArray("trends");
			lstGallery = new TrendGallery[aGallery.length()];
			
			for (int i = 0; i < aGallery.length(); i++) {
				JSONObject galleryObject = aGallery.getJSONObject(i);
				TrendGallery gallery = new TrendGallery(galleryObject);
				lstGallery[i]= gallery;
			}
		    
			
		}
		catch(Exception ex){
			
		}	
	}
	
	public TrendGallery[] getList(){
		return this.lstGallery;
	}
}
