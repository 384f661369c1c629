/*
 * Holds one trend entry from a JSON object and answers whether it was published today.
 * publish_date is kept as text and also parsed into date, which is null when parsing fails or the
 * key is missing.
 */
package com.example.vogueapi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Trend {

	// ==> OBJECT FIELDS
	public Date date;
	public String ID;
	public String publish_date;
	public String title;
	public String cover_url;
	public String cover_small_url;
	public String cover_description;
	public String category_name;
	public String featured;
	
	// ==> CONSTRUCTOR METHOD
	public Trend(JSONObject data){
		try{
			ID = data.getString("id");
			publish_date = data.getString("publish_date");
			// Expects y-M-d H.m.s with a dotted time; a string with no time part fails to parse
			// and leaves date null, so isPublishToday returns false.
			date = getDate(data.getString("publish_date"));
			title = data.getString("title");
			cover_url = data.getString("cover_url");
			cover_small_url = data.getString("cover_small_url");
			cover_description = data.getString("cover_description");
			category_name = data.getString("category_name");
			featured = data.getString("featured");
			
		}
		catch(Exception ex){
			
		}

	}


	
	private Date getDate(String date_parse){

		Date date = null;
		try {
		    DateFormat formatter = new SimpleDateFormat("y-M-d H.m.s");
		    date = formatter.parse(date_parse);

		}
		catch (Exception ex) {

		}
		return date;
	}
	
	
	/**
	 * Returns whether or not the entry is published today
	 */
	public boolean isPublishToday() {
		if (this.date == null)
			return false;
		else
			return isSameDay(this.date, new Date());
	}
	
	/**
	 * Two moments match when era, year and day of year agree in the default time zone, so the time
	 * of day is ignored.
	 */
	private static boolean isSameDay(Date date1, Date date2) {
		if (date1 != null && date2 != null) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
					&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.DAY_OF_YEAR) == cal2
							.get(Calendar.DAY_OF_YEAR);
		} else {
			return false;
		}
	}
	
	
	
	
}
