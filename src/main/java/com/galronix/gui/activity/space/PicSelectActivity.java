/*
 * Shows the albums returned by ImageLoaderHolder.loadImages in a grid, and sends taps to
 * PicItemClickListener. The holder is initialized with the application context before the albums
 * are read, and the activity registers itself with AyeduAPPClose.
 */
package com.galronix.gui.activity.space;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galronix.common.util.AyeduAPPClose;
import com.galronix.gui.activity.R;

import java.util.List;

/**
 * 选择本地图片相册
 * 
 * 
 */
public class PicSelectActivity extends Activity {
	private GridView gridView;
	private ImageBucketAdapter gridAdapter;
	List buckets;
	private ImageLoaderHolder imageManager;
	public static int maxCount = 2;

	public void cancel_select_pic_click(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		this.imageManager = ImageLoaderHolder.getInstance();
		this.imageManager.init(getApplicationContext());
		AyeduAPPClose.getInstance().addActivity(this);
		// The album list is taken before the adapter is built, which receives it in its
		// constructor.
		this.buckets = this.imageManager.loadImages(false);

		this.gridView = ((GridView) findViewById(R.id.gridview));
		this.gridAdapter = new ImageBucketAdapter(this, this.buckets);
		this.gridView.setAdapter(this.gridAdapter);
		this.gridView.setOnItemClickListener(new PicItemClickListener(this));
	}
}
