/*
 * Keeps rounded contact header bitmaps in memory, keyed by URL, and writes downloaded header bytes
 * into the contact store. loadImage serves a live cached bitmap at once. Otherwise it shows the
 * stored bytes if there are any and starts an AddressLoadThread for the URL. storeEntity gives
 * that thread access to the private saveEntity. The map holds SoftReferences, so the garbage
 * collector may clear bitmaps, and a cleared entry is rebuilt like a miss.
 */
package com.galronix.gui.activity.space;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galronix.common.util.ImageUtils;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.ResourceItem;

import java.lang.ref.SoftReference;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class BitmapAddrCache extends Activity {

    /**
     * Maps a URL, or the DEFAULT_IMAGE_URL key, to a SoftReference of a bitmap. A reference whose
     * bitmap was cleared counts as a miss.
     */
    private HashMap softRefMap;
    /**
     * Only the Context constructor sets this, and saveEntity writes through it.
     */
    private ContactDao entityStore;
    public Handler handler;

    /**
     * Handler() binds to the current thread's Looper, so this object has to be built on a thread
     * that has one, such as the main thread.
     */
    public BitmapAddrCache() {
        this.handler = new Handler();
        softRefMap = new HashMap();
    }

    public BitmapAddrCache(Context context) {
        this.handler = new Handler();
        softRefMap = new HashMap();
        entityStore = new ContactDao(context);
    }

    // lets the loader thread store downloaded image data
    static void storeEntity(BitmapAddrCache cache, byte[] data, String userId) {
        cache.saveEntity(data, userId);
    }

    @SuppressWarnings("unchecked")
    private synchronized void saveEntity(byte[] data, String userId) {
        ResourceItem entity = new ResourceItem();
        entity.setUserHead(data);
        entity.setUserId(userId);
        entityStore.updateContact(entity);
    }

    @SuppressWarnings("unchecked")
    public final void loadImage(ImageView imageView, String url, String basePath, byte[] data, String userId,
                                ImageLoadCallback callback, Context context) {
        // With an empty URL, the default header is decoded, rounded and cached. This happens both
        // when the key is missing and when its reference was cleared.
        if (TextUtils.isEmpty(url)) {
            // Every empty-url call shares one default picture under a single key. This path calls
            // the callback without a null check, so a caller with an empty url must pass one.
            SoftReference soft = (SoftReference) softRefMap.get("DEFAULT_IMAGE_URL");
            if (soft != null) {
                if (soft.get() != null) {
                    callback.onImageLoaded(imageView, (Bitmap) soft.get(), url);
                } else {
                    Bitmap operBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.student_header);
                    Bitmap showBitmap = ImageUtils.toRoundedBitmap(operBitmap);
                    putBitmap("DEFAULT_IMAGE_URL", showBitmap);
                    callback.onImageLoaded(imageView, showBitmap, url);
                }
            } else {
                Bitmap operBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.student_header);
                Bitmap showBitmap = ImageUtils.toRoundedBitmap(operBitmap);
                putBitmap("DEFAULT_IMAGE_URL", showBitmap);
                callback.onImageLoaded(imageView, showBitmap, url);
            }
        } else {
            // A hit needs both the key and a live bitmap. A cleared reference falls through to the
            // stored bytes and a new download.
            if (softRefMap.containsKey(url)) {
                Bitmap reference = (Bitmap) ((SoftReference) softRefMap.get(url)).get();
                if (reference != null) {
                    // Without a callback, a hit is written straight into the view.
                    if (null != callback) {
                        callback.onImageLoaded(imageView, reference, url);
                    } else {
                        imageView.setImageBitmap(reference);
                    }
                    return;
                }
            }
            // Bytes stored with the contact are shown at once; the download below still runs and
            // shows the fresh picture.
            if (null != data && data.length > 0) {
                Bitmap operBitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                Bitmap bitmap = ImageUtils.toRoundedBitmap(operBitmap);
                putBitmap(url, bitmap);
                callback.onImageLoaded(imageView, bitmap, url);
            }

            // A download starts for every non-empty url not served from memory, even when stored
            // bytes were just shown.
            AddressLoadThread addressLoadThread = new AddressLoadThread(this, basePath, url, userId, context,
                    callback, imageView);
            addressLoadThread.start();
        }
    }

    @SuppressWarnings("unchecked")
    public final void putBitmap(String url, Bitmap bitmap) {
        // Nothing is stored under a null or empty key or as a null bitmap.
        if ((null == url) || TextUtils.isEmpty(url) || null == bitmap)
            return;
        SoftReference soft = new SoftReference(bitmap);
        softRefMap.put(url, soft);
    }

}
