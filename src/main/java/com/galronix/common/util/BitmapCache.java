/*
 * Static LRU cache of bitmaps; when the total size in bytes passes the limit, the least recently
 * used entries are dropped.
 */
package com.galronix.common.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded avatars by key, bounded to an eighth of the heap.
 */
public final class BitmapCache {

    private static final String DEFAULT_HEADER_KEY = "DEFAULT_USER_HEADER";

    /**
     * The limit is in bytes because sizeOf returns bytes; for example, a 256 MB heap gives a 32 MB
     * cache.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per row times rows gives the pixel memory of the bitmap.
            return value.getRowBytes() * value.getHeight();
        }
    };

    private BitmapCache() {
    }

    /**
     * Returning null for a null key avoids LruCache, which rejects null keys.
     */
    public static Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return CACHE.get(key);
    }

    /**
     * A null key or bitmap is ignored rather than passed to LruCache.
     */
    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    /**
     * Null until some caller has stored a bitmap under DEFAULT_HEADER_KEY.
     */
    public static Bitmap getDefaultHeader() {
        return get(DEFAULT_HEADER_KEY);
    }
}
