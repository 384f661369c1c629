/*
 * Holds one photo read from a JSON object, with its three image URLs passed through
 * Utility.EncodeURL. toJSON and fromJSON convert the public fields to a JSON string and back by
 * reflection. Any public field added to the class is therefore carried by both methods without
 * further code.
 */
package com.example.vogueapi;

import android.util.Log;

import com.taltarel.vogue.Utility;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class Photo {

	// ==> OBJECT FIELDS
	public String ID = "";
	public String url = "";
	public String url_big = "";
	public String url_small = "";
	public String credits = "";
	public String details = "";
	public String description = "";
	public String url_referral = "";
	
	// ==> CONSTRUCTOR METHOD
	public Photo(){
		ID = "";
		url = "";
		url_big = "";
		url_small = "";
		credits = "";
		details = "";
		description = "";
		url_referral = "";
	}	

	public Photo(JSONObject data){
		try{
			ID = data.getString("id");		
			// A missing id throws into the catch and leaves every field empty; after that, a JSON
			// null or missing key leaves its field as an empty string.
			if (!data.isNull("url"))
				url = Utility.EncodeURL(data.getString("url"));
			if (!data.isNull("url_big"))
				url_big = Utility.EncodeURL(data.getString("url_big"));
			if (!data.isNull("url_small"))
				url_small = Utility.EncodeURL(data.getString("url_small"));
			if (!data.isNull("details"))
				details = data.getString("details");
			if (!data.isNull("description"))
				description = data.getString("description");
			if (!data.isNull("url_referral"))
				url_referral = data.getString("url_referral");
			if (!data.isNull("credits"))
				credits = data.getString("credits");
			
		}
		catch(Exception ex){
			
		}
	}
	
	


	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_big() {
		return url_big;
	}

	public void setUrl_big(String url_big) {
		this.url_big = url_big;
	}

	public String getUrl_small() {
		return url_small;
	}

	public void setUrl_small(String url_small) {
		this.url_small = url_small;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl_referral() {
		return url_referral;
	}

	public void setUrl_referral(String url_referral) {
		this.url_referral = url_referral;
	}

	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			// getFields returns the public fields in no fixed order; each value is put under the
			// field's own name.
			for(Field f: Photo.class.getFields()) {
				Object value = f.get(this);
				json.put(f.getName(), value);
			}
		}
		catch (Exception ex) {
			Log.e("Photo", "Error while converting photo into json string");
		}
		
		return json.toString();
	}
	
	public static Photo fromJSON(String jsonString) {
		Photo target = new Photo();
		try {
			JSONObject json = new JSONObject(jsonString);
			// Every public field must exist in the JSON as a string. A missing key throws, and a
			// value of another type fails in set; either one stops the loop and leaves the fields
			// not yet visited empty, in no fixed order.
			for(Field f: Photo.class.getFields()) {
				f.set(target, json.get(f.getName()));
			}
		}
		catch (Exception ex) {
			Log.e("Photo", "Error while converting json to photo");
		}
		
		return target;
	}
}
