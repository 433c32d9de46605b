/*
 * Image-loading callback for one pager page. It shows that page's spinner when loading starts and
 * hides it when loading completes or fails. A failure also shows a short toast. The adapter is
 * held only to reach its activity as the toast's context.
 */
package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

// # 照片加载的监听,控制加载进度条的显示
final class PagerImageLoadingListener extends SimpleImageLoadingListener {

	private ImagePagerAdapter pagerAdapter;
	private final ProgressBar progressBar;

	// 构造函数
	PagerImageLoadingListener(ImagePagerAdapter imagePagerAdapter,
			final ProgressBar spinner) {
		this.pagerAdapter = imagePagerAdapter;
		this.progressBar = spinner;
	}

	// 照片加载成功后的回调函数
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	// 照片加载失败后的回调函数
	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		// The failure reason is not shown; every failure gets the same message.
		Toast.makeText(pagerAdapter.activity, "图片加载失败", Toast.LENGTH_SHORT)
				.show();

		progressBar.setVisibility(View.GONE);
	}

	// 照片加载开始前的回调函数
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}
}
