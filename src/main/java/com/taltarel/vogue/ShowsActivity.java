/*
 * Shows the seasons list with a cover header image and a footer web banner. onCreate starts two
 * requests at once, one for seasons and one for cover photos. Both callbacks message one Handler,
 * which counts successful replies in step and builds the list only once both have arrived. A row
 * click stores the chosen season in Session and opens FullBannerActivity. The banner loads once,
 * after the first layout pass.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.GATrack;
import com.example.vogueapi.ImageUtil;
import com.example.vogueapi.Photo;
import com.example.vogueapi.Photos;
import com.example.vogueapi.Season;
import com.example.vogueapi.Seasons;
import com.taltarel.vogue.Adapters.ShowsAdapter;
import com.taltarel.vogue.application.VogueApplication;

import java.util.Arrays;

import org.json.JSONObject;

public class ShowsActivity extends Activity {
	private Activity currentActivity = null;
	private ListView showsListView;
	private WebView banner;
	private Season[] dataList = null;
	private Season cover;
	private ImageView imageView;
	private Photo[] dataPhotos = null;
	/**
	 * Counts successful replies; 2 means seasons and photos are both loaded, in either order.
	 */
	private int step = 0;
	ProgressDialog progress = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The season callback already stored the list in dataList, so only the count moves
			// here.
			if (msg.obj.getClass().equals(Season[].class)) {
				step++;
			}
			if (msg.obj.getClass().equals(Photo[].class)) {
				dataPhotos = (Photo[]) msg.obj;
				step++;
			}
			// An error shows the alert and closes the progress dialog but does not advance step, so
			// the list is not built from partial data.
			if (msg.obj.getClass() == String.class && msg.obj.equals("Error")) {
				progress.dismiss();
				Utility.ShowAlert(R.layout.toast_wifi_alert,
						(ViewGroup) findViewById(R.id.showsLayout));
			}
			if (step == 2) {
				progress.dismiss();
				ShowsAdapter adapter = new ShowsAdapter(currentActivity,
						R.layout.shows_row_layout, dataList, dataPhotos);
				showsListView.setAdapter(adapter);

				AbsoluteLayout rl = (AbsoluteLayout) findViewById(R.id.showsHeader);
				RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.linearHeader);

				// The header is sized to the list's full height, so the cover fills the first
				// screen before the season rows.
				int height = showsListView.getHeight();
				rl1.getLayoutParams().height = height;

				// The cover photo is the one whose description equals the cover season's ID; when
				// none matches, the header layout rl is made visible instead of loading an image.
				String img_url = getUrl(cover.ID);
				if (img_url != "") {
					imageView = (ImageView) findViewById(R.id.shows_headimage);
					ImageFillAsync async = new ImageFillAsync();
					async.execute(new ImageAsync(img_url, imageView) {

						@Override
						public void OnFinish(ImageAsync objArg) {
							// Posting to the handler runs the bitmap update on the main thread
							// where the handler was created; the image is shown unscaled first,
							// then replaced by the scaled copy.
							handler.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(bmp);
									final float scalingFactor = Utility
											.getBitmapScalingFactor(ShowsActivity.this.getParent(),
													imageView, bmp);
									Bitmap newBitmap = ImageUtil
											.ScaleBitmap(bmp, scalingFactor);
									imageView.setImageBitmap(newBitmap);
								}
							});
						}
					});
				} else {
					rl.setVisibility(View.VISIBLE);
				}

			}
		}
	};

	/**
	 * Returns url_big of the first photo whose description equals Id, or "" if none matches.
	 * dataPhotos must already be loaded.
	 */
	private String getUrl(String Id) {
		String res = "";
		for (int i = 0; i < dataPhotos.length; i++) {
			if (dataPhotos[i].description.equals(Id)) {
				res = dataPhotos[i].url_big;
				break;
			}
		}
		return res;
	}

	/**
	 * Records only that a first resume happened; nothing follows the early return, so later
	 * resumes behave like the first.
	 */
	private boolean resumeHasRun = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeHasRun) {
			return;
		}
		resumeHasRun = true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Zeroed before either request starts, since the handler compares it with 2.
		step = 0;
		currentActivity = this;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shows);

		banner = (WebView) findViewById(R.id.showsWebView);

		banner.getSettings().setUseWideViewPort(true);
		banner.getSettings().setLoadWithOverviewMode(true);
		banner.getSettings().setJavaScriptEnabled(true);
		banner.setBackgroundColor(getResources().getColor(R.color.webview));
		banner.setVerticalScrollBarEnabled(false);

		// The banner URL needs the display width, so loading waits for the first global layout;
		// the listener removes itself, so LoadBanner runs once.
		ViewTreeObserver viewTreeObserver = banner.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							banner.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							LoadBanner();
						}
					});
		}

		// Indeterminate dialog, closed by the handler on an error or once both replies are in.
		progress = ProgressDialog.show(this, "Load Shows", "Loading", true);

		showsListView = (ListView) findViewById(R.id.showList);
		showsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// position viene passato considerando anche l'header
				if (position == 0) {
					Session.CurrentSeason = cover;
				} else {
					// With the header at 0, position 3 opens dataList[2]; tapping the header
					// selects the cover season.
					Session.CurrentSeason = dataList[position - 1];
				}
				// The chosen season goes to the next screens through Session.CurrentSeason, not
				// intent extras, with NextToBanner set alongside it.
				GATrack.getInstance(ShowsActivity.this).Track(
						"/show/detail/" + Session.CurrentSeason.ID);

				Session.NextToBanner = "Stylist";
				Intent intent = new Intent(ShowsActivity.this,
						FullBannerActivity.class);
				startActivity(intent);

			}
		});

		View header = getLayoutInflater()
				.inflate(R.layout.shows_header, null);
		// The header is added here, before the handler sets an adapter, which older Android
		// versions require.
		showsListView.addHeaderView(header);

		ConnectorApi api_season = new ConnectorApi(this, ConnectorServices
				.getInstance().SrvSeason(), new JSONObject(),
				new ConnectorListener() {
					@Override
					public void onTaskCompleted(JSONObject data) {
						if (data != null) {
							Seasons tr = new Seasons(data);
							dataList = tr.getList();
							// The first season is dropped from the rows because the cover is shown
							// separately; 5 seasons give 4 rows. copyOfRange needs at least one
							// season, since from 1 to 0 throws, so none counts as an error.
							if (dataList.length == 0) {
								onTaskCancelled();
								return;
							}
							dataList = Arrays.copyOfRange(dataList, 1,
									dataList.length);
							cover = tr.cover();

							Message msg = handler.obtainMessage(1, dataList);
							handler.sendMessage(msg);
							Log.v("OK", "");
						}
					}

					@Override
					public void onTaskCancelled() {
						Log.v("ERROR", "");
						// Both requests report failure with the same "Error" string, so each
						// failed request raises its own alert.
						Message msg = handler.obtainMessage(1, "Error");
						handler.sendMessage(msg);

					}
				});
		api_season.execute();

		ConnectorApi api_cover_season = new ConnectorApi(this,
				ConnectorServices.getInstance().SrvCoverShow(),
				new JSONObject(), new ConnectorListener() {
					@Override
					public void onTaskCompleted(JSONObject data) {
						if (data != null) {
							Photos st = new Photos(data);
							// Sent as a Photo[] message, which the handler both stores in
							// dataPhotos and counts.
							Message msg = handler
									.obtainMessage(1, st.lstPhoto);
							handler.sendMessage(msg);
							Log.v("OK", "");
						}
					}

					@Override
					public void onTaskCancelled() {
						Log.v("ERROR", "");
						Message msg = handler.obtainMessage(1, "Error");
						handler.sendMessage(msg);

					}
				});
		api_cover_season.execute();

	}

	public void LoadBanner() {
		String baseUrl = VogueApplication.getBannerUrl();

		Uri.Builder b = Uri.parse(baseUrl).buildUpon();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The width is converted to density-independent pixels: 1080 px at density 3.0 gives
		// w=360, and the height is fixed at 52.
		int width = (int) (metrics.widthPixels / Resources.getSystem()
				.getDisplayMetrics().density);
		b.appendQueryParameter("banner", "footer");
		b.appendQueryParameter("w", "" + width);
		b.appendQueryParameter("h", "52");
		b.appendQueryParameter("targetdensity", "false");
		banner.loadUrl(b.build().toString());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Tracked on every start, including returns from the detail screens.
		GATrack.getInstance(this).Track("/shows");
	}

}
