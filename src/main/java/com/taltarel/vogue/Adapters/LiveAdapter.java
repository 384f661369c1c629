/*
 * Shows Live entries in a list, drawing each as a plain row, a section separator or a web-page
 * banner. Entries are appended through three add methods, and two sorted sets record the list
 * indices that are separators or banners. getItemViewType reads those sets. getView then inflates
 * and styles a layout once per recycled view, caches its children in a LiveHolder tag and binds
 * the entry's data on every call. Because the sets hold indices taken at append time, they match
 * mData only while entries are appended in order.
 */
package com.taltarel.vogue.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vogueapi.Live;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.application.VogueApplication;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * JavaScript is switched on for banner web views in getView, and this annotation silences the lint
 * warning for it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class LiveAdapter extends BaseAdapter {
	/**
	 * The ListView needs view type ids from 0 to getViewTypeCount() - 1, and TYPE_MAX_COUNT (3)
	 * covers all three.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_BANNER = 2;
	private static final int TYPE_MAX_COUNT = TYPE_BANNER + 1;

	private ArrayList<Live> mData = new ArrayList<Live>();

	/**
	 * Holds the mData indices of entries drawn as separators; mBannerSet holds the same for
	 * banners.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

	private TreeSet<Integer> mBannerSet = new TreeSet<Integer>();

	private LayoutInflater mInflater;

	private Context mContext;

	private WebView currentWebView;

	public LiveAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final Live item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(Live item) {
		mData.add(item);
		// size() - 1 is the index of the entry just appended; on an empty list this stores 0.
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	public void addBannerItem(Live item) {
		mData.add(item);
		mBannerSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Separator is checked first, so an index in both sets would render as a separator.
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : (mBannerSet.contains(position) ? TYPE_BANNER : TYPE_ITEM);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Live getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveHolder holder = null;
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView + " type = " + type);
		// The ListView only hands back a recycled view of the same type, so the holder fields for
		// this type are already filled.
		if (convertView == null) {
			holder = new LiveHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.live_row_layout, null);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.livesTxtTitle);
				holder.imgLive = (ImageView) convertView.findViewById(R.id.livesImageStreaming);
				holder.txtSubTitle = (TextView) convertView.findViewById(R.id.livesTxtSubTitle);
				holder.txtMessage = (TextView) convertView.findViewById(R.id.livesTxtMessage);
				holder.txtHour = (TextView) convertView.findViewById(R.id.livesTxtHour);

				holder.txtSubTitle.setTextColor(Color.GRAY);
				holder.txtSubTitle.setTextSize(12);
				holder.txtSubTitle.setTypeface(Session.TimesNewRomans, Typeface.NORMAL);

				holder.txtMessage.setTextColor(Color.GRAY);
				holder.txtMessage.setTextSize(14);
				holder.txtMessage.setTypeface(Session.AvenirSTDLight, Typeface.NORMAL);

				holder.txtTitle.setTextColor(Color.BLACK);
				holder.txtTitle.setTextSize(24);
				holder.txtTitle.setTypeface(Session.BauerBodoniLTItalic, Typeface.ITALIC);

				holder.txtHour.setTextColor(Color.GRAY);
				holder.txtHour.setTextSize(12);
				holder.txtHour.setTypeface(Session.AvenirSTDLight, Typeface.NORMAL);
				break;

			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.live_title, null);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.livesTxtTitle);
				holder.txtTitle.setTextColor(Color.WHITE);
				holder.txtTitle.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtTitle.setTextSize(12);
				holder.txtTitle.setTypeface(Session.BauerBodoniRoman, Typeface.NORMAL);
				break;

			case TYPE_BANNER:
				convertView = mInflater.inflate(R.layout.live_banner, null);
				holder.webView = (WebView) convertView.findViewById(R.id.liveWebView);
				holder.webView.setBackgroundColor(Color.parseColor("#000000"));

				holder.webView.getSettings().setUseWideViewPort(true);
				holder.webView.getSettings().setLoadWithOverviewMode(true);
				holder.webView.getSettings().setJavaScriptEnabled(true);
				holder.webView.setVerticalScrollBarEnabled(false);
				holder.webView.setHorizontalScrollBarEnabled(false);
				// currentWebView is replaced by every banner view that is created or bound, so it
				// holds the last one.
				currentWebView = holder.webView;

				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (LiveHolder) convertView.getTag();
		}

		Live live = mData.get(position);
		switch (type) {
		case TYPE_ITEM:
			holder.txtTitle.setText(" " + live.title + " ");
			holder.txtSubTitle.setText(live.subtitle.toUpperCase());
			holder.txtMessage.setText(live.summary.toUpperCase());

			holder.txtHour.setText(live.event_hour);
			// Alpha and hour visibility are reset because a recycled row may still carry another
			// entry's state; the branches below override them.
			holder.imgLive.setAlpha(100);
			holder.txtHour.setVisibility(View.INVISIBLE);

			// Live now shows a red flag. Today shows a grey flag and the hour. Future shows a
			// faint grey flag at alpha 30. Anything else hides the image with alpha 0.
			if (live.isLiveStreaming()) {
				// bandiera rossa
				holder.imgLive.setImageResource(R.drawable.bandierinarossa);
			} else {
				if (live.isToday()) {
					// bandiera grigia + ora
					holder.imgLive.setImageResource(R.drawable.bandierinagrigia);
					holder.txtHour.setVisibility(View.VISIBLE);
				} else {
					if (live.isFuture()) {
						holder.imgLive.setImageResource(R.drawable.bandierinagrigia);
						holder.imgLive.setAlpha(30);
					} else {
						holder.imgLive.setAlpha(0);
					}
				}
			}
			break;

		case TYPE_SEPARATOR:
			holder.txtTitle.setText(" " + live.title + " ");
			break;

		case TYPE_BANNER:
			currentWebView = holder.webView;
			// The banner URL is rebuilt and reloaded on every bind, not only when the view is
			// created.
			LoadBanner(currentWebView);
			break;

		}
		return convertView;
	}

	/**
	 * One holder type serves all three layouts; only the fields that the row's own type assigns
	 * are non-null.
	 */
	static class LiveHolder {
		TextView txtTitle;
		ImageView imgLive;
		TextView txtSubTitle;
		TextView txtMessage;
		TextView txtHour;
		WebView webView;
	}

	public void LoadBanner(WebView web) {

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		// For example, 1080 x 1920 pixels at 480 dpi gives w = (int)(1080 / 960f) = 1 and h =
		// (int)(1920 / 960f) = 2.
		int wDP = (int) (dm.widthPixels / (dm.densityDpi * 2f));
		int hDP = (int) (dm.heightPixels / (dm.densityDpi * 2f));

		String url = VogueApplication.getBannerUrl();
	
		// The banner base URL comes from the application, and these query parameters are appended
		// to it, encoded by Uri.Builder.
		Uri.Builder b = Uri.parse(url).buildUpon();
		b.appendQueryParameter("banner", "footer");
		b.appendQueryParameter("w", "" + wDP);
		b.appendQueryParameter("h", "" + hDP);
		b.appendQueryParameter("targetdensity", "false");
	

		url = b.build().toString();

		web.loadUrl(url);

	}
}
