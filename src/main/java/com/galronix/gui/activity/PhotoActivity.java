/*
 * Shows a photo whose path arrives in the "file_image_path" extra and loads it with
 * BitmapLoadTask. The send and cancel buttons share one PhotoDoneClickListener.
 */
package com.galronix.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PhotoActivity extends Activity {

	ImageView		photoView	= null;
	private Button			sendButton	= null;
	private Button			cancelButton	= null;
	ProgressBar		loadingBar	= null;
	private final View.OnClickListener	clickListener	= new PhotoDoneClickListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		photoView = (ImageView) findViewById(R.id.c_photo_imageView);
		loadingBar = (ProgressBar) findViewById(R.id.c_photo_loading_viwer);

		// 完成Button
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(clickListener);

		// 取消Button
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		// getExtras() must be non-null, so starting this screen without any extras throws
		// NullPointerException.
		String path = (String) intent.getExtras().get("file_image_path");

		// 判断文件地址
		if (path != null && !"".equals(path)) {
			// A null or empty path starts no load, and the image view stays as the layout defines
			// it.
			new BitmapLoadTask(this).execute(new String[] { path });
		}

	}
}
