/*
 * Static Android bitmap helpers: build a gallery-pick intent, decode images from a content URI,
 * bytes or a file, shrink them, encode them as JPEG or PNG, write them to files, turn them into
 * Base64 text and round their corners. Shrinking has two stages that several methods chain. First
 * decodeSampled or decodeSampledFile reads only the bounds and decodes with an integer
 * inSampleSize. Then compressToMaxKb or compressBelow100Kb steps the JPEG quality down to a size
 * limit and decodes the result back into a bitmap. The only shared state is the logger, used by
 * loadBitmap.
 */
package com.galronix.common.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.galronix.common.log.Logger;
import com.galronix.common.log.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    private static final Logger LOGGER = LoggerFactory.getInstance();

    /**
     * The picker is limited to external images of any image MIME type; a result's URI can be
     * passed to loadBitmap.
     */
    public static Intent createPickImageIntent() {
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Returns null when opening or decoding throws; the message is logged and nothing is rethrown.
     */
    public static Bitmap loadBitmap(final ContentResolver contentResolver, final Uri imageUri) {
        Bitmap bitmap = null;
        try {
            final InputStream inputStream = contentResolver.openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
        }
        return bitmap;
    }

    /**
     * Round-trips the bitmap through JPEG bytes so it can be decoded again with downsampling. Wide
     * images are measured against w, tall ones against h, and square ones are never downsampled.
     * The sample size is the truncated ratio, so w and h are rough targets: 1000x600 with w = 480
     * gives 1000 / 480 = 2.08, so 2, about 500x300.
     */
    public static Bitmap decodeSampled(Bitmap bmp, float w, float h) {
        int scale = 1;// 1:不缩放
        // 尺寸流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        // Integer KB: only encodings of at least 1025 * 1024 bytes are redone at quality 50, and
        // those bytes are used whatever their size.
        if ((out.toByteArray().length / 1024) > 1024) {
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只返回图像大小无需返回实例
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options);

        options.inJustDecodeBounds = false;
        // 记录原图尺寸
        int outWidth = options.outWidth, outHeight = options.outHeight;
        if (outWidth > outHeight) {
            // 原图是宽图，以宽为基准
            if (outWidth > w) {
                // 宽度需要缩放
                scale = (int) (options.outWidth / w);
            }

        } else if (outWidth < outHeight) {
            // 原图是长图，以长为基准
            if (outHeight > h) {
                //长度需要缩放
                scale = (int) (options.outHeight / h);
            }

        }

        options.inSampleSize = scale > 0 ? scale : 1;
        // The bounds decode consumed the previous stream, so a new one over the same bytes is
        // needed.
        isBm = new ByteArrayInputStream(out.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, options);
    }

    /**
     * The first attempt is quality 50. While the result is over maxSizeByKb (integer KB), retries
     * use quality 100, 90, … 0; the quality-0 result is kept even when it is still over.
     */
    private static Bitmap compressToMaxKb(Bitmap bitmap, int maxSizeByKb) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        int per = 100;
        while ((out.toByteArray().length / 1024) > maxSizeByKb && per >= 0) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, per, out);
            per -= 10;
        }

        // The decoded bitmap keeps the original dimensions with the compression loss baked in; the
        // KB limit applies to the JPEG bytes, not to the bitmap's memory.
        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static Bitmap scaleBitmap(Bitmap image, int newWidth, int newHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        Matrix matrix = new Matrix();
        // Both axes use the width ratio, so the aspect ratio is kept: 800x600 with newWidth 400
        // gives 400x300.
        float scaleWidth = ((float) newWidth) / width;
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
    }

    /**
     * Samples toward 480x800 and replaces the file at path with a quality-100 JPEG; write errors
     * are printed and swallowed, and the bitmap passed in is returned, not the sampled one.
     */
    public static Bitmap saveScaled(Bitmap bmp, String path) {
        Bitmap scaled = decodeSampled(bmp, 480f, 800f);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, false));
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static String compressedBase64(Bitmap bmp) {

        // The 80 KB bound applies to this intermediate JPEG; the Base64 text comes from a fresh
        // quality-100 encoding of the decoded result.
        bmp = compressToMaxKb(bmp, 80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Null when the file can't be read or is read only partly; Base64.DEFAULT output includes line
     * breaks.
     */
    public static String fileToBase64(String path) {
        String base64 = null;
        byte[] data = null;
        File localFile = new File(path);
        // 读取图片字节数组 
        try {
            data = readFileBytes(localFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data != null) {
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        }
        return base64;
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Null for a null file or when the stream ends before the array is full; an empty file gives
     * an empty array, since the loop never runs and 0 >= 0.
     */
    public static byte[] readFileBytes(File f) throws IOException {
        byte[] data = null;
        if (f != null) {
            FileInputStream fis = new FileInputStream(f);
            int fileSize = (int) f.length();
            if (fileSize <= Integer.MAX_VALUE) {
                byte[] buffer = new byte[fileSize];
                int offset = 0;
                int numRead;
                // read may return fewer bytes than asked, so reading continues from offset until
                // the buffer is full or read returns -1.
                while (offset < buffer.length
                        && (numRead = fis.read(buffer, offset, buffer.length - offset)) >= 0) {
                    offset += numRead;
                }

                // 只有完整读取时才返回数据
                if (offset >= buffer.length) {
                    fis.close();
                    data = buffer;
                }
            }
        }
        return data;
    }

    /**
     * Tries quality 100 first, then 50, 40, … 0, until the JPEG is at most 100 KB; the quality-0
     * result is kept even when it is still over.
     */
    private static Bitmap compressBelow100Kb(Bitmap bitmap, int w, int h) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int per = 50;
        while ((out.toByteArray().length / 1024) > 100 && per >= 0) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, per, out);
            per -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Like saveScaled, but samples toward 100x100 for a small preview file; the bitmap passed in
     * is returned.
     */
    public static Bitmap saveThumbnail(Bitmap bmp, String path) {
        Bitmap scaled = decodeSampled(bmp, 100f, 100f);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, false));
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Null or empty input gives null without calling the decoder.
     */
    public static Bitmap decodeBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static String jpegBase64(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Text after the last '/': "a/b/c.jpg" gives "c.jpg"; with no '/', lastIndexOf gives -1 and
     * the whole path is returned.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Samples toward 480x800, then steps the JPEG quality down to at most 60 KB and returns the
     * decoded result.
     */
    public static Bitmap createThumbnail(Bitmap bmp) {
        return compressToMaxKb(decodeSampled(bmp, 480f, 800f), 60);
    }

    /**
     * File version of decodeSampled with fixed targets 480 wide and 800 tall; the float division
     * keeps the fraction until the int cast truncates it.
     */
    public static Bitmap decodeSampledFile(String path) {
        int scale = 1;// 1:不缩放
        // 尺寸流
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只返回图像大小无需返回实例
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        // 记录原图尺寸
        int outWidth = options.outWidth, outHeight = options.outHeight;
        int w = 480;
        int h = 800;
        if (outWidth > outHeight) {
            // 原图是宽图，以宽为基准
            if (outWidth > w) {
                // 宽度需要缩放
                scale = (int) (options.outWidth / (float) w);
            }

        } else if (outWidth < outHeight) {
            // 原图是长图，以长为基准
            if (outHeight > h) {
                //长度需要缩放
                scale = (int) (options.outHeight / (float) h);
            }

        }

        options.inSampleSize = scale > 0 ? scale : 1;
        final Bitmap fBitmap = BitmapFactory.decodeFile(path, options);
        // The result is decoded from a JPEG of at most 100 KB, unless even quality 0 was larger.
        return compressBelow100Kb(fBitmap, 50, 100);
    }

    /**
     * Shrinks the picture at path (decodeSampledFile) and writes it back there as JPEG. Returns
     * the path.
     */
    public static String compressImage(String path) {
        Bitmap bitmap = decodeSampledFile(path);
        try {
            // append is false, so the original file is replaced by the shrunk JPEG; on failure the
            // path is still returned.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path, false));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * PNG is lossless, so the quality value is ignored, and transparency is kept.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @return 圆角图片
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Clearing to transparent first leaves everything outside the rounded rectangle
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination is drawn, so the bitmap shows
        // inside the 12-pixel-radius rectangle and the corners stay clear; the mask color matters
        // only for its full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
