package com.taltarel.vogue;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery whose backdrop turns black while its screen is in fullscreen mode.
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFullscreenMode(boolean fullscreen) {
		setBackgroundColor(fullscreen ? Color.BLACK : Color.TRANSPARENT);
	}
}
