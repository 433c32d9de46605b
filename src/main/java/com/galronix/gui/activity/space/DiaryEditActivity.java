/*
 * Shows one diary's fields for editing. initViews sets the layout, initIntent finds the title bar
 * and the three edit fields, and initData fills those fields from the intent extras. onResume sets
 * the page title. initListeners attaches nothing.
 */
package com.galronix.gui.activity.space;

import android.widget.EditText;
import android.widget.TextView;

import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

public class DiaryEditActivity extends BaseActivity {

	private TextView titleView;
	private EditText titleEdit;
	private EditText contentEdit;
	private EditText categoryEdit;

	@Override
	public final void initViews() {
		setContentView(R.layout.diary_edit_page_view);
	}

	@Override
	public final void initData() {
		// Fills the fields found in initIntent from the extras the diary list sent.
		getIntent().getExtras().get("diaryId");
		// The intent must carry extras, and these three values must be Strings or the casts throw.
		// A missing key yields null.
		String diaryTitle = (String) getIntent().getExtras().get("diaryTitle");
		String diaryCategory = (String) getIntent().getExtras().get("diaryCategory");
		getIntent().getExtras().get("diaryCategoryId");
		String diaryContent = (String) getIntent().getExtras().get("diaryContent");
	
		// The edit fields come from initIntent, so initIntent must run before initData.
		titleEdit.setText(diaryTitle);
		contentEdit.setText(diaryContent);
		categoryEdit.setText(diaryCategory);
	}

	@Override
	public final void initListeners() {
	}

	@Override
	public final void initIntent() {
		titleView = (TextView) findViewById(R.id.titlebar_main_title);
		titleEdit = (EditText) findViewById(R.id.diary_eidt_title);
		contentEdit = (EditText) findViewById(R.id.diary_eidt_content);
		categoryEdit =(EditText) findViewById(R.id.diary_eidt_category);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		titleView.setText("编辑日志");
	}
}
