package com.zaltato.network;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Loads images by URL into ImageViews. It checks an in-memory map first, then files in cacheDir
 * named by url.hashCode(), then the network, all on one background thread.
 */
public class ImageLoader {

	private Activity activity;

	private ImageLoaderInterface imageLoaderInterface;

	// Synchronized, as the loader thread writes it while the UI thread reads it.
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private ApplicationData appData;

	private File cacheDir;

	public Bitmap img;

	private int stubResourceId = R.drawable.ic_launcher;

	public int getStubResourceId() {
		return stubResourceId;
	}

	public void setStubResourceId(int resId) {
		this.stubResourceId = resId;
	}

	public ImageLoader(Activity activity, ImageLoaderInterface imageLoaderInterface) {
		this.activity = activity;
		appData = ApplicationData.getSharedInstance();
		this.imageLoaderInterface = imageLoaderInterface;
		// Priority 4 is one below Thread.NORM_PRIORITY (5), so loading yields to the UI thread.
		this.photoLoaderThread.setPriority(4);//Thread.NORM_PRIORITY - 1
		cacheDir = appData.getImageDirectory();
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir != null)
			AppDebugLog.println("cacheDir in ImageLoader : " + cacheDir.getAbsolutePath());
	}

	public Bitmap bImage;

	public ArrayList<Bitmap> bigImage = new ArrayList<Bitmap>();

	public void DisplayImage(String url, ImageView imageView, ProgressBar progress) {
		// The stub is set first so a reused view does not keep its previous image while the new
		// one loads.
		imageView.setImageResource(getStubResourceId());
		// Is image exists in memory cache?
		if (cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
		} else {
			// A null or empty URL leaves the stub in place and queues nothing.
			if (url != null && url.length() > 0)
				queuePhoto(url, imageView, progress);
		}
	}

	/**
	 * Reads only from memory and disk and never downloads. Returns null when url is null or no
	 * file exists. A disk hit is also added to the memory map.
	 */
	public Bitmap getCachedImage(ImageView imageView, String url) {
		if (url != null) {
			Bitmap bmp = cache.get(url);
			if (bmp == null) {
				// Uses the same file naming as getBitmap, so downloaded files are found here.
				String filename = String.valueOf(url.hashCode());
				File f = new File(cacheDir, filename);
				// from SD cache
				if(f.exists()) {
					bmp = decodeFile(imageView, f);
					addToLocalCache(url, bmp);
				}
			}
			return bmp;
		} else {
			return null;
		}
	}

	/**
	 * Runs on the loader thread. Returns null on any download or decode failure; a file left
	 * partly written by a failed download is deleted.
	 */
	private Bitmap getBitmap(ImageView imageView, String url) {
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);

		// from SD cache
		Bitmap b = decodeFile(imageView, f);
		if (b != null)
			return b;

		// from web
		try {
			try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(f)) {
				CopyStream(is, os);
			}
			// Decodes from the saved file so downloaded and cached images get the same scaling.
			return decodeFile(imageView, f);
		} catch (Exception ex) {
			ex.printStackTrace();
			f.delete();
			return null;
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream. An exception ends the copy and is passed to the
	 * caller, and neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	// decode and resize file to save memory
	private Bitmap decodeFile(ImageView imageView, File f) {
		
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			
			int img_width=o.outWidth;
			int img_height=o.outHeight;
			
			int required_img_width = imageView.getWidth();
			int required_img_height = imageView.getHeight();
			
			// A view reports size 0 before layout, so the screen size is used instead.
			if(required_img_width <= 0)
			{
				required_img_width = appData.getDisplayWidth(activity);
			}
			
			if(required_img_height <= 0)
			{
				required_img_height = appData.getDisplayHeight(activity);
			}
			
			AppDebugLog.println("Bitmap In decodeFile : "+img_width + " : "+img_height);
			
			AppDebugLog.println("Image In decodeFile : "+required_img_width + " : "+required_img_height);
			
			int inSampleSize = 1;
			
			// inSampleSize stays 1 (full size) if the target size is still unknown.
			if ((required_img_width > 0 && required_img_height > 0)) {
				
				inSampleSize = appData.calculateSampleSize(img_width, img_height, required_img_width, required_img_height);
			}
			AppDebugLog.println("sampleSize In decodeFile : "+inSampleSize);

	        BitmapFactory.Options opts2 = new BitmapFactory.Options();
	        // For example, an inSampleSize of 2 decodes at half width and half height, a quarter
	        // of the pixels.
	        opts2.inSampleSize = inSampleSize;
	        try (FileInputStream in = new FileInputStream(f)) {
	        	return BitmapFactory.decodeStream(in, null, opts2);
	        }
	        
		} catch (Exception e) {
			e.printStackTrace();
			AppDebugLog.println("Exception In decodeFile : "+e.getLocalizedMessage());
		}
		return null;
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;

		ImageView imageView;

		String imgUrl;

		ProgressBar progress;

		public BitmapDisplayer(Bitmap bitmap, ImageView imageView, String imgUrl, ProgressBar progress) {
			this.bitmap = bitmap;
			this.imageView = imageView;
			this.imgUrl = imgUrl;
			this.progress = progress;
		}

		/**
		 * Runs on the UI thread. The progress bar is hidden only on success, but the listener is
		 * always called, possibly with a null bitmap.
		 */
		public void run() {
			if (bitmap != null) {
				AppDebugLog.println("Image Downloaded : " + bitmap);
				imageView.setImageBitmap(bitmap);
				progress.setVisibility(View.GONE);
			} else {
				AppDebugLog.println("Image Not Downloaded : " + bitmap);
				imageView.setImageResource(getStubResourceId());
			}
			imageLoaderInterface.imageDownloaded(imageView, imgUrl, bitmap, progress);
		}
	}

	PhotosQueue photosQueue = new PhotosQueue();

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	// stores list of images to download
	class PhotosQueue {
		/**
		 * Being a stack, the most recently requested image loads first.
		 */
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		// removes all instances of this ImageView
		public void Clean(ImageView view) {
			// j advances only when nothing was removed, because remove shifts later items down.
			synchronized (photosToLoad) {
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == view)
						photosToLoad.remove(j);
					else
						++j;
				}
			}
		}
	}

	class PhotosLoader extends Thread {
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be retrieved
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0)
							photosQueue.photosToLoad.wait();
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							// Clean may have emptied the queue since the check above.
							if (photosQueue.photosToLoad.isEmpty())
								continue;
							photoToLoad = photosQueue.photosToLoad.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.imageView, photoToLoad.url);
						addToLocalCache(photoToLoad.url, bmp);
						AppDebugLog.println("bmp In PhotosLoader : " + bmp);
						// Callers must set the view's tag to its URL. If the view has since been
						// given another URL, the result is cached but not shown.
						String tag = photoToLoad.imageView.getTag().toString();
						if (photoToLoad.url.equalsIgnoreCase(tag)) {
							AppDebugLog.println("In PhotosLoader : " + photoToLoad.url);
							try {
								BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.url,
										photoToLoad.progress);
								activity.runOnUiThread(bd);
							} catch (Exception e) {
								e.printStackTrace();
								AppDebugLog.println("Exception In PhotosLoader : " + e.getLocalizedMessage());
							}
						}
					}
					// An interrupt during wait() ends the loop via the exception. During a load,
					// the interrupt is checked here once the item finishes.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Started by the first queuePhoto. A Thread starts only once, so after stopThread requests are
	 * queued but never loaded.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();

	private void queuePhoto(String url, ImageView imageView, ProgressBar progress) {
		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView, progress);
		// notifyAll wakes the loader waiting on this same stack.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	public void clearQueue() {
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.clear();
		}
	}

	private void addToLocalCache(String url, Bitmap bitmap) {
		// A failed load is not kept, so the image is fetched again when it is next shown.
		if (bitmap == null)
			return;
		// The whole map is dropped once it exceeds 50 entries, so at most 51 bitmaps are held.
		if (cache.size() > 50)
			cache.clear();
		cache.put(url, bitmap);
	}

	/**
	 * Removes memory entries and every file in cacheDir.
	 */
	public void clearCache() {
		cache.clear();
		File[] files = cacheDir != null ? cacheDir.listFiles() : null;
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private class PhotoToLoad {
		public String url;

		public ImageView imageView;

		public ProgressBar progress;

		public PhotoToLoad(String u, ImageView i, ProgressBar prog) {
			url = u;
			imageView = i;
			progress = prog;
		}
	}
}
