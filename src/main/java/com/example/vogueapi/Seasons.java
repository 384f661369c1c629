/*
 * Reads the seasons array into Season objects and picks a cover season.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class Seasons {
	// ==> OBJECT FIELDS
	private Season[] lstSeason;
		
	// ==> CONSTRUCTOR METHOD
	@SuppressWarnings("rawtypes")
	public Seasons(JSONObject data){
		try{			
			// Without a seasons array, lstSeason stays null; getList returns that null as is, and
			// cover checks for it.
			JSONArray aSeason = data.getJSONArray("seasons");
			lstSeason = new Season[aSeason.length()];
			
			for (int i = 0; i < aSeason.length(); i++) {
				JSONObject seasonObject = aSeason.getJSONObject(i);
				Season season = new Season(seasonObject);
				lstSeason[i]= season;
			}
		    
			
		}
		catch(Exception ex){
			
		}	
	}
	
	public Season[] getList(){
		return this.lstSeason;
	}
	
	/**
	 * Returns the first season whose featured is 1, else the first season, or null when there are
	 * none.
	 */
	public Season cover(){
		if (lstSeason == null)
			return null;
			
		for (int i = 0;i<lstSeason.length;i++){
			Season season = lstSeason[i];
			if ("1".equals(season.featured)){
				return season;
			}
		}
		if (lstSeason.length > 0){
			return lstSeason[0];
		}
		else
			return null;
	}
	
}
