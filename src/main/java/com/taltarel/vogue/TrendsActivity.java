/*
 * Shows a list of trends with a cover trend in a header, fetched once in onCreate and drawn when
 * the result reaches the handler. onCreate wires the views, shows a progress dialog and starts the
 * request; the listener stores the list and cover in fields and sends a message whose payload type
 * picks the branch in handleMessage: a Trend array fills the adapter and header, the string Error
 * shows the wifi alert. A footer banner WebView loads after the first layout pass. Tapping a row
 * stores the chosen trend in Session.CurrentTrend, records badge tracks and opens
 * TrendsGalleryActivity.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.GATrack;
import com.example.vogueapi.ImageUtil;
import com.example.vogueapi.Trend;
import com.example.vogueapi.Trends;
import com.taltarel.vogue.Adapters.TrendsAdapter;
import com.taltarel.vogue.application.VogueApplication;

import org.json.JSONObject;

public class TrendsActivity extends Activity {

	private WebView banner;
	/**
	 * Kept so the handler's anonymous class can hand this activity to the adapter; it is set first
	 * thing in onCreate.
	 */
	private Activity currentActivity = null;
	private ListView trendsListView;
	private ImageView imageView;
	private TextView txtHeaderTitle;
	private TextView txtHeaderSubTitle;
	private TextView txtHeaderMessage;

	/**
	 * Both are filled by the request listener before the handler message is sent; dataList backs
	 * the rows and the click handler indexes it, while cover fills the header and answers position
	 * 0.
	 */
	private Trend[] dataList = null;
	private Trend cover = null;

	/**
	 * Built on the thread that creates the activity, so handleMessage and the runnables posted to
	 * it run there and may touch views; the branch is chosen by the type of msg.obj, not by
	 * msg.what.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (msg.obj.getClass().equals(Trend[].class)) {
				TrendsAdapter adapter = new TrendsAdapter(currentActivity,
						R.layout.trends_row_layout, dataList);

				trendsListView.setAdapter(adapter);

				RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.linearHeader);
				int height = trendsListView.getHeight();
				// Reads the list's height at the moment the message arrives, so the header takes
				// the list's on-screen height only if the list has been laid out by then.
				rl1.getLayoutParams().height = height;


				imageView = (ImageView) findViewById(R.id.trends_headimage);
				ImageFillAsync async = new ImageFillAsync();
				// Loads the cover image in the background; OnFinish passes the bitmap back through
				// the handler, where it is first shown as is and then replaced by a copy scaled by
				// the factor Utility computes for this image view.
				async.execute(new ImageAsync(cover.cover_small_url, imageView) {
					@Override
					public void OnFinish(ImageAsync imageTask) {
						handler.post( new Runnable(){
							@Override
							public void run(){
								imageView.setImageBitmap(bmp);
								float scalingFactor = 0.0f;
								scalingFactor = Utility.getBitmapScalingFactor(TrendsActivity.this.getParent(), imageView, bmp);
								Bitmap newBitmap = ImageUtil.ScaleBitmap(bmp, scalingFactor);
								imageView.setImageBitmap(newBitmap);
							}
						});
					}
				});

				txtHeaderTitle.setText(cover.category_name.toUpperCase());
				txtHeaderSubTitle.setText(cover.title);
				txtHeaderMessage.setText(cover.cover_description);

				txtHeaderTitle.setTextColor(Color.WHITE);
				txtHeaderTitle.setTextSize(12);
				txtHeaderTitle.setTypeface(Session.BauerBodoniRoman);

				txtHeaderSubTitle.setTextColor(Color.WHITE);
				txtHeaderSubTitle.setTextSize(25);
				txtHeaderSubTitle.setTypeface(Session.BauerBodoniLTItalic);

				txtHeaderMessage.setTextColor(Color.WHITE);
				txtHeaderMessage.setTextSize(14);
				txtHeaderMessage.setTypeface(Session.AvenirSTDLight);
			}
			if (msg.obj.getClass() == String.class && msg.obj.equals("Error")) {
				Utility.ShowAlert(R.layout.toast_wifi_alert,
						(ViewGroup)findViewById(R.id.trendsLayout));
			}
		}
	};
	private boolean resumeHasRun = false;

	@Override
	protected void onResume() {
		super.onResume();

		if (!resumeHasRun) {
			resumeHasRun = true;
			return;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		currentActivity = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trends);

		banner = (WebView)findViewById(R.id.trendsWebView);
		banner.getSettings().setUseWideViewPort(true);
		banner.getSettings().setLoadWithOverviewMode(true);
		banner.getSettings().setJavaScriptEnabled(true);
		banner.setBackgroundColor(getResources().getColor(R.color.webview));
		banner.setVerticalScrollBarEnabled(false);

		// Waits for the first layout pass before loading the banner, then removes the listener so
		// the banner URL loads once rather than on every later layout change.
		ViewTreeObserver viewTreeObserver = banner.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LoadBanner();					
				}
			});
		}

		// Dismissed by onTaskCompleted on success and by onTaskCancelled on a null result or a
		// cancelled task.
		final ProgressDialog progress = ProgressDialog.show(this, "Load Trends", "Loading", true);

		trendsListView = (ListView) findViewById(R.id.list);
		View header = getLayoutInflater().inflate(R.layout.trends_header, null);
		trendsListView.addHeaderView(header);

		txtHeaderTitle = (TextView) findViewById(R.id.txtTrendsHeaderTitle);
		txtHeaderSubTitle = (TextView) findViewById(R.id.txtTrendsHeaderSubTitle);
		txtHeaderMessage = (TextView) findViewById(R.id.txtTrendsHeaderMessage);

		trendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Trend selectedTrend = null;
				// Position 0 is the header view showing the cover trend
				if(position == 0) {
					selectedTrend = cover;	
				} else {
					// The header shifts rows by one, so list position 3 maps to dataList[2].
					selectedTrend = dataList[position - 1];
				}

				Session.CurrentTrend = selectedTrend;
				// The trends badge is recorded only for a trend published today, while the
				// category badge is recorded on every tap.
				if (Session.CurrentTrend.isPublishToday())
					BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeTrends, Session.CurrentTrend.ID);

				BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeTrendsCategory, Session.CurrentTrend.ID);
				Intent intent = new Intent(TrendsActivity.this,
						TrendsGalleryActivity.class);

				// The gallery screen always opens at its first gallery and reads the trend from
				// Session.CurrentTrend, set above.
				intent.putExtra("galleryPosition", 0 );
				startActivity(intent);
			}
		});

		ConnectorApi api_trends = 
				new ConnectorApi(this, ConnectorServices.getInstance().SrvTrends(),
						new JSONObject(), new ConnectorListener() {

					public void onTaskCompleted(JSONObject output_data) {											

						if (output_data != null) {
							Trends trends = new Trends(output_data);	
							dataList = trends.getList();
							cover = trends.cover();

							// handleMessage tests only the payload type; the what value 1 is not
							// read there.
							Message msg = handler.obtainMessage(1, dataList);
							handler.sendMessage(msg);
							progress.dismiss();
							Log.v("OK","");
						} else {
							onTaskCancelled();
						}
					}

					public void onTaskCancelled() {
						Log.v("ERROR","");							
						progress.dismiss();
						Message msg = handler.obtainMessage(1, "Error");
						handler.sendMessage(msg);
					}
				});		

		api_trends.execute();

	}

	public void LoadBanner(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts the screen width to density-independent units with the system density, so 1080
		// pixels at density 3.0 gives w=360.
		int width = (int)(metrics.widthPixels/Resources.getSystem().getDisplayMetrics().density);
		String baseUrl = VogueApplication.getBannerUrl();
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		builder.appendQueryParameter("banner", "footer");
		builder.appendQueryParameter("w", "" + width);
		builder.appendQueryParameter("h", "52");
		builder.appendQueryParameter("targetdensity", "false");
		banner.loadUrl(builder.build().toString());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Records a /trends screen view every time the activity starts, including coming back from
		// the gallery.
		GATrack.getInstance(this).Track("/trends");
	}
}
