/*
 * Shows a gallery of Photo objects taken from a list of Object whose elements are cast to Photo.
 * Each page carries caption text taken from Session.CurrentStylist and Session.CurrentSeason. The
 * image position and caption visibility follow Session.isFullscreen. Every getView call reports a
 * tracking path through GATrack and, depending on typeGallery, records the photo ID with
 * BadgeUtility. Those Session fields must be set before the gallery is drawn, because getView
 * reads them without checks.
 */
package com.taltarel.vogue.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.GATrack;
import com.example.vogueapi.Photo;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.application.VogueApplication;
import com.taltarel.vogue.services.ImageDownloaderService;

import java.util.ArrayList;

public class StylistGalleryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	ArrayList<Object> data = null;
	private String typeGallery;
	private ImageDownloaderService imageDownloaderService;

	public StylistGalleryAdapter(Context context, int textViewResourceId, ArrayList<Object> _data, String typeGallery) {

		this.data = _data;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeGallery = typeGallery;
		imageDownloaderService = (ImageDownloaderService) VogueApplication.getInstance(ImageDownloaderService.class);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each element of data must be a Photo, or this cast throws ClassCastException.
		Photo p = (Photo) data.get(position);

		// The image and caption texts are set only when the view is first inflated, and the holder
		// keeps the Photo it was created for.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.trend_gallery_row, null);
			holder.p = p;
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.image_summary);

			holder.imageview = (ImageView) convertView.findViewById(R.id.imgGallery);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageview.getLayoutParams();
			// A non-zero anchor turns the rule on and 0 clears it, so fullscreen centers the image
			// while the normal mode pins it to the top.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, Session.isFullscreen ? 1 : 0);

			layoutParams = (RelativeLayout.LayoutParams) holder.imageview.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, Session.isFullscreen ? 0 : 1);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.txtTitle.setTypeface(Session.TimesNewRomans);
			holder.txtTitle.setTextSize(12);

			holder.txtSubTitle = (TextView) convertView.findViewById(R.id.txtSubTitle);
			holder.txtSubTitle.setTypeface(Session.BauerBodoniLTItalic);
			holder.txtSubTitle.setTextSize(20);

			holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
			holder.txtMessage.setTypeface(Session.AvenirSTDLight);
			holder.txtMessage.setTextSize(12);

			holder.txtTitle.setText(Session.CurrentStylist.city.toUpperCase());

			holder.txtSubTitle.setText(Session.CurrentStylist.name);

			holder.txtMessage.setText(Session.CurrentSeason.title);
			imageDownloaderService.download(p.url, holder.imageview);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Checked on every call, so a refresh after switching fullscreen updates recycled views
		// too.
		if (Session.isFullscreen) {
			holder.layout.setVisibility(View.INVISIBLE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
		}

		// For season a, stylist b and photo c, the tracked path is "/show/detail/a/b/c".
		GATrack.getInstance(this.context).Track("/show/detail/" + Session.CurrentSeason.ID + "/" + Session.CurrentStylist.ID + "/" + p.ID);

		// "CO" records a shows badge and "PE" a people badge; any other value, or null, records
		// nothing, since equals is called on the literal.
		if ("CO".equals(typeGallery))
			BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeShows, p.ID);
		else if ("PE".equals(typeGallery))
			BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgePeople, p.ID);

		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
		int id;
		RelativeLayout layout;
		TextView txtMessage;
		TextView txtSubTitle;
		TextView txtTitle;
		Photo p;
	}

	@Override
	public int getCount() {
		// The page count equals the number of elements in data.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
