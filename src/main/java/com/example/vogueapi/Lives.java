/*
 * Builds the display list from a JSON events array, with a day header before each run of same-day
 * events and an empty entry after every sixth event. cover picks the first featured entry.
 */
package com.example.vogueapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lives {
	// ==> OBJECT FIELDS
	private ArrayList<Live> lives;
	private int numberOfBanner = 6;
	String currday = "";
	// ==> CONSTRUCTOR METHOD
	@SuppressWarnings("rawtypes")
	public Lives(JSONObject data){
		try{
			lives = new ArrayList<Live>();
			JSONArray aLives = data.getJSONArray("events");
			int count = 0;
			for (int i = 0; i < aLives.length(); i++) {
				JSONObject liveObject = aLives.getJSONObject(i);
				Live live = new Live(liveObject);
				// Only a change from the previous event's day adds a header, so events must arrive
				// grouped by day; a day that reappears later gets a second header.
				if (currday.equals("") || !currday.equals(live.RefDay))
				{
					// Day header entry
					currday = live.RefDay;
					lives.add(new Live(currday));			
				}
				lives.add(live);
				// count tallies real events only; for seven events on one day the list is header,
				// six events, empty entry, seventh event.
				count++;
				if (count == numberOfBanner)
				{
					count = 0;
					lives.add(new Live());
				}
			}			
		}
		catch(Exception ex){
			
		}	
	}
	
	public ArrayList<Live> getLives(){
		return this.lives;
	}
	
	/**
	 * Headers and empty entries never have featured set to 1, so with no featured event the result
	 * is the first element, which is a day header.
	 */
	public Live cover(){
		if (lives.size() == 0)
			return null;
			
		for (int i = 0;i<lives.size();i++){
			Live live = lives.get(i);
			if ("1".equals(live.featured)){
				return live;
			}
		}
		if (lives.size() > 0){
			return lives.get(0);
		}
		else
			return null;
	}
	
}
