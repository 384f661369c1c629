/*
 * Loads each URL through Utility.loadBitmap in the background and discards the results; a failing
 * URL is skipped and the rest still load.
 */
package com.taltarel.vogue;

import android.os.AsyncTask;

public class PreLoadImageAsync extends AsyncTask<String,Integer,Long>  {

@Override
protected Long doInBackground(String... imgs) {
	
	for(int i=0;i<imgs.length;i++){
		try{
		Utility.loadBitmap(imgs[i]);
		}catch(Exception ex){}
	}
	return 0L;
}
}
