package com.example.vogueapi;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Returns a copy of the bitmap with both sides multiplied by factor.
	 */
	public static Bitmap ScaleBitmap(Bitmap bitmap, float factor) {
		int width = Math.round(bitmap.getWidth() * factor);
		int height = Math.round(bitmap.getHeight() * factor);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
