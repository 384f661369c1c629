/*
 * Loads URL images into ImageViews, optionally with a placeholder drawable, with a selectable mode
 * and clearable cache.
 */
package com.taltarel.vogue.services;

import android.widget.ImageView;

public interface ImageDownloaderService {
	void download(String url, ImageView imageView);

	void download(String url, ImageView imageView, Integer placeholderDrawable);

	public void setMode(ImageDownloaderMode mode);

	void clearCache();
}
