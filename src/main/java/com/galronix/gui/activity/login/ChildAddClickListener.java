package com.galronix.gui.activity.login;

import android.view.View;

/** 
 * ClassName: ChildAddClickListener<br/> 
 * Function: 子女添加点击事件处理类<br/> 
 */
final class ChildAddClickListener implements View.OnClickListener {
	
	/**  所应用的Activity **/
	private ChildAddActivity activity;
	
	ChildAddClickListener(ChildAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Validation and submission live in ChildAddActivity.validateChild. This listener only
		// forwards the click.
		ChildAddActivity.validateChild(activity);
	}
	
}
