/*
 * Shows an array of Season entries as rows with a title and a thumbnail. The thumbnail URL is
 * found by matching each season's ID against the description of a Photo in the separate pData
 * array. Images load through the shared ImageDownloaderService, and the adapter's context must be
 * an Activity because getView casts it to one.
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

import com.example.vogueapi.Photo;
import com.example.vogueapi.Season;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.ImageDownloaderService;

public class ShowsAdapter extends ArrayAdapter<Season> {
	private int layoutResourceId;
	private Context context;
	private Season[] data = null;
	private Photo[] pData = null;
	private ImageDownloaderService downloaderService;

	public ShowsAdapter(Context context, int layoutResourceId, Season[] data, Photo[] pdata) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.pData = pdata;

		// The downloader is a shared instance looked up through the application.
		downloaderService = (ImageDownloaderService) VogueApplication.getInstance(ImageDownloaderService.class);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SeasonHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new SeasonHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.showsTxtTitle);
			holder.imgIcon = (ImageView) row.findViewById(R.id.showsImagePreview);

			holder.txtTitle.setTextColor(Color.BLACK);
			holder.txtTitle.setTextSize(20);
			holder.txtTitle.setTypeface(Session.BauerBodoniLTItalic);

			row.setTag(holder);
		} else {
			holder = (SeasonHolder) row.getTag();
		}

		Season season = data[position];
		// Any exception while binding is caught and ignored, so the row is returned bound only as
		// far as it got.
		try {
			holder.txtTitle.setText(season.title);
			// Clears the recycled row's old bitmap before the new download fills it.
			holder.imgIcon.setImageBitmap(null);
			String url = getUrl(season.ID);
			if (url != "")
				downloaderService.download(url, holder.imgIcon, 10);

		}
		catch (Exception ex) {

		}
		return row;

	}

	/**
	 * Does a linear scan where the first Photo whose description equals the ID wins. It returns ""
	 * when none matches, and a null pData throws, which getView catches.
	 */
	private String getUrl(String Id) {
		String res = "";
		for (int i = 0; i < this.pData.length; i++) {
			Photo p = pData[i];
			if (p.description.equals(Id)) {
				res = p.url_small;
				break;
			}
		}
		return res;
	}

	static class SeasonHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
