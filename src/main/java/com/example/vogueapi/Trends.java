/*
 * Reads the trends array into Trend objects and picks a cover trend.
 */
package com.example.vogueapi;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trends {
	// ==> OBJECT FIELDS
	private Trend[] lstTrends;
	
	// ==> CONSTRUCTOR METHOD
	@SuppressWarnings("rawtypes")
	public Trends(JSONObject data){
		try{			
			JSONArray aTrends = data.getJSONArray("trends");
			lstTrends = new Trend[aTrends.length()];
			
			for (int i = 0; i < aTrends.length(); i++) {
				JSONObject trendObject = aTrends.getJSONObject(i);
				Trend trend = new Trend(trendObject);
				lstTrends[i]= trend;
			}
		    
			
		}
		catch(Exception ex){
			
		}	
	}
	
	public Trend[] getList(){
		return this.lstTrends;
	}
	
	/**
	 * Returns the first trend whose featured is 1, else the first trend; it returns null when the
	 * array is missing or empty.
	 */
	public Trend cover(){
		if (lstTrends == null)
			return null;
			
		for (int i = 0;i<lstTrends.length;i++){
			Trend trend = lstTrends[i];
			if ("1".equals(trend.featured)){
				return trend;
			}
		}
		if (lstTrends.length > 0){
			return lstTrends[0];
		}
		else
			return null;
	}
}
