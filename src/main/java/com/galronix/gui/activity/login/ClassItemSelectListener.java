/*
 * Reacts to a grade being picked in the spinner. It reads the ListItem at that position from
 * gradeAdapter, stores it as currentGrade, and then calls onGradeSelected with it.
 */
package com.galronix.gui.activity.login;

import android.view.View;
import android.widget.AdapterView;

import com.galronix.model.entity.ListItem;

/** 
 * ClassName: ClassItemSelectListener<br/> 
 * Function: 初始化年级下拉项事件<br/> 
 */
final class ClassItemSelectListener implements AdapterView.OnItemSelectedListener {
	
	/** 所应用到的Activity **/
	private ClassAddActivity activity;
	
	ClassItemSelectListener(ClassAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
		ListItem item = (ListItem)activity.gradeAdapter.getItem(position);
		// currentGrade is set before onGradeSelected runs, so that call already sees the new
		// grade.
		activity.currentGrade = item;
		ClassAddActivity.onGradeSelected(activity, item);
	}
	
	/**
	 * Clearing the selection leaves currentGrade unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
