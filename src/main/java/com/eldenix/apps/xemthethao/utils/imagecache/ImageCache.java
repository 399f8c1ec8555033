/*
 * Caches bitmaps by URL at two levels for ImageFetcher: an LruCache with a byte budget, and PNG
 * files named after the URL-encoded address. add puts an image in memory and in a pending map,
 * flush writes the pending images and empties the map, and close flushes once more and then turns
 * off disk reads and writes. The synchronized methods keep disk reads, adds and writes from
 * different loader threads from interleaving.
 */
package com.eldenix.apps.xemthethao.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Images by URL: a memory cache of a share of the app's memory, and a disk cache in a folder of
 * the app's cache directory. New images reach the disk on flush() and close().
 */
public class ImageCache {

    public static class ImageCacheParams {
        final File diskCacheDir;
        int memCacheSize; // bytes

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
            setMemCacheSizePercent(0.1f);
        }

        public void setMemCacheSizePercent(float percent) {
            // Example: with maxMemory at 256 MiB, the default 0.1 gives 26 843 546 bytes.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;
    /**
     * Holds its own references, so an image evicted from memory before a flush is still written.
     */
    private final Map<String, Bitmap> unwritten = new HashMap<String, Bitmap>();
    private boolean closed = false;

    ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                // Counting bytes makes the limit a byte budget, and the least recently used images
                // are evicted once it is passed.
                return bitmap.getByteCount();
            }
        };
        diskCacheDir = params.diskCacheDir;
    }

    Bitmap getFromMemory(String url) {
        return memoryCache.get(url);
    }

    /**
     * Reads the disk cache, and keeps what it finds in memory too.
     */
    synchronized Bitmap getFromDisk(String url) {
        File file = diskFile(url);
        if (closed || !file.exists()) {
            return null;
        }
        // An unreadable file decodes to null, and the fetcher then downloads the image again.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    synchronized void add(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        unwritten.put(url, bitmap);
    }

    /**
     * Writes the images added since the last flush to the disk cache.
     */
    synchronized void flush() {
        if (closed) {
            return;
        }
        diskCacheDir.mkdirs();
        for (Map.Entry<String, Bitmap> entry : unwritten.entrySet()) {
            // A failed write is only logged, and the entry is still cleared below, so that image
            // is not retried on a later flush.
            try (OutputStream out = new FileOutputStream(diskFile(entry.getKey()))) {
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        unwritten.clear();
    }

    /**
     * Flushes, then stops using the disk cache.
     */
    synchronized void close() {
        flush();
        // After this, add still fills memory and the pending map, but nothing reaches disk.
        closed = true;
    }

    private File diskFile(String url) {
        try {
            return new File(diskCacheDir, URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
