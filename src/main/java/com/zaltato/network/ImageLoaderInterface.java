/*
 * ImageLoader calls this on the UI thread after a load; the bitmap is null when loading failed.
 */
package com.zaltato.network;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface ImageLoaderInterface {

	public void imageDownloaded(ImageView imageView, String url, Bitmap bitmap, ProgressBar progress);

}
