/*
 * Downloads the image at path off the calling thread and sends the decoded bitmap to the
 * activity's handler as message code 100.
 */
package com.galronix.gui.activity.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.galronix.common.util.CommonUtils;

final class ImageLoadThread extends Thread{
	
	private ImageDragScale activity;
	private String path;
	
	public ImageLoadThread(ImageDragScale activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public final void run(){
		byte[] bs = CommonUtils.downloadBytes(this.path);
		// A failed download returns null bytes and sends nothing, so the image view stays empty.
		if(bs!=null){
			Bitmap bm = BitmapFactory.decodeByteArray(bs, 0, bs.length);
			Message msg = new Message();
			msg.what = 100;
			msg.obj = bm;
			activity.imageHandler.sendMessage(msg);
		}
	}
	
}
