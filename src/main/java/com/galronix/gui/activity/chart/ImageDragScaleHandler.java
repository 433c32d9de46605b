/*
 * Receives the bitmap from ImageLoadThread on the looper thread it was built on, scales it to the
 * activity's stored screen size and shows it. Only messages with what == 100, the code the loader
 * sends, are used.
 */
package com.galronix.gui.activity.chart;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.ImageUtils;

final class ImageDragScaleHandler extends Handler{
	
	private ImageDragScale activity;
	
	ImageDragScaleHandler(ImageDragScale activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if(msg.what == 100){
			Bitmap bm = (Bitmap) msg.obj;
			//按比例缩放	
			bm = ImageUtils.scaleBitmap(bm, 
					activity.screenWidth, activity.screenHeight);
			activity.imageView.setImageBitmap(bm);
		}
	}
}
