/*
 * Checks ImageLoader's display path against images from the test backend. The first display loads
 * off the main thread and reports through the callback given to the constructor. A second display
 * of the same URL comes from memory, at once. A new loader finds the image in the file cache. An
 * image that failed to load is fetched again on the next display. Each test ends with stopThread.
 */
package com.zaltato.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltato.customviews.DownloadableView;
import com.zaltato.testing.AppTestCase;
import com.zaltato.ui.notification.NotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderTest extends AppTestCase {

    private static Bitmap shownIn(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void remoteImageIsShownAndKeptInItsCaches() {
        String url = "http://media.app-backend.example/media/dealer-80x60.png";
        Activity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        DownloadableView view = new DownloadableView(activity);
        // The progress view is shown before loading so the test can see the loader hide it.
        view.getProgress().setVisibility(View.VISIBLE);
        view.getImgView().setTag(url);
        List<String> loaded = new ArrayList<>();
        // The callback records each URL the loader reports. The waits below poll this list.
        ImageLoader loader = new ImageLoader(activity, (imageView, imgUrl, bitmap, progress) -> loaded.add(imgUrl));

        loader.DisplayImage(url, view.getImgView(), view.getProgress());
        waitUntil(() -> !loaded.isEmpty());
        Bitmap shown = shownIn(view.getImgView());
        assertEquals(80, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // The progress view is hidden once the image is shown.
        assertEquals(View.GONE, view.getProgress().getVisibility());

        // shown again from memory, at once
        ImageView again = new ImageView(activity);
        loader.DisplayImage(url, again, view.getProgress());
        // Seeing the very same Bitmap object, with no wait in between, shows it came from the
        // memory cache.
        assertSame(shown, shownIn(again));
        // a new loader (the screen opened anew) finds the saved file
        assertEquals(60, new ImageLoader(activity, null).getCachedImage(again, url).getHeight());
        // Stops the loader's worker so it does not carry over into the next test.
        loader.stopThread();
    }

    @Test
    public void imageThatFailedToLoadIsFetchedAgainWhenShownAgain() {
        String url = "http://media.app-backend.example/media/dealer.gif";
        Activity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        DownloadableView view = new DownloadableView(activity);
        view.getImgView().setTag(url);
        List<String> loaded = new ArrayList<>();
        ImageLoader loader = new ImageLoader(activity, (imageView, imgUrl, bitmap, progress) -> loaded.add(imgUrl));

        loader.DisplayImage(url, view.getImgView(), view.getProgress());
        waitUntil(() -> loaded.size() == 1);
        // Reaching two reports shows the second display fetched the image again instead of
        // stopping at the first failure.
        loader.DisplayImage(url, view.getImgView(), view.getProgress());
        waitUntil(() -> loaded.size() == 2);
        loader.stopThread();
    }
}
