/*
 * Parent identity check screen. initIntent binds the name and ID card fields, wires the verify
 * button to ParentRegClickListener and builds the waiting dialog, while ParentRegHandler receives
 * the server's reply. name, idCard, verifyDialog, pomeloClient and handler are package-private so
 * that those two classes can read and set them.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.common.util.LoadingDialog;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

public class ParentRegistedActivity extends BaseActivity {
	
	/** 姓名 **/
	String name;
	/** 身份证 **/
	String idCard;
	
	/** 姓名编辑框 **/
	EditText nameEdit;
	
	/** 身份证编辑框 **/
	EditText idCardEdit;
	
	/** 验证按钮 **/
	private Button validateButton;
	
	/** 验证提示框 **/
	LoadingDialog verifyDialog = null;
	
	/** Pomelo客户端 **/
	PomeloClient pomeloClient;
	
	/** 事件处理 **/
	Handler handler = new ParentRegHandler(this);
	
	@Override
	public final void initViews() {
		setContentView(R.layout.parents_registed);
		// Shows the soft keyboard when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public final void initData() {
	}
	
	@Override
	public final void initListeners() {
	}
	
	@Override
	public final void initIntent() {
		validateButton = (Button)findViewById(R.id.registed_validate_bt);
		validateButton.setOnClickListener(new ParentRegClickListener(this));
		//等待提示框
		verifyDialog = new LoadingDialog(this, "验证中...");
		idCardEdit = (EditText)findViewById(R.id.stu_reg_id_card);
		nameEdit = (EditText)findViewById(R.id.stu_reg_name);
		
		((TextView)findViewById(R.id.titlebar_main_title)).setText(getResources().getString(R.string.parents_registe));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Puts back the last submitted name and ID card; before the first submit both fields are
		// still null.
		idCardEdit.setText(idCard);
		nameEdit.setText(name);
	}
	
	
	
	
}
