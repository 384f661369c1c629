/*
 * Shows an array of Trend entries as rows with a category line, a title, a cover description and a
 * cover image downloaded through the shared ImageDownloaderService. Each row view is inflated and
 * styled once, its children are cached in a TrendHolder tag, and getView rebinds the trend's data
 * on every call. The context must be an Activity because getView casts it to one.
 */
package com.taltarel.vogue.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vogueapi.Trend;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.ImageDownloaderService;

public class TrendsAdapter extends ArrayAdapter<Trend> {
	Context context;
	int layoutResourceId;
	Trend data[] = null;
	private ImageDownloaderService downloaderService;

	public TrendsAdapter(Context context, int layoutResourceId, Trend[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		downloaderService = (ImageDownloaderService) VogueApplication.getInstance(ImageDownloaderService.class);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TrendHolder holder = null;

		// Only newly inflated rows are looked up and styled; recycled rows reuse the cached
		// holder.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new TrendHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.trendsTxtTitle);
			holder.txtSubTitle = (TextView) row.findViewById(R.id.trendsTxtSubTitle);
			holder.txtMessage = (TextView) row.findViewById(R.id.trendsTxtMessage);
			holder.imgIcon = (ImageView) row.findViewById(R.id.trendsImagePreview);

			holder.txtTitle.setTextColor(Color.GRAY);
			holder.txtTitle.setTextSize(12);
			holder.txtTitle.setTypeface(Session.TimesNewRomans);

			holder.txtSubTitle.setTextColor(Color.BLACK);
			holder.txtSubTitle.setTextSize(20);
			holder.txtSubTitle.setTypeface(Session.BauerBodoniLTItalic);

			holder.txtMessage.setTextColor(Color.GRAY);
			holder.txtMessage.setTextSize(13);
			// The message uses the LabelAvenirSTDLight typeface from Session, unlike the other
			// text views.
			holder.txtMessage.setTypeface(Session.LabelAvenirSTDLight);
			row.setTag(holder);
		}
		else {
			holder = (TrendHolder) row.getTag();
		}

		Trend trend = data[position];
		// The category is upper-cased between bullets, so "beauty" becomes "• BEAUTY •"; a null
		// category_name throws here.
		holder.txtTitle.setText("\u2022 " + trend.category_name.toUpperCase() + " \u2022");
		holder.txtSubTitle.setText(trend.title);
		holder.txtMessage.setText(trend.cover_description);
		// Clears the recycled image before the download so the previous trend's cover doesn't
		// linger.
		holder.imgIcon.setImageBitmap(null);
		downloaderService.download(trend.cover_small_url, holder.imgIcon, 20);

		return row;
	}

	/**
	 * Caches the four child views of a trend row so they aren't looked up again.
	 */
	static class TrendHolder {
		TextView txtTitle;
		TextView txtSubTitle;
		TextView txtMessage;
		ImageView imgIcon;
	}
}
