/*
 * Hosts the app's four tabs, each running its own activity, under a custom title bar with info and
 * account buttons. onCreate records an open badge track, stores the screen size and density in
 * Session for other screens, builds and styles the tabs, and wires up the buttons. Each tab change
 * restyles the tab backgrounds through setSelectedTabColor. While the activity is in the
 * foreground, a Timer waits 5 seconds and then checks every 30 seconds whether a badge alert can
 * be shown; onStop cancels it.
 */
package com.taltarel.vogue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.GATrack;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends TabActivity implements OnTabChangeListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		me=this;
		 BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeOpen, "1");
		
		 DisplayMetrics displaymetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    Session.ScreenHeight = displaymetrics.heightPixels;
		    Session.ScreenWidth = displaymetrics.widthPixels;
		    Session.ScreenDensity =displaymetrics.density;
		GATrack.getInstance(this).SetDefaultTracker();
		
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		TabHost.TabSpec spec1=tabHost.newTabSpec("tid1");
		TabHost.TabSpec spec2=tabHost.newTabSpec("tid2");
		TabHost.TabSpec spec3=tabHost.newTabSpec("tid3");
		TabHost.TabSpec spec4=tabHost.newTabSpec("tid4");
		
		spec1.setIndicator("TRENDS").setContent(new Intent(this,TrendsActivity.class));
		spec2.setIndicator("SHOWS").setContent(new Intent(this,ShowsActivity.class));
		spec3.setIndicator("LIVE").setContent(new Intent(this,LiveActivity.class));
		spec4.setIndicator("WEATHER").setContent(new Intent(this,WeatherActivity.class));

		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);
		// Each tab is sized to 36dp converted to pixels for the device, which is 72 pixels at
		// density 2.0. Its title may wrap onto several lines and fills the tab's height.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
        {
			// 36dp tab height
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)px;
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(12);
			tv.setTextColor(Color.WHITE);
			tv.setTypeface(Session.BauerBodoniRoman,Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(false);
			tv.getLayoutParams().height=LayoutParams.MATCH_PARENT; 
			tv.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
        }
		tabHost.setOnTabChangedListener(this);
		setSelectedTabColor();
		
		ImageButton btnInfo=(ImageButton) findViewById(R.id.btnMainInfo);
     
        btnInfo.setOnClickListener(new View.OnClickListener() {
        	 
            @Override
            public void onClick(View v) {
            	GATrack.getInstance(MainActivity.this).Track("/info");
            	// The dialog takes its position and size from this activity's window attributes
            	// before it is shown.
            	Dialog d =new Dialog(me);
            	d.setContentView(R.layout.info_dialog);
            	d.getWindow().setBackgroundDrawableResource(R.color.dialogBackground);
            	d.getWindow().getAttributes().x = 0;
            	d.getWindow().getAttributes().y = 0;
            	d.getWindow().getAttributes().height = me.getWindow().getAttributes().height;
        	    d.getWindow().getAttributes().width = me.getWindow().getAttributes().width;
            	d.show();
            }});
        
        
        ImageButton btnUser=(ImageButton) findViewById(R.id.btnMainAccount);
        
        btnUser.setOnClickListener(new View.OnClickListener() {
        	 
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Account.class);
                // Opens the Account screen, expecting a result under request code 2.
                MainActivity.this.startActivityForResult(intent, 2);
            }});
	}
	/**
	 * Set to this activity in onCreate, for use inside the listener and timer callbacks.
	 */
	private Activity me;
	/**
	 * Makes every tab background transparent, then puts the hover drawable on the current tab; the
	 * setBackgroundResource call replaces the transparent colour just set on that tab.
	 */
	private void setSelectedTabColor(){
		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		  for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		        {
			    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT); //unselected
		        }
		  tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.TRANSPARENT); //selected
		  tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.bottonehover); //selected
		  
	}
	@Override
	public void onTabChanged(String arg0) {
		  setSelectedTabColor();
		} 
	
	@Override
    public void onStart() {
      super.onStart();
      GATrack.getInstance(this).Track("/home");
    }
	/**
	 * Created in onResume and cancelled in onResume and onStop, so at most one timer runs while
	 * the activity is in the foreground.
	 */
	private Timer myTimer;
	@Override
	public void onResume() {
		 super.onResume();
		 // Any previous timer is cancelled first, so a second resume does not leave two timers
		 // running.
		 if (myTimer != null)
			 myTimer.cancel();
		 myTimer =new Timer();
        myTimer.schedule(new TimerTask() {
			 
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the badge check and the view change
                // are moved to the UI thread.
                MainActivity.this.runOnUiThread(new Runnable(){
                	public void run(){
                		if (BadgeUtility.getInstance().canShowAlert() == true)
                		Utility.ShowNewBadge(me, (ViewGroup)findViewById(R.id.trendsLayout));
                	}});
              
            }},
            5*1000,
            30*1000);
	}
	@Override
	public void onStop() {
		super.onStop();
		myTimer.cancel();
	}
	
}
