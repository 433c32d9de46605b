package com.galronix.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galronix.common.util.AyeduAPPClose;
import com.galronix.common.util.LoadingDialog;

/**
 * Base for screens. onCreate calls initViews, initIntent, initListeners and initData in that
 * order, after setLayout. It never calls setContentView itself, so setLayout or initViews must
 * do it before the back-button lookups.
 */
public abstract class BaseActivity extends Activity {

	private LoadingDialog	loadingDialog;
	private View.OnClickListener	clickListener	= new CloseActivityClickListener(this);
	public ImageLoader		imageLoader		= ImageLoader.getInstance();

	/**
	 * Only a Button or TextView gets the close listener. A null view or any other view is ignored.
	 */
	private void bindClickListener(View button) {
		if (button != null) {
			if (button instanceof Button) {
				Button btn = (Button) button;
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}
			} else if (button instanceof TextView) {
				TextView btn = (TextView) button;
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}
			}
		}
	}

	public abstract void initViews();

	/**
	 * 消息处理，子类可覆盖
	 * 
	 * @param text
	 *            消息内容.
	 */
	public void showMessage(String text) {
	}

	public abstract void initData();

	public abstract void initListeners();

	public void initIntent() {
	}

	/**
	 * Screens that set their content view here instead of in initViews override this. It runs
	 * before initViews.
	 */
	public void setLayout() {
	}

	/**
	 * Leaves the screen the way the title back button does.
	 */
	protected void goBack() {
		onBeforeClose();
		finish();
	}

	protected void onBeforeClose() {

	}

	/**
	 * The dialog is created once, on first use, and reused after that.
	 */
	public final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	public final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout();
		initViews();
		initIntent();// 获取待显示数据
		initListeners();
		initData();// 页面初始化-显示数据
		// Screens without either back id get no close handler.
		bindClickListener(this.findViewById(R.id.back_bt_bar));
		bindClickListener(this.findViewById(R.id.title_back_bt_all));
		AyeduAPPClose.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy, so the dialog does not leak the destroyed activity's
		// window.
		hideLoading();
		super.onDestroy();
	}

}
