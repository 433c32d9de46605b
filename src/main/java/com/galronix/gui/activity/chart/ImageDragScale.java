/*
 * Shows one image and lets the user drag and pinch-zoom it. onCreate reads the screen size, then
 * takes one of two paths. It either decodes a local file named by the "image_file_show" extra, or
 * hands the "image_content_path" URL to ImageLoadThread through TaskExecutor. The loader sends the
 * bitmap to imageHandler, which scales it to the stored screen size and sets it on imageView.
 * Touches on the image go to ImageMatrixTouchListener.
 */
package com.galronix.gui.activity.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galronix.common.concurrent.TaskExecutor;
import com.galronix.common.util.ImageUtils;
import com.galronix.gui.activity.R;

/**
 * 图片拖动缩放
 *
 */
public class ImageDragScale extends Activity {
	/**
	 * These fields are package-private because ImageDragScaleHandler reads them. The screen size
	 * must be set in onCreate before a downloaded bitmap arrives.
	 */
	ImageView imageView;
	int screenWidth, screenHeight;
	/**
	 * Created while the activity is constructed, so loader messages are handled on that thread's
	 * looper.
	 */
	Handler imageHandler = new ImageDragScaleHandler(this);
	public void finish_dialog(View v){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_scale_main);
		imageView = (ImageView) findViewById(R.id.img);
		//获取屏幕宽度,高度
		WindowManager windowManager = getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Any exception, including a null extras bundle, is swallowed. It also skips attaching the
		// touch listener, so the image cannot be moved.
		try{
			//如果是已经下载到本地指定文件夹的情况
			if(getIntent().getExtras().get("image_file_show")!=null){
				Bitmap bm = BitmapFactory.decodeFile((String) getIntent().getExtras().get("image_file_show"));
				//按比例缩放	
				bm = ImageUtils.scaleBitmap(bm, screenWidth, screenHeight);
				imageView.setImageBitmap(bm);
			//如果是需要下载图片或者不是"image_file_show"的情况
			}else {
				if(this.getIntent().getExtras().get("image_content_path")!=null){					
					final String imageUrl = (String) this.getIntent().getExtras().get("image_content_path");
					TaskExecutor.execute(new ImageLoadThread(this,imageUrl));
				}
			}
			imageView.setOnTouchListener(new ImageMatrixTouchListener(this));
		}catch(Exception e){
			
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, including back after finishing, so no key is reported as
		// handled.
		return false;
	}

	/*
	 * 拖动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		imageView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
