/*
 * Holds one entry of an event list and the date tests used on it. Besides events parsed from JSON,
 * it has two marker kinds: ID "-1" is a day header whose title is the formatted day, and ID "-2"
 * is an empty entry that Lives inserts between events. Times arrive as "date H.m.s" strings, from
 * which RefDay, event_date and event_hour are all derived.
 */
package com.example.vogueapi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Live {
	
	// ==> OBJECT FIELDS
	public Date event_date = null;
	public String ID = "";
	public String event_hour = "";
	public String RefDay = "";
	public String title = "";
	public String subtitle = "";
	public String summary = "";
	public String details = "";
	public String location = "";
	public String coords = "";
	public String cover_url = "";
	public String cover_small_url = "";
	public String featured = "";
	public String url_referral = "";
	public String streaming_url = "";
	public String streaming_date = "";
	public String id_gallery = "";
	
	// ==> CONSTRUCTOR METHOD
	public Live(){
		// The empty entry; Lives adds one after every sixth event.
		ID = "-2";
		RefDay = "";
		event_date = null;
		event_hour = "";
		title = "";
		subtitle="";
		summary = "";
		details = "";
		location = "";
		coords = "";
		cover_url = "";
		cover_small_url = "";
		featured ="";
		url_referral = "";
		streaming_url = "";
		streaming_date = "";
		id_gallery ="";	
	}
	public Live(String curDay){
		// curDay is expected as y-M-d; if it does not parse, the title stays empty.
		ID = "-1";
		RefDay = curDay;
		event_date = null;
		event_hour = "";
		title = convertDate(curDay);
		subtitle="";
		summary = "";
		details = "";
		location = "";
		coords = "";
		cover_url = "";
		cover_small_url = "";
		featured ="";
		url_referral = "";
		streaming_url = "";
		streaming_date = "";
		id_gallery ="";			
	}	
	public Live(JSONObject data){
		// Fields are read in order, and any missing key or bad value throws into the catch, so
		// every field after the failing one keeps its default.
		try{
			ID = data.getString("id");
			// RefDay is the text before the first space, which Lives compares to group entries by
			// day.
			RefDay = data.getString("event_date").split(" ")[0];
			event_date = getDate(data.getString("event_date"));
			event_hour = getHour(data.getString("event_date"));
			title = data.getString("title");
			subtitle = data.getString("subtitle");
			summary = data.getString("summary");
			details = data.getString("details");
			location = data.getString("location");
			coords = data.getString("coords");
			cover_url = data.getString("cover_url");
			cover_small_url = data.getString("cover_small_url");
			featured = data.getString("featured");
			url_referral = data.getString("url_referral");
			streaming_url = data.getString("streaming_url");
			streaming_date = data.getString("streaming_date");
			id_gallery = data.getString("id_gallery");
			
		}
		catch(Exception ex){
			
		}
	}
	
	private String getHour(String date){
		// Splits the time part at dots: 20.30.00 gives three parts and returns 20:30, while any
		// other count of parts returns an empty string.
		String[] hour_c = date.split(" ")[1].split("\\.");
		if (hour_c.length ==3)
			return hour_c[0]+":"+hour_c[1];
		else
			return "";
	}
	private Date getDate(String date_parse){
		Date date = null;
		try {
		    // Parses in the default time zone; an unparseable string returns null, which makes
		    // every date test below return false.
		    DateFormat formatter = new SimpleDateFormat("y-M-d H.m.s");
		    date = formatter.parse(date_parse);

		}
		catch (Exception ex) {

		}
		return date;
	}
	
	public boolean isLiveStreaming(){
		// Stays true from the start time to the end of that calendar day, as no end time is
		// checked.
		if (!this.isToday())
			return false;		
		if (this.event_date != null) {
			Date now = new Date();
			if (now.getTime() >= this.event_date.getTime())
				return true;
		}

		return false;
	}
	public boolean isToday() {
		if (this.event_date == null)
			return false;
		else
			return isSameDay(this.event_date, new Date());
	}

	/**
	 * Only a later calendar day counts; an event later today returns false.
	 */
	public boolean isFuture() {
		if (this.event_date == null)
			return false;
		else
			return isBeforeDay(new Date(), this.event_date);
	}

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
	/**
	 * Compares era, then year, then day of year in the default time zone, so the time of day is
	 * ignored and equal days give false.
	 */
	public static boolean isBeforeDay(Date date1, Date date2) {
		if (date1 != null && date2 != null) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			if (cal1.get(Calendar.ERA) < cal2.get(Calendar.ERA))
				return true;
			if (cal1.get(Calendar.ERA) > cal2.get(Calendar.ERA))
				return false;
			if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR))
				return true;
			if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR))
				return false;
			if (cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR))
				return true;			
			return false;
		} else {
			return false;
		}
	}
	
	private String convertDate(String date_parse){
		
		String date_parsed="";
		try {		    
			// Formats as full weekday, day of month and full month name in the default locale,
			// then upper-cases it; a parse failure returns an empty string.
			SimpleDateFormat formatter = new SimpleDateFormat("y-M-d");
			Date date = formatter.parse(date_parse);
		    
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM");  
			
			date_parsed = dayFormat.format( date ).toUpperCase();
			
		}
		catch (Exception ex) {
			

		}
		return date_parsed;

	}
	
}
