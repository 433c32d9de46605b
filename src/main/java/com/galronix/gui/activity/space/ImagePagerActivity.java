package com.galronix.gui.activity.space;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

// 照片详情的Activity
public class ImagePagerActivity extends BaseActivity {
	private static final String STATE_POSITION = "STATE_POSITION";// 保存当前位置的键

	private ViewPager viewPager; //ViewPager的实例化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		Bundle bundle = getIntent().getExtras();
		// The album grid sends the URLs of all its pictures and the position of the one tapped.
		String[] imageUrls = bundle.getStringArray( "space_orgial_urls");
		int pagerPosition = bundle.getInt("space_image_position", 0);

		// A position saved by a recreated instance overrides the one passed in the intent.
		if (savedInstanceState != null) {// 读取上次保存下来的位置
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// 设置图片显示选项
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// displayOptions is built above, before the adapter exists, so it is set by the time pages
		// start loading.
		viewPager = (ViewPager) findViewById(R.id.pager);

		// adapter的实例化
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(pagerPosition);
	}

	/**
	 * Read by ImagePagerAdapter for every page it loads.
	 */
	DisplayImageOptions displayOptions;// 图片显示选项

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Besides the base state, the current page index is saved. onCreate reads it back under the
		// same key.
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@Override
	public final void initViews() {
		
	}

	@Override
	public final void initData() {
		
	}

	@Override
	public final void initListeners() {
		
	}

	@Override
	public final void initIntent() {
		
	}

}
