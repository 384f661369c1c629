/*
 * Loads each ImageAsync's bitmap on a background thread, then calls its OnFinish on that same
 * thread, not on the UI thread.
 */
package com.taltarel.vogue;

import android.os.AsyncTask;

public class ImageFillAsync extends AsyncTask<ImageAsync,Integer,Long>  {

@Override
protected Long doInBackground(ImageAsync... imgs) {
	
	for(int i=0;i<imgs.length;i++){
		imgs[i].bmp=Utility.loadBitmap(imgs[i].url);
		imgs[i].OnFinish(imgs[i]);
	}
	return 0L;
}
}
