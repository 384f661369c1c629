/*
 * Lets the user search cities by name and returns the chosen one, or the current position, to the
 * calling activity as a result. Typing restarts a one-second timer. When it fires, SearchByName
 * queries the city service. Its callback stores the cities in listview_array and messages the
 * handler, which rebuilds the rows with "Current position" always first. The click listener reads
 * the same array shifted by one row.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.vogueapi.Cities;
import com.example.vogueapi.City;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchCity extends Activity {
	/**
	 * Element i is shown at list row i+1, because row 0 is the fixed current-position entry;
	 * becomes null when a request is cancelled.
	 */
	private City[] listview_array = new City[0]; 
	private ArrayList<String> array_sort= new ArrayList<String>();
	int textlength=0;
	private ListView lv;
	private EditText et;
	/**
	 * Built as a field while the activity is created on the main thread, so network callbacks pass
	 * through it to touch the ListView. It rebuilds rows from listview_array and ignores msg.obj:
	 * two cities give three rows, and a null array leaves only the first.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
      	  array_sort.clear();
  		  array_sort.add("Current position");
      	  if(listview_array!=null){
      		for(int i = 0; i < listview_array.length; i++)
      		array_sort.add(listview_array[i].name+", "+listview_array[i].country);
      	  }
      	  lv.setAdapter(new ArrayAdapter<String>(SearchCity.this,
					android.R.layout.simple_list_item_1, array_sort)); 
        }
    };
	
    @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	               
	        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.searchable_city);  
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

             lv = (ListView) findViewById(R.id.ListView01);
	         et=(EditText)findViewById(R.id.EditText01);
	         
	         // The list starts empty; rows appear only after a search message arrives.
	         lv.setAdapter(new ArrayAdapter<String>(SearchCity.this,android.R.layout.simple_list_item_1, array_sort));
	         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {	 
	             @Override
	             public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	            	 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            	 mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
	            	 
		        	Intent returnIntent = new Intent();
		        	// Row 0 returns the name "0" with no other extras; row 2 reads
		        	// listview_array[1].
		        	if(position==0)
		        		returnIntent.putExtra("name","0");
		        	else{
		        		City selectedCity=listview_array[position-1];
		        		 returnIntent.putExtra("name",selectedCity.name);
		        		 returnIntent.putExtra("country", selectedCity.country);
		        		 returnIntent.putExtra("latitude", selectedCity.latitude);
		        		 returnIntent.putExtra("longitude", selectedCity.longitude);	
		        	
	             }
		        	// The result is set before going back so the caller receives it when this
		        	// activity finishes.
		        	setResult(RESULT_OK,returnIntent); 
		        	SearchCity.this.onBackPressed();
	             }
	         });
	         
	     et.addTextChangedListener(new TextWatcher(){
	    	 private Timer timer=new Timer();
	         @Override
	     public void afterTextChanged(Editable s) {     
	         }
	         @Override
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) {      
	         }
	        
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	 SearchCity.this.textlength = et.getText().length();
	        	 // search only after one second without further typing
	        	 timer.cancel();
	        	 // A cancelled Timer accepts no more tasks, so a fresh one is made each keystroke;
	        	 // only the last keystroke's task is left to run.
	        	 timer=new Timer();
	        			timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Runs on the timer's thread; if the field was emptied during the
								// wait, no request is made.
								if(et.getText().length()>0)
								{
									SearchByName(et.getText().toString());
								}
							}
								}, 1000L);
	         }
	     });
	    }
	    
    
    
    public void SearchByName(String name) {
    	// The name is URI-encoded into the service URL, so "New York" is sent as New%20York.
    	ConnectorApi api_weather_city = new ConnectorApi(this, ConnectorServices.getInstance().SrvWeatherListCity(Uri.encode(name)), new JSONObject(), new ConnectorListener() {
            @Override
            public void onTaskCompleted(JSONObject data) {
                // A completed task with null data changes nothing, and the previous rows stay
                // shown.
                if(data!=null){
                	Cities ct=new Cities(data);
                	listview_array = ct.lstCity;
              	  Message msg = handler.obtainMessage(1, listview_array);
              	  handler.sendMessage(msg);
                Log.v("OK","");  
                }
            }
			@Override
            public void onTaskCancelled() {
            	listview_array = null;
          	  Message msg = handler.obtainMessage(1, listview_array);
          	handler.sendMessage(msg);
            Log.v("ERROR","");

            }
        });
        api_weather_city.execute();
    }

    
   
}
