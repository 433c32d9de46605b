/*
 * Click listener for the next-step registration screen. The get-code button goes to
 * onGetCodeClicked and the register button to onRegisterClicked; clicks from any other view are
 * ignored.
 */
package com.galronix.gui.activity.login;

import android.view.View;

import com.galronix.gui.activity.R;

final class ParentRegNextClickListener implements View.OnClickListener {
	
	private ParentRegNextStepActivity activity;
	
	ParentRegNextClickListener(ParentRegNextStepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
			// 请求验证码
			case R.id.get_validate_code:
				ParentRegNextStepActivity.onGetCodeClicked(activity);
				break;
			// 注册
			case R.id.parent_reg_bt:
				ParentRegNextStepActivity.onRegisterClicked(activity);
				break;
		}
	}
	
}
