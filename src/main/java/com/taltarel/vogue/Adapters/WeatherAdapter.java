/*
 * Builds weather rows for an array of Condition values, showing the entry at position 0 as today
 * and every other position as tomorrow. Each new row gets a fixed height, its text views are
 * styled once, and they are cached in a WeatherHolder kept as the row tag. On every bind,
 * including recycled rows, the icon, gallery button tag and texts are set from the row's
 * Condition. The gallery button turns its tag back into a position and passes it to
 * WeatherActivity.loadGallery.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vogueapi.Condition;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.WeatherActivity;

public class WeatherAdapter extends ArrayAdapter<Condition> {
	Context context;
	int layoutResourceId;
	/**
	 * Indexed directly by position in getView; the same array backs the ArrayAdapter count.
	 */
	Condition data[] = null;
	/**
	 * Height in pixels forced onto each newly inflated row.
	 */
	int height_row;
	Typeface tf_roman;
	Typeface tf_avenir;

	public WeatherAdapter(Context context, int layoutResourceId,
			Condition[] data, int height_row, Typeface _tf_roman,
			Typeface _tf_avenir) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.height_row = height_row;
		tf_roman = _tf_roman;
		tf_avenir = _tf_avenir;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		WeatherHolder holder = null;
		Condition cond = data[position];

		if (row == null) {
			// The context must be an Activity for this cast, and a WeatherActivity for the gallery
			// button handler.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			// Inflating with the parent but not attaching gives the row layout params, so their
			// height can be overridden here.
			row.getLayoutParams().height = this.height_row;
			holder = new WeatherHolder();
			// // ICON
			holder.imgIcon = (ImageView) row.findViewById(R.id.weatherIcon);
			// // TEXT (ICONA METEO)
			holder.weatherText = (TextView) row.findViewById(R.id.weatherText);
			holder.weatherText.setTextColor(Color.BLACK);
			holder.weatherText.setTextSize(25);
			holder.weatherText.setTypeface(tf_roman, Typeface.NORMAL);
			// // DATA
			holder.weatherData = (TextView) row.findViewById(R.id.weatherData);
			holder.weatherData.setTextColor(Color.GRAY);
			holder.weatherData.setTextSize(15);
			holder.weatherData.setTypeface(Session.AvenirSTDLight,
					Typeface.NORMAL);

			// // GRADI °C
			holder.weatherGradi = (TextView) row
					.findViewById(R.id.weatherGradi);
			holder.weatherGradi.setTextColor(Color.BLACK);
			holder.weatherGradi.setTextSize(14);
			holder.weatherGradi.setTypeface(tf_avenir, Typeface.NORMAL);
			// // GRADI °F
			holder.weatherFar = (TextView) row.findViewById(R.id.weatherFar);
			holder.weatherFar.setTextColor(Color.GRAY);
			holder.weatherFar.setTextSize(14);
			holder.weatherFar.setTypeface(tf_avenir, Typeface.NORMAL);
			// // SCROLL
			holder.weatherScroll = (TextView) row
					.findViewById(R.id.weatherScroll);
			holder.weatherScroll.setTextColor(Color.WHITE);
			holder.weatherScroll.setTextSize(15);
			holder.weatherScroll.setTypeface(tf_roman, Typeface.NORMAL);
			// // GALLERY
			holder.weatherGallery = (TextView) row
					.findViewById(R.id.weatherGallery);
			holder.weatherGallery.setTextColor(Color.GRAY);
			holder.weatherGallery.setTextSize(12);
			holder.weatherGallery.setTypeface(tf_avenir, Typeface.NORMAL);
			

			/// BOTTONE GALLERY
			final ImageButton buttonSearch = (ImageButton) row
					.findViewById(R.id.buttonGallery);
			// The handler reads the tag at click time, so a recycled button reports the position
			// it was last bound to; a tag of "1" calls loadGallery(1).
			buttonSearch.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					((WeatherActivity) context).loadGallery(Integer.parseInt(
							v.getTag().toString()));
				}
			});

			row.setTag(holder);
		} else {
			holder = (WeatherHolder) row.getTag();
		}

		// Icon and gallery position are refreshed on recycled rows as well
		String uri = "drawable/" + cond.icon;
		int imageResource = context.getResources().getIdentifier(uri, null,
				context.getPackageName());
		holder.imgIcon
				.setImageDrawable(context.getResources().getDrawable(
						imageResource));
		// Stored as a string because the click handler parses it with Integer.parseInt.
		row.findViewById(R.id.buttonGallery).setTag(position + "");

		// Only position 0 gets the today wording; every other position is labelled tomorrow.
		if (position == 0) {
			holder.weatherText.setText("Today, it's " + cond.icon);
			holder.weatherScroll.setText("SCROLL DOWN TO SEE TOMORROW");
			holder.weatherGallery.setText("What can I wear today?\n"
					+ "Discover Vogue's look\n of the day");
		} else {
			holder.weatherText.setText("Tomorrow, it's " + cond.icon);
			holder.weatherScroll.setText("SCROLL UP TO SEE TODAY");
			holder.weatherGallery.setText("What can I wear tomorroy?\n"
					+ "Discover Vogue's look\n of the day");
		}
		holder.weatherData.setText(cond.date);
		// A tempC of 21 is shown as "21° C", and tempF is formatted the same way with F.
		holder.weatherGradi.setText(cond.tempC + "°" + " C");
		holder.weatherFar.setText(cond.tempF + "°" + " F");

		return row;
	}

	/**
	 * Static so holders keep no reference to the adapter; it only caches the row's views to avoid
	 * findViewById on rebinds.
	 */
	static class WeatherHolder {
		TextView weatherText;
		TextView weatherData;
		TextView weatherGradi;
		TextView weatherFar;
		ImageView imgIcon;
		TextView weatherScroll;
		TextView weatherGallery;
	}
}
