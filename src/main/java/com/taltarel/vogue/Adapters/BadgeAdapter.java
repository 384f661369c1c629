/*
 * Shows badge images in a grid, dimmed when a badge's win field is "false". getView binds each
 * row's image view, saving the row position as the view's id, and either sets a bitmap that
 * Utility.loadBitmapExist returns at once or starts an ImageFillAsync download. When a download
 * ends, its callback posts the result to handlerImage. handlerImage uses that id to look the badge
 * up again in data and drops results whose url no longer matches.
 */
package com.taltarel.vogue.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.vogueapi.Badge;
import com.taltarel.vogue.ImageAsync;
import com.taltarel.vogue.ImageFillAsync;
import com.taltarel.vogue.R;
import com.taltarel.vogue.Session;
import com.taltarel.vogue.Utility;

public class BadgeAdapter extends ArrayAdapter<Badge> {
	Badge[] data = null;
	private int ResourceID;
	private LayoutInflater mInflater;

	public BadgeAdapter(Context context, int ResourceID, Badge[] data) {
		super(context, ResourceID, data);
		this.data = data;
		this.ResourceID = ResourceID;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view is inflated once; a recycled one is bound again with this position's badge.
		Badge p = data[position];
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceID, null);	
			holder.imageview = (ImageView) convertView.findViewById(R.id.grid_item_image);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			
		// The position is stored as the view id because handlerImage looks the badge up by it. It
		// is rewritten on every bind, since a recycled view can move to a new position.
		holder.imageview.setId(position);
		
		convertView.setTag(holder);
		holder.imageview.setScaleType(ImageView.ScaleType.FIT_START);
		

		// Wider screens get 125×125 pixel images and the rest get 75×75.
		if(Session.ScreenWidth>600f){
			holder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(125, 125));	 
		}
		else{
			holder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(75, 75));	 
		}

		// Clearing the bitmap and restoring full alpha keeps a recycled view from showing the old
		// badge's image or dimming while the new one loads.
		holder.imageview.setImageBitmap(null);
		holder.imageview.setAlpha(255);
		try{ 
			// An empty url leaves the view blank.
			if (!"".equals(p.url)) {
				Bitmap bmp  = Utility.loadBitmapExist(p.url);
				if (bmp!= null) {
					holder.imageview.setImageBitmap(bmp);
					if(p.win.equals("false")){
						// An alpha of 30 out of 255 marks the badge as not won.
						holder.imageview.setAlpha(30);
					}
				}
				else{
					ImageFillAsync im = new ImageFillAsync();
					im.execute(new ImageAsync(p.url,holder.imageview) {
						@Override
						public void OnFinish(ImageAsync objArg) {
							// The result goes through handlerImage, so the view is updated on the
							// thread whose looper the handler was created on.
							Message msg = handlerImage.obtainMessage(1, objArg);
							handlerImage.sendMessage(msg);
						}
					});	
				}
			}

		}
		catch (Exception e) {
		}
		return convertView;

	}

	class ViewHolder {
		ImageView imageview;
	}



	Handler handlerImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {	        

			try{ 
				ImageAsync obj = (ImageAsync) msg.obj;
				// A recycled image may show another badge by now.
				if (!data[obj.img.getId()].url.equals(obj.url))
					return;
				obj.img.setImageBitmap(obj.bmp);
				obj.img.setFocusable(false);
				obj.img.setClickable(false);

				if(data[obj.img.getId()].win.equals("false")){
					obj.img.setAlpha(30);
				}

			}
			catch (Exception e) {
			}

		}
	};
}
