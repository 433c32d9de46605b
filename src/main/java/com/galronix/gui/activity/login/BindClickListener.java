package com.galronix.gui.activity.login;

import android.util.Log;
import android.view.View;

import com.galronix.gui.activity.R;

/** 
 * ClassName: BindClickListener<br/> 
 * Function: 绑定手机界面点击事件<br/> 
 */
final class BindClickListener implements View.OnClickListener {
	
	/** 处理事件所在的activity **/
	private MobilePhoneBindActivity activity;
	
	BindClickListener(MobilePhoneBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			switch(v.getId()) {
				// Back falls through to the next case, so both buttons call onBeforeClose and
				// finish.
				case R.id.back_bt_bar:
					activity.finish();
					// 继续执行下一分支
				case R.id.title_next_bt:
					activity.onBeforeClose();
					activity.finish();
					break;
				case R.id.get_bind_validate_code:
					MobilePhoneBindActivity.onGetCodeClicked(activity);
					break;
				case R.id.bind_ok_bt:
					MobilePhoneBindActivity.onBindClicked(activity);
					break;
			}
		} catch (Exception e) {
			// Any exception from the calls above is only logged.
			Log.e("MobilePhoneBindActivity [",
				String.valueOf(e.getMessage()));
		}
	}
	
}
