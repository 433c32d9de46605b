/*
 * Pager adapter with one page per image URL that reads the image loader and display options from
 * the owning activity. Each page is inflated fresh in instantiateItem and removed in destroyItem.
 * The inflated layout itself is the page key, which isViewFromObject matches by equals. Pager
 * state is neither saved nor restored.
 */
package com.galronix.gui.activity.space;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galronix.gui.activity.R;

// # 这个类是照片详情的Adapter
final class ImagePagerAdapter extends PagerAdapter {

	private String[] imageUrls;   // 图片的链接数组
	ImagePagerActivity activity;   // 图片详情的Activity
	private LayoutInflater inflater; // Inflater实例，用于获得布局文件Xml的View
	
	/**
	 * ImagePagerAdapter的构造函数
	 * @param String[] imagUrls，activity
	 */
	ImagePagerAdapter(ImagePagerActivity activity, String[] imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.inflater = activity.getLayoutInflater();
	}

	// 删除给定视图组中位置所指定的视图或者是子视图
	@Override
	public final void destroyItem(ViewGroup view, int position, Object obj) {
		((ViewPager) view).removeView((View) obj);
	}

	// 元素完结显示
	@Override
	public final void finishUpdate(View container) {
		
	}

	// 获取图片连接的个数
	@Override
	public final int getCount() {
		// One page per URL.
		return imageUrls.length;
	}

	// 使指定的给定视图组中的指定位置的页面显示
	@Override
	public final Object instantiateItem(ViewGroup view, int position) {
		// Inflated with attachToRoot false and then added by hand at index 0 below, so the view is
		// attached only once.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image_viwer);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading_viwer);
		
		// 加载图片
		activity.imageLoader.displayImage(imageUrls[position], imageView,
				activity.displayOptions, new PagerImageLoadingListener(this, spinner));

		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	// 确定两个参数是否相等
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view.equals(obj);
	}

	// 恢复视图组中的状态显示
	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	// 保存暂停时视图组显示的状态.
	@Override
	public final Parcelable saveState() {
		// Returning null means no pager state is kept across a restore.
		return null;
	}

	// 视图开始显示
	@Override
	public final void startUpdate(View container) {
		
	}
}
