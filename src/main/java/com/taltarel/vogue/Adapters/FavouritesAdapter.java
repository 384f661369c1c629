/*
 * Fills list rows from an array of favourites with a bulleted section line, a title built from the
 * title and category, and a photo count. Each inflated row gets a holder that is styled once, so
 * later binds only set text. getFavourite gives bounds-checked access to the same array.
 */
package com.taltarel.vogue.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltarel.vogue.Models.Favourite;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;

public class FavouritesAdapter extends ArrayAdapter<Favourite>{
	private int layoutResourceId;
	private Context context;
	
	private Favourite[] data = null;

	public FavouritesAdapter(Context context, int layoutResourceId, Favourite[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	    this.context = context;
	    this.data = data;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {

            // The context is cast to Activity, so an adapter built with any other kind of context
            // fails on the first inflation.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to it.
            row = inflater.inflate(layoutResourceId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.txtSection = (TextView) row.findViewById(R.id.txtSection);
			holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
			holder.txtGroupCount = (TextView) row.findViewById(R.id.txtGroupCount);
			
			// Colours, sizes and fonts are set only at inflation because recycled rows keep them.
			holder.txtSection.setTextColor(Color.GRAY);
			holder.txtSection.setTextSize(12);
			holder.txtSection.setTypeface(Session.TimesNewRomans);
			
			holder.txtTitle.setTextColor(Color.BLACK);
			holder.txtTitle.setTextSize(20);
			holder.txtTitle.setTypeface(Session.BauerBodoniLTItalic);

            row.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) row.getTag();

        Favourite f = data[position];
        // The section is wrapped in bullets, so "Runway" shows as "• Runway •".
        holder.txtSection.setText(String.format("\u2022 %s \u2022", f.getSection()));
        
		// The category is appended straight after the title. Title "Paris" with category "Shows"
		// gives "Paris- Shows", an empty title gives "Shows", and an empty category leaves the
		// title alone.
		StringBuilder builder = new StringBuilder(f.getTitle());
		if (!TextUtils.isEmpty(f.getCategory()))
		{
			String pattern = "- %s";
			if (TextUtils.isEmpty(builder.toString()))
				pattern = "%s";
			builder.append(String.format(pattern, f.getCategory()));
		}
        
        holder.txtTitle.setText(builder.toString());
        holder.txtGroupCount.setText("" + f.getPhotos().size());

        return row;
    }
	
    /**
     * Throws for a null array or any index outside 0 to length−1, so position 3 on a three-item
     * array throws.
     */
    public Favourite getFavourite(int position) {
    	if (data == null || position < 0 || position >= data.length)
    		throw new ArrayIndexOutOfBoundsException("Data is null or index is out of range");
    	return data[position];
    }
      
    private static class ViewHolder {
    	public TextView txtSection;
    	public TextView txtTitle;
    	public TextView txtGroupCount;
    }
}
