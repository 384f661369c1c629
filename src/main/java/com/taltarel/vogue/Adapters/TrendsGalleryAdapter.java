/*
 * Supplies the gallery with views for a mixed list in which each Photo entry becomes an image row
 * with title and details, and any other entry becomes a web-view banner with a close button. Photo
 * rows are inflated once, styled with the Session typefaces, placed according to
 * Session.isFullscreen, given an image download, and keep their views in a ViewHolder stored as
 * the view tag. Banner rows wait for their first layout so their pixel size is known, then
 * LoadBanner requests the banner page with that width and height. Touches on the banner are passed
 * on to the gallery, http links open in another activity, and after each page load a script prompt
 * hands the first link's href to Session.BannerURL.
 */
package com.taltarel.vogue.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vogueapi.GATrack;
import com.example.vogueapi.Photo;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.TrendsGalleryActivity;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.ImageDownloaderService;

import java.util.ArrayList;

/**
 * Lets the banner web views enable JavaScript without a lint warning.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TrendsGalleryAdapter extends BaseAdapter {
	/**
	 * Entries are told apart by exact class: only items whose class is exactly Photo become image
	 * rows, and everything else, including Photo subclasses, becomes a banner.
	 */
	ArrayList<Object> data = null;
	private Context context;

	private Gallery galleryView;
	private LayoutInflater mInflater;
	/**
	 * A value of 1 turns off the analytics call made for each Photo view in getView.
	 */
	private int typeGallery=0;
	private ImageDownloaderService imageDownloaderService;

	public TrendsGalleryAdapter(Activity context, int textViewResourceId,
			ArrayList<Object> _data, Gallery g, int typeGallery) {
		data = _data;
		this.context = context;
		this.typeGallery = typeGallery;
		this.galleryView = g;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloaderService = VogueApplication
				.getInstance(ImageDownloaderService.class);
	}

	class ViewHolder {
		int id;
		ImageView imageview;
		RelativeLayout layout;
		TextView txtTitle;
		TextView txtSubTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			if (data.get(position).getClass() == Photo.class) {
				Photo p = (Photo) data.get(position);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.trend_gallery_row,
						null);

				// Hides the message text, which photo rows do not use.
				int[] textids = { R.id.txtMessage };
				for (int id : textids) {
					convertView.findViewById(id).setVisibility(View.GONE);
				}
				holder.layout = ((RelativeLayout) convertView
						.findViewById(R.id.image_summary));

				// // IMMAGINE
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.imgGallery);
				RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) holder.imageview
						.getLayoutParams());
				// RelativeLayout treats any non-zero value as setting a rule and 0 as clearing it,
				// so fullscreen centres the image and otherwise pins it to the top.
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						Session.isFullscreen ? 1 : 0);
				layoutParams = ((RelativeLayout.LayoutParams) holder.imageview
						.getLayoutParams());
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						Session.isFullscreen ? 0 : 1);

				// // TITOLO
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				holder.txtTitle.setTypeface(Session.BauerBodoniLTItalic);
				holder.txtTitle.setTextSize(20);
				holder.txtTitle.setText(p.description);
				// // Dettagli
				holder.txtSubTitle = (TextView) convertView
						.findViewById(R.id.txtSubTitle);
				holder.txtSubTitle.setTypeface(Session.AvenirSTDLight);
				holder.txtSubTitle.setTextSize(12);
				holder.txtSubTitle.setText(p.details);

				// The service receives both the URL and the target view, so the image is set on
				// the view by the service rather than here.
				this.imageDownloaderService.download(p.url, holder.imageview);

				convertView.setTag(holder);
			} else {
				convertView = mInflater.inflate(R.layout.trends_gallery_banner,
						null);
				final WebView wvbanner = (WebView) convertView
						.findViewById(R.id.webViewTrendsBannerGallery);
				// Copies the position into a final local so the click listener can still read it
				// after getView returns.
				final int curPost=position;
				final ImageButton button = (ImageButton) convertView
						.findViewById(R.id.btn_close_adv);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The hosting TrendsGalleryActivity is given the banner's own position;
						// any other context moves to the next item with animation, and nothing
						// happens when the banner is the last item.
						if (context instanceof TrendsGalleryActivity)
							((TrendsGalleryActivity)context).gotoPosition(curPost);
						else if (curPost + 1 < data.size())
							galleryView.setSelection(curPost + 1, true);
					}
				});

				wvbanner.getSettings().setUseWideViewPort(true);
				wvbanner.getSettings().setLoadWithOverviewMode(true);
				wvbanner.getSettings().setJavaScriptEnabled(true);
				wvbanner.setBackgroundColor(context.getResources().getColor(
						R.color.webview));
				wvbanner.setVerticalScrollBarEnabled(false);
				wvbanner.setHorizontalScrollBarEnabled(false);

				wvbanner.setFocusable(true);
				wvbanner.setClickable(true);
				// The banner size is only known after the first layout pass
				ViewTreeObserver viewTreeObserver = wvbanner
						.getViewTreeObserver();
				if (viewTreeObserver.isAlive()) {
					viewTreeObserver
							.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// Removing the listener first makes the banner load once per
									// inflated view; otherwise every later layout pass would
									// reload the page.
									wvbanner.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
									LoadBanner(wvbanner);
								}
							});
				}
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled photo views, so the caption block follows the current
		// fullscreen setting on each bind.
		if (data.get(position).getClass() == Photo.class) {
			holder = (ViewHolder) convertView.getTag();

			if ((Session.isFullscreen))
				holder.layout.setVisibility(View.INVISIBLE);
			else
				holder.layout.setVisibility(View.VISIBLE);
		}
		// Tracking fires on every getView call for a photo, including rebinds of recycled views,
		// not only on inflation.
		if (data.get(position).getClass() == Photo.class) {
			Photo p = (Photo) data.get(position);
			// Google Analytics
			if (typeGallery != 1)
				GATrack.getInstance(context).Track(
						"/weather/detail/" + p.ID);
		}
		return convertView;
	}

	private void LoadBanner(final WebView wvbanner) {
		final MyJavaScriptInterface htmlOut = new MyJavaScriptInterface();
		// Returning true after confirm() keeps the prompt dialog from appearing, so the prompt
		// only carries the text into processHTML.
		wvbanner.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				htmlOut.processHTML(message);
				result.confirm();
				return true;
			}
		});
		String url = "http://ads.fashionapp.example/adv/android2.aspx";
		Uri.Builder b = Uri.parse(url).buildUpon();
		b.appendQueryParameter("banner", "interstitial");
		// Width and height are the web view's pixel size after layout; a 480 by 800 view adds
		// w=480 and h=800 to the query.
		b.appendQueryParameter("w",
				String.valueOf(wvbanner.getWidth()));
		b.appendQueryParameter("h",
				String.valueOf(wvbanner.getHeight()));
		b.appendQueryParameter("targetdensity", "false");
		// Returning false lets the web view handle the same touch after the gallery sees it, so
		// swipes still move the gallery while the banner stays clickable.
		wvbanner.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				galleryView.onTouchEvent(event);
				return false;
			}
		});
		wvbanner.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("http://")) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}

			public void onPageFinished(WebView view, String url) {
				// Prompts with the href of the first anchor on the page; the prompt is caught by
				// onJsPrompt, which stores it in Session.BannerURL.
				view.loadUrl("javascript:prompt(document.getElementsByTagName('a')[0].href);");
			}
		});
		wvbanner.loadUrl(b.build().toString());
	}

	/**
	 * A plain object, not registered with the web view; it is reached only through the onJsPrompt
	 * override.
	 */
	class MyJavaScriptInterface {
		@SuppressWarnings("unused")
		public void processHTML(String html) {
			Session.BannerURL = html;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
