/*
 * Shows a filter screen for record status, exam type and class or child, and returns the choices
 * to the caller. Students have no class row. A parent's first child is preselected. The exam types
 * are requested from the server and come in through ScoreQueryHandler, and onExamScoreSuccess
 * passes successful replies to ScoreTypeLoadTask. query puts the selected values into an intent,
 * sets result code 101 and finishes.
 */
package com.galronix.gui.activity.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.exam.ExamActivity;
import com.galronix.gui.adapter.CheckableItem;
import com.galronix.gui.adapter.OnSelectedListener;
import com.galronix.gui.widget.SpinnerPopup;
import com.galronix.model.entity.LabeledItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 成绩查询.
 **/
public class ScoreQueryActivity extends BaseActivity implements OnSelectedListener{
	
	private TextView statusView;
	private TextView examTypeView;
	private TextView classView;
	
	private TextView examLabel;
	
	private TableRow panelRow;
	
	private TextView titleView;
	
	/**
	 * The popups and examTypeList are package-private. examTypeList is read here only in
	 * onSelected and is filled outside this class.
	 */
	SpinnerPopup classListPopup;
	SpinnerPopup statusPopup;
	SpinnerPopup examTypePopup;
	
	private List classList;
	private List statusList;
	List examTypeList;
	
	private CheckableItem selectedClass;
	private CheckableItem selectedStatus;
	private CheckableItem selectedExamType;
	
	private AyeduApplication app;
	
	@Override
	public final void initViews() {
		setContentView(R.layout.score_query_page);
		app = (AyeduApplication)getApplication();
	}

	@Override
	public final void initData() {
		// Students never see the class or child row. For the other roles, the row's label reads
		// child for parents and class for teachers.
		if(app.isStudent()){
			panelRow.setVisibility(View.GONE);
		}else{
			panelRow.setVisibility(View.VISIBLE);
			if(app.isParent()){
				examLabel.setText(getString(R.string.child_type));
			}else{
				examLabel.setText(getString(R.string.exam_class));
			}
		}
		
		// The two fixed status choices carry the values "1" and "0".
		statusList = new ArrayList();
		statusList.add(new CheckableItem("1", "录入完成"));
		statusList.add(new CheckableItem("0", "未录入"));
		
		statusPopup.setItems(statusList, 0);
		
		classList = new ArrayList();
		if(app.isParent()){
			for(LabeledItem item:(List<LabeledItem>)app.getAccountList()){
				classList.add(new CheckableItem(item.childId, item.label));
			}
			
			// A parent's first child is preselected, so this needs at least one account entry; an
			// empty list makes get(0) throw IndexOutOfBoundsException.
			selectedClass = (CheckableItem)classList.get(0);
			classView.setText(selectedClass.label);
		}else if(app.isTeacher()){
			for(LabeledItem item:(List<LabeledItem>)app.getAccountList()){
				classList.add(new CheckableItem(item.classId, item.label));
			}
		}
		
		classListPopup.setItems(classList, 0);
		
		// remote exam information
		PomeloRequest.requestExamTypes(app, handler);
	}

	@Override
	public final void initListeners() {
		// view listener
		statusView.setOnClickListener(clickListener);
		examTypeView.setOnClickListener(clickListener);
		classView.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		statusView = (TextView)findViewById(R.id.score_query_status_view);
		examTypeView = (TextView)findViewById(R.id.score_query_exam_type);
		classView = (TextView)findViewById(R.id.score_query_class_view);
		panelRow = (TableRow)findViewById(R.id.score_quer_panel);
		examLabel = (TextView)findViewById(R.id.score_exam_label);
		titleView = (TextView)findViewById(R.id.titlebar_main_title);
	 
		// The second argument is the type passed back to onSelected: 1 status, 2 class, 3 exam
		// type. This numbering differs from ScoreAnalyseActivity's.
		classListPopup = new SpinnerPopup(this, 2);
		classListPopup.setSelectListener(this);
		
		statusPopup = new SpinnerPopup(this, 1);
		statusPopup.setSelectListener(this);
		
		examTypePopup = new SpinnerPopup(this, 3);
		examTypePopup.setSelectListener(this);
	}
	
	/**
	 * Replies that are not a success are dropped, so the exam-type popup keeps its current items.
	 */
	void onExamScoreSuccess(JSONObject json) {
		if (CommonUtils.isSuccess(json)) {
			new ScoreTypeLoadTask(this).execute(json);
		}
	}

	// process click event
	private View.OnClickListener clickListener = new ScoreQueryClickListener(this);
	
	// handler message
	@SuppressLint("HandlerLeak")
	private Handler handler = new ScoreQueryHandler(this);

	/**
	 * Any filter left unselected is sent as "". ExamActivity is only the intent's target class;
	 * the caller receives the intent with result code 101 when this activity finishes.
	 */
	public void query(View view){
		Intent intent = new Intent(this, ExamActivity.class);
		intent.putExtra("exam_status", selectedStatus==null?"":selectedStatus.value);
		intent.putExtra("exam_class", selectedClass==null?"":selectedClass.value);
		intent.putExtra("exam_type", selectedExamType==null?"":selectedExamType.value);
		setResult(101, intent);
		finish();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		titleView.setText(getString(R.string.exam_query));
	}

	@Override
	public void onSelected(int position, int type) {
		// The position indexes the list that matches each popup's type number from initIntent.
		if(type==1){
			selectedStatus = (CheckableItem)statusList.get(position);
			statusView.setText(selectedStatus.label);
		}else if(type==2){
			selectedClass = (CheckableItem)classList.get(position);
			classView.setText(selectedClass.label);
		}else if(type==3){
			selectedExamType = (CheckableItem)examTypeList.get(position);
			examTypeView.setText(selectedExamType.label);
		}
		
		
	}
}
