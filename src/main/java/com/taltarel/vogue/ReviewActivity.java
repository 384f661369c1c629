/*
 * Shows the review of Session.CurrentStylist: a header with the city in capitals between bullets
 * and the stylist's name, and the review text inside a WebView page. onStart reports a tracking
 * path built from the current season and stylist IDs.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vogueapi.GATrack;

public class ReviewActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		WebView wv=(WebView)findViewById(R.id.webViewReview);
		
        
        TextView txtTitle=(TextView)findViewById(R.id.txtReviewSecondTitle);
        TextView txtSubTitle=(TextView)findViewById(R.id.txtReviewSecondSubTitle);
        ImageView img=(ImageView)findViewById(R.id.imgShowsSecondPreview);
        //HEADER
        
        txtTitle.setTextColor(Color.GRAY);
        txtTitle.setTextSize(12);
        txtTitle.setTypeface(Session.TimesNewRomans);
        // For a city of "paris", the title reads "•  PARIS •".
        txtTitle.setText("\u2022  "+Session.CurrentStylist.city.toUpperCase()+" \u2022");

        txtSubTitle.setTextColor(Color.BLACK);
        txtSubTitle.setTextSize(24);
        txtSubTitle.setTypeface(Session.BauerBodoniLTItalic);
        txtSubTitle.setText(Session.CurrentStylist.name);
        
        // A wide viewport with overview mode lays the page out at its viewport width and zooms out
        // to fit it in the view.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setFocusable(false);
        wv.setClickable(false);
        // The asset base URL lets the relative font paths in @font-face resolve to files under the
        // app's assets. The review string is inserted into the body as HTML.
        wv.loadDataWithBaseURL("file:///android_asset/", "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">"
        + "<style type=\"text/css\">@font-face {"
        + "     font-family: MyFont;"
        + "     src: url(\"Fonts/Avenir LT Std/AvenirLTStd-Light.otf\") }"
        + "@font-face {"
        + "     font-family: MyFont1;"
        + "     src: url(\"Fonts/Avenir LT Std/AvenirLTStd-Medium.otf\") }"
        + "body {"
        + "     font-family: MyFont;"
        + "     font-size: 15;"
        + "     color: #665; } strong{font-family: MyFont1;} </style></head><body>" + Session.CurrentStylist.review + "</body></html>", "text/html", "UTF-8", "null"); 

	}
    @Override
    public void onStart() {
      super.onStart();
      // For season 12 and stylist 34, this tracks "/show/detail/12/34/review".
      GATrack.getInstance(this).Track("/show/detail/"+ Session.CurrentSeason.ID + "/" + Session.CurrentStylist.ID + "/review");
    }
}
