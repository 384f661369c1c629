/*
 * Serves each url from the shared cache when it can, otherwise loads it on the calling thread or
 * in a BitmapDownloaderTask on the thread pool; load fills the cache on either path. The url is
 * stored as the view's tag before any load starts, and onPostExecute compares against it to decide
 * whether a late result may still be set.
 */
package com.taltarel.vogue.services;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.inject.Singleton;
import com.taltarel.vogue.Utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into ImageViews through an in-memory cache. Under CORRECT, the default, a view that
 * was handed another url meanwhile keeps it; NO_DOWNLOADED_DRAWABLE sets every result it gets,
 * and NO_ASYNC_TASK loads on the calling thread.
 */
@Singleton
public class ImageDownloaderServiceImpl implements ImageDownloaderService {
	/**
	 * Synchronized because pool threads add to it while the main thread reads it.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private ImageDownloaderMode mode = ImageDownloaderMode.CORRECT;

	@Override
	public void download(String url, ImageView imageView) {
		download(url, imageView, null);
	}

	@Override
	public void download(String url, ImageView imageView, Integer placeholderDrawable) {
		Bitmap cached = cache.get(url);
		// Tagging happens on a cache hit too, so an older task for this view then sees a different
		// url.
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (placeholderDrawable != null)
			imageView.setImageResource(placeholderDrawable);

		if (mode == ImageDownloaderMode.NO_ASYNC_TASK) {
			imageView.setImageBitmap(load(url));
		} else {
			new BitmapDownloaderTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
	}

	@Override
	public void setMode(ImageDownloaderMode mode) {
		this.mode = mode;
	}

	@Override
	public void clearCache() {
		cache.clear();
	}

	private Bitmap load(String url) {
		Bitmap bitmap = Utility.loadBitmap(url);
		// A failed load is not cached, so the next download of that url tries again.
		if (bitmap != null)
			cache.put(url, bitmap);
		return bitmap;
	}

	private class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private String url;

		BitmapDownloaderTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			return load(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Example: a recycled view is asked for A, then B; when A finishes the tag is B, so
			// A's bitmap is dropped.
			if (mode == ImageDownloaderMode.CORRECT && !url.equals(imageView.getTag()))
				return;
			imageView.setImageBitmap(bitmap);
		}
	}
}
