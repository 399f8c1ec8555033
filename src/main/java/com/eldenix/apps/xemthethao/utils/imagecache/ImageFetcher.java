/*
 * Sets images on ImageViews by URL. It checks memory on the calling thread, then checks the disk
 * cache and the network on an AsyncTask thread. Each load records which URL a view was last given,
 * so when list rows recycle their views, a late result for an older URL is dropped. addImageCache
 * must run before loadImage, flushCache or closeCache, because all of them use the cache it
 * creates.
 */
package com.eldenix.apps.xemthethao.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.eldenix.apps.xemthethao.utils.NetworkUtils;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL into ImageViews: from the cache when it has them, else downloaded off the UI
 * thread and scaled down to about imageSize pixels.
 */
public class ImageFetcher {

    private static final int FADE_IN_TIME = 200; // ms

    private final Context context;
    private final int imageSize;
    private ImageCache imageCache;
    private boolean fadeIn = false;
    /**
     * Volatile because the background half of each load reads it.
     */
    private volatile boolean exitTasksEarly = false;
    /** The URL each view was last given: a load that finishes late for a view is dropped. */
    private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    public ImageFetcher(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    /**
     * The cache lives as long as this fetcher; the fragment manager is not needed for that.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        // Each call replaces the cache with a new one.
        imageCache = new ImageCache(cacheParams);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * While set, pending loads stop without touching their views.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void flushCache() {
        imageCache.flush();
    }

    public void closeCache() {
        imageCache.close();
    }

    public void loadImage(final String url, final ImageView imageView) {
        viewUrls.put(imageView, url);
        // A memory hit is set at once, without the fade-in.
        Bitmap cached = imageCache.getFromMemory(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears whatever a recycled view showed until this URL's image arrives.
        imageView.setImageDrawable(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (exitTasksEarly) {
                    return null;
                }
                // getFromDisk also puts a disk hit into memory, and the hit is not queued for
                // writing again, because only downloads go through add.
                Bitmap bitmap = imageCache.getFromDisk(url);
                if (bitmap == null) {
                    bitmap = download(url);
                    if (bitmap != null) {
                        imageCache.add(url, bitmap);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Example: a row view gets URL A, then is reused for URL B before A finishes. A's
                // result finds B in viewUrls and is dropped.
                if (bitmap != null && !exitTasksEarly && url.equals(viewUrls.get(imageView))) {
                    setImage(imageView, bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides at least imageSize.
     */
    private Bitmap download(String url) {
        try {
            byte[] data = NetworkUtils.download(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions. Data that is not an image leaves them at -1, so the loop
            // never runs and the real decode returns null, and nothing is cached or shown.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            // Example: with imageSize 100 and an 800x600 image, the halvings 400x300 and 200x150
            // both stay at or above 100, but 100x75 does not. inSampleSize is therefore 4, and the
            // bitmap decodes at 200x150.
            while (options.outWidth / (options.inSampleSize * 2) >= imageSize
                    && options.outHeight / (options.inSampleSize * 2) >= imageSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    private void setImage(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
            imageView.setImageDrawable(drawable);
            // Fades from transparent to the bitmap over FADE_IN_TIME.
            drawable.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
