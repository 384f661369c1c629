/*
 * Holds an image URL, its target ImageView and the loaded bitmap; subclasses define OnFinish,
 * which is called once loading ends.
 */
package com.taltarel.vogue;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageAsync {
    public String url;
    public ImageView img;
    public Bitmap bmp;

    public ImageAsync(String _url, ImageView _img) {
        url = _url;
        img = _img;
    }

    abstract public void OnFinish(ImageAsync img);
}
