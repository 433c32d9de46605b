/*
 * Loads local files and remote images into ImageViews through an in-memory map of SoftReferences
 * to bitmaps. displayImage keys by the thumbnail path, or else the image path, and starts a
 * FileLoadThread on a miss. displayCachedImage keys by imagePath and starts a UrlLoadThread on a
 * miss. Both return at once on a live hit and clear the view before loading. putBitmap is the only
 * write to the map. decodeSampledFile decodes a file scaled down by a power of two until both
 * sides fit within 256 pixels.
 */
package com.galronix.gui.activity.space;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {

    private String logTag = getClass().getSimpleName();
    private HashMap softRefMap;
    /**
     * Handler() binds to the Looper of the constructing thread, so instances must be created on a
     * thread that has one.
     */
    public Handler handler;
    Context context;

    public BitmapCache() {
        this.handler = new Handler();
        this.softRefMap = new HashMap();
    }

    public BitmapCache(Context context) {
        this.context=context;
        this.handler = new Handler();
        softRefMap = new HashMap();
    }

    public static Bitmap decodeSampledFile(String filePath) throws IOException {
        // The first pass decodes only the bounds. The file is opened a second time because that
        // first decode consumed the stream.
        BufferedInputStream optionsBuf = new BufferedInputStream(
                new FileInputStream(new File(filePath)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(optionsBuf, null, options);
        optionsBuf.close();
        // The scale grows until both halved sides are at most 256. For 1000x600: scale 1 gives
        // 500x300, which is still too wide, and scale 2 gives 250x150, so scale is 2.
        int scale = 0;
        while (options.outWidth >> scale > 256 || options.outHeight >> scale > 256) {
            scale++;
        }
        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
                new File(filePath)));
        // inSampleSize is 2 to the power of scale: 4 in the example above, and 1, full size, when
        // the image already fits.
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(buf, null, options);
        buf.close();
        return bitmap;
    }

    public final void displayImage(ImageView imageView, String thumbPath,
                                   String imagePath, ImageLoadCallback callback) {
        // Without either path there is nothing to key or load.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(imagePath)) {
            Log.e(logTag, "no paths pass in");
            return;
        }
        String key;
        boolean hasThumb = false;
        // hasThumb is true exactly when a thumbnail path is given, and that path then wins as the
        // key. FileLoadThread receives both paths together with that flag.
        if (!TextUtils.isEmpty(thumbPath)) {
            hasThumb = true;
            key = thumbPath;
        } else {
            key = imagePath;
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
        }
        // On a hit the callback receives imagePath, not the key, and the view is set as well.
        if (softRefMap.containsKey(key)) {
            Bitmap bitmap = (Bitmap) ((SoftReference) softRefMap.get(key))
                    .get();
            if (null != bitmap) {
                if (null != callback) {
                    callback.onImageLoaded(imageView, bitmap, imagePath);
                }
                imageView.setImageBitmap(bitmap);
                Log.d(logTag, "hit cache");
                return;
            }
        }
        // The view is cleared so that it shows nothing, not an older picture, until the loader
        // thread delivers.
        imageView.setImageBitmap(null);
        FileLoadThread fileLoadThread = new FileLoadThread(this, hasThumb, thumbPath,
                imagePath, key, callback, imageView);
        fileLoadThread.start();
    }

    /**
     * Null or empty keys and null bitmaps are skipped, so the map never holds an entry under an
     * empty key.
     */
    public final void putBitmap(String imagePath, Bitmap bitmap) {
        if ((null == imagePath) || TextUtils.isEmpty(imagePath)
                || null == bitmap)
            return;
        SoftReference soft = new SoftReference(bitmap);
        softRefMap.put(imagePath, soft);
    }

    public final void displayCachedImage(ImageView imageView, final String url, String imagePath,
                                         ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imagePath)) {
            Log.e(logTag, "no paths pass in");
            return;
        }
        // The lookup uses imagePath only. A call with a url and an empty imagePath therefore
        // always misses and downloads, because putBitmap never stores an empty key.
        if (softRefMap.containsKey(imagePath)) {
            Bitmap bitmap = (Bitmap) ((SoftReference) softRefMap
                    .get(imagePath)).get();
            if (null != bitmap) {
                if (null != callback) {
                    callback.onImageLoaded(imageView, bitmap, imagePath);
                }
                imageView.setImageBitmap(bitmap);
                Log.d(logTag, "hit cache");
                return;
            }
        }
        imageView.setImageBitmap(null);
        UrlLoadThread urlLoadThread = new UrlLoadThread(this, url, imagePath,
                callback, imageView);
        urlLoadThread.start();
    }
}
