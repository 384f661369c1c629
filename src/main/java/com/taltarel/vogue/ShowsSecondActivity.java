/*
 * Lists the stylists of the season held in Session.CurrentSeason, with a search bar as a
 * non-selectable list header. As the user types, the bar filters stylists by city or name. One
 * request loads completeStylistsList; the handler then shows it, or shows an alert on "Error".
 * searchStylistsList holds the array behind the visible rows, so clicks index into it. Choosing a
 * stylist stores it in Session, records a badge track and opens StylistGalleryActivity.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.Stylist;
import com.example.vogueapi.Stylists;
import com.taltarel.vogue.Adapters.ShowsSecondAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class ShowsSecondActivity extends Activity {
    private Activity currentActivity = null;
    private ListView stylistsListView;
    private TextView txtTitle;
	private Typeface tf = null;
	/**
	 * Full server reply; every filter pass starts from it, never from a previous result.
	 */
	private Stylist[] completeStylistsList = null;
	private Stylist[] searchStylistsList = null;
	ProgressDialog progress = null;
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Only the stylist array and the "Error" string are sent here; the array is sent after
        	// completeStylistsList was set, so the field is used rather than msg.obj.
        	if (msg.obj.getClass().equals(Stylist[].class)) {

            	progress.dismiss();
        		
        		loadStylists(completeStylistsList);

                // Position 0 is the search header, so selecting 1 puts the first stylist at the
                // top and scrolls the search bar out of view when the list is long enough.
                if (completeStylistsList.length > 0) {
                    stylistsListView.setSelection(1);
                }

            }
        	// The progress dialog was already dismissed in onTaskCancelled before this message was
        	// sent.
        	if (msg.obj.getClass() == String.class && msg.obj.equals("Error")) {
				Utility.ShowAlert(R.layout.toast_wifi_alert, (ViewGroup) findViewById(R.id.showsSecond));
			}
        }
    };

    private EditText searchEdit;

    private Button btnCleanQuery;
	private boolean resumeHasRun = false;


	@Override
    protected void onResume() {
        super.onResume();
        if (resumeHasRun) {
            return;
        }
        resumeHasRun = true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {	
        currentActivity = this;
        super.onCreate(savedInstanceState);     
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_shows_second);         
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		ImageButton btnUser = (ImageButton) findViewById(R.id.btnMainAccount);
		btnUser.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentActivity,Account.class);
				currentActivity.startActivity(intent);
			}
		});        

        progress = ProgressDialog.show(this, "Load Shows", "Loading", true);
        stylistsListView = (ListView) findViewById(R.id.showSecondList);
        // Lets the EditText inside the header row take focus inside the ListView.
        stylistsListView.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
        
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.stylist_searchbar, stylistsListView, false);
        // The header is not selectable but still occupies position 0, hence the minus one on
        // clicks.
        stylistsListView.addHeaderView(header, null, false);
        
        searchEdit = (EditText) header.findViewById(android.R.id.edit);
        btnCleanQuery = (Button) header.findViewById(android.R.id.button1);
        btnCleanQuery.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty query, which restores the
				// full list; focus is then cleared, and an empty query does not request it back.
				searchEdit.setText("");
				searchEdit.clearFocus();
			}
        	
        });
        
        searchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// detached while the list is rebuilt, reattached at the end
				searchEdit.removeTextChangedListener(this);
				String query= String.valueOf(s);				
				Log.d("SEARCH_QUERY", String.format("Query di ricerca: %s", query));
				// The query and both fields are lowercased, so "Mil" matches the city Milano and
				// the name Camilla; the LinkedHashSet keeps server order and adds each equal
				// stylist once.
				if(!TextUtils.isEmpty(query)){
					query=query.toLowerCase();
					Set<Stylist> stylists=new LinkedHashSet<Stylist>();
				
					for (Stylist stylist : completeStylistsList) {
					
						if(stylist.city.toLowerCase().contains(query) || 
								stylist.name.toLowerCase().contains(query) )
							stylists.add(stylist);
					}
					searchStylistsList=stylists.toArray(new Stylist[stylists.size()]);
				}else{
					Log.d("SEARCH_QUERY", "Query resetted");
					searchStylistsList=completeStylistsList;
				}
				loadStylists(searchStylistsList);
				// After the adapter is replaced, the field asks for focus again so typing
				// continues; an empty query leaves focus alone.
				if(!TextUtils.isEmpty(query))
					searchEdit.requestFocus();
				
				searchEdit.addTextChangedListener(this);
			}
        	
        });
        
        
        stylistsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
        // Reads the filtered array, so a click on a filtered row picks the stylist actually shown
        // there.
        Session.CurrentStylist = searchStylistsList[position-1];
				
			BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeCollection, Session.CurrentStylist.name);
			
			Intent intent = new Intent(ShowsSecondActivity.this,StylistGalleryActivity.class);
   			startActivity(intent);				
			}
        }); 
 
        txtTitle = (TextView) findViewById(R.id.txtShowsSecondTitleHeader);
        // Session.CurrentSeason must be set before this activity starts, as ShowsActivity does on
        // a row click; it supplies both the title and the ID for the request.
        txtTitle.setText(Session.CurrentSeason.title.toUpperCase());
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTypeface(Session.BauerBodoniRoman);
        
        
        ConnectorApi api_single_shows = new ConnectorApi(this, ConnectorServices.getInstance().SrvSingleShow(Session.CurrentSeason.ID), new JSONObject(), new ConnectorListener() {
			@Override
			public void onTaskCompleted(JSONObject data) {
                if(data!=null){
                	Stylists st=new Stylists(data);

                	completeStylistsList=st.getList();
                	
                	// Starts with no filter, so clicks index the full list until the user types.
                	searchStylistsList=completeStylistsList;
                	
                	Message msg = handler.obtainMessage(1, completeStylistsList);
                    handler.sendMessage(msg);
                    progress.dismiss();
                    Log.v("OK", "");
                }
            }
			@Override
			public void onTaskCancelled() {
				
				progress.dismiss();
				Message msg = handler.obtainMessage(1, "Error");
              handler.sendMessage(msg);
                Log.v("ERROR","");

            }
        });
        api_single_shows.execute();

        ImageButton btnInfo = (ImageButton) findViewById(R.id.btnMainInfo);
        btnInfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                // The info dialog is placed at the window origin, with height and width copied
                // from this activity's window attributes.
                Dialog d = new Dialog (currentActivity);  
                d.setContentView(R.layout.info_dialog);
                d.getWindow().setBackgroundDrawableResource(R.color.dialogBackground);
                d.getWindow().getAttributes().x=0;
                d.getWindow().getAttributes().y=0;
                d.getWindow().getAttributes().height=ShowsSecondActivity.this.currentActivity.getWindow().getAttributes().height;
                d.getWindow().getAttributes().width=ShowsSecondActivity.this.currentActivity.getWindow().getAttributes().width;
                d.show();
			}

        });
    }
    
    private void loadStylists(Stylist[] dataList){
    	// Each call builds a new adapter over the given array, replacing the rows rather than
    	// updating them.
    	ShowsSecondAdapter adapter = new ShowsSecondAdapter(currentActivity, R.layout.shows_second_row_layout, dataList,tf);
		stylistsListView.setAdapter(adapter);
		
    }

}
