/*
 * Shows an array of Stylist entries as rows with the city, the name and a thumbnail downloaded
 * through the shared ImageDownloaderService. Each row view is inflated and styled once, cached in
 * a StylistHolder tag and rebound on every call. The context must be an Activity, since getView
 * casts it to one to get its inflater.
 */
package com.taltarel.vogue.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vogueapi.Stylist;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.ImageDownloaderService;

public class ShowsSecondAdapter extends ArrayAdapter<Stylist> {
	Context context;
	int layoutResourceId;
	Stylist data[] = null;
	private ImageDownloaderService imageDownloaderService;
		
	public ShowsSecondAdapter(Context context, int layoutResourceId, Stylist[] data,Typeface tf) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		imageDownloaderService = (ImageDownloaderService) VogueApplication.getInstance(ImageDownloaderService.class);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		StylistHolder holder = null;

		if (row == null) {
			// Inflating with the parent and false keeps the layout params from the row XML without
			// attaching the row.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new StylistHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.txtShowsSecondTitle);
			holder.txtSubTitle = (TextView) row.findViewById(R.id.txtShowsSecondSubTitle);
			holder.imgIcon = (ImageView)row.findViewById(R.id.imgShowsSecondPreview);
			
			holder.txtTitle.setTextColor(Color.GRAY);
			holder.txtTitle.setTextSize(12);
			holder.txtTitle.setTypeface(Session.TimesNewRomans);
			
			holder.txtSubTitle.setTextColor(Color.BLACK);
			holder.txtSubTitle.setTextSize(24);
			holder.txtSubTitle.setTypeface(Session.BauerBodoniLTItalic);
			
			row.setTag(holder);
		} else {
			holder = (StylistHolder) row.getTag();
		}

		Stylist stylist = data[position];
		holder.txtSubTitle.setText(stylist.name);
		// The city is upper-cased and framed by bullets, so "Milano" becomes "•  MILANO •".
		holder.txtTitle.setText("\u2022  " + stylist.city.toUpperCase() + " \u2022");
		// Clears the recycled row's previous image so it doesn't show while the new one downloads.
		holder.imgIcon.setImageBitmap(null);
		imageDownloaderService.download(stylist.image_small, holder.imgIcon,4);
		return row;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class StylistHolder {
		TextView txtTitle;
		TextView txtSubTitle;
		ImageView imgIcon;
	}
}
