/*
 * Lets the user pick courses, an exam, a class or child and, for teachers, a class member, then
 * requests a score analysis. The lifecycle hooks depend on each other's order. initViews sets app,
 * which initIntent reads. initIntent creates the popups, map and lists that initData fills.
 * AnalyseClickListener and AnalyseHandler work directly on the package-private fields, and
 * onSelected stores the item chosen in each popup.
 */
package com.galronix.gui.activity.score;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloRequest;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.CheckableItem;
import com.galronix.gui.adapter.OnSelectedListener;
import com.galronix.gui.adapter.QueryItemAdapter;
import com.galronix.gui.widget.SpinnerPopup;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ScoreAnalyseActivity extends BaseActivity  implements OnSelectedListener {

	AyeduApplication app;
	
	TextView courseView;
	private TextView examView;
	private TextView classView;
	private TextView studentView;
	private Button trendAnalyseButton;
	private Button biasAnalyseButton;
	
	private LinearLayout panel;
	private TextView titleView;
	
	/**
	 * The selected* fields are set in onSelected and read by the click listener when it builds the
	 * analysis request.
	 */
	SpinnerPopup classListPopup;
	CheckableItem selectedClass;
	private List classList;	
	
	List memberList;
	SpinnerPopup memberListPopup;
	CheckableItem selectedMember;
	
	List examList;
	SpinnerPopup examListPopup;
	CheckableItem selectedExam;
	
	/**
	 * Maps a class id to its members, each list headed by a "-1" no-select item. Entries come
	 * either from the local store in loadMemberLists or later from StudentLoadTask.
	 */
	Map memberListsByClass;
	
	private ContactDao dataLoader;
	
	List typeList;
	AlertDialog typeDialog;
	QueryItemAdapter typeAdapter;
	
	// 1：偏科分析 2：趋势分析
	int analyseType = -1;
	
	LinearLayout graphView;
	/**
	 * Nineteen fully opaque ARGB colours.
	 */
	final int[] chartColors = new int[] {
		    // graph colors
		    0xFFE9573E, 0xFFE256F3, 0xFFB543C3, 0xFF5C6EF3, 0xFF2F44DE,
		    0xFF5CC3FC, 0xFF1989BD, 0xFF50ECC5, 0xFF36CCA3, 0xFF59EC6E,
		 // graph colors
		    0xFF2DC943, 0xFF9DF36E , 0xFF67CE2E, 0xFFFFCE55, 0xFFDEAC2F,
		    0xFFE87A4E, 0xFFCE5424, 0xFFB9B9B9, 0xFF5F5F5F};
	
	@Override
	public final void initViews() {
		setContentView(R.layout.score_analyse_page);
		app = (AyeduApplication)getApplication();
	}

	@Override
	public final void initData() {
		PomeloRequest.requestSchoolCourses(app, handler);
		PomeloRequest.requestExamTypes(app, handler);
		
		classList = new ArrayList();
		// For parents the list holds children, with childId as the value; for teachers it holds
		// classes. For students it stays empty, and their panel is hidden in initIntent.
		if(app.isParent()){
			for(LabeledItem item:(List<LabeledItem>)app.getAccountList()){
				classList.add(new CheckableItem(item.childId, item.label));
			}
		}else if(app.isTeacher()){
			for(LabeledItem item:(List<LabeledItem>)app.getAccountList()){
				classList.add(new CheckableItem(item.classId, item.label));
			}
			
			// Walks classList, so it must run after the list is filled.
			loadMemberLists();
		}
		
		classListPopup.setItems(classList, 0);
	}

	@Override
	public final void initListeners() {
		courseView.setOnClickListener(clickListener);
		examView.setOnClickListener(clickListener);
		classView.setOnClickListener(clickListener);
		studentView.setOnClickListener(clickListener);
		trendAnalyseButton.setOnClickListener(clickListener);
		biasAnalyseButton.setOnClickListener(clickListener);
	}

	@Override
	public final void initIntent() {
		courseView = (TextView)findViewById(R.id.analyse_cousre_view);
		examView = (TextView)findViewById(R.id.analyse_exam_view);
		classView = (TextView)findViewById(R.id.analyse_class_or_child_view);
		studentView = (TextView)findViewById(R.id.analyse_stu_view);
		trendAnalyseButton = (Button)findViewById(R.id.qushi_analyse_bt);
		biasAnalyseButton = (Button)findViewById(R.id.pianke_analyse_bt);
		panel = (LinearLayout)findViewById(R.id.analyse_panel);
		titleView = (TextView)findViewById(R.id.titlebar_main_title);
		
		panel.setVisibility(View.VISIBLE);
		classView.setHint(getString(R.string.select_class_info));
		if(app.isParent()){
			studentView.setVisibility(View.GONE);
			classView.setHint(getString(R.string.select_child_info));
		}else if(app.isStudent()){
			panel.setVisibility(View.GONE);
		}
		
		// The second argument is the type handed back to onSelected: 1 class or child, 2 class
		// member, 3 exam.
		classListPopup = new SpinnerPopup(this, 1);
		classListPopup.setSelectListener(this);
		
		memberListPopup = new SpinnerPopup(this, 2);
		memberListPopup.setSelectListener(this);
		
		examListPopup = new SpinnerPopup(this, 3);
		examListPopup.setSelectListener(this);
		
		memberListsByClass = new HashMap();
		
		dataLoader = new ContactDao(this);
		
		typeList = new ArrayList();
		
		graphView = (LinearLayout)findViewById(R.id.anayse_graph_view0);
	}
	
	private View.OnClickListener clickListener =  new AnalyseClickListener(this);
	
	
	
	/**
	 * pendingClassIds maps each request's send order to its class id. pendingCount counts the
	 * requests sent, and pendingIndex counts the 1009 replies already handled.
	 */
	Map pendingClassIds = new HashMap();
	int pendingIndex = 0;
	private int pendingCount = 0;
	
	// uses the locally stored members, otherwise requests them and remembers the class id by request order
	private void loadMemberLists(){
		List subList;
		for(CheckableItem item:(List<CheckableItem>)classList){
			// Members come from the local store first, and only classes with none stored are
			// requested. For example, with class A stored and classes B and C not, pendingClassIds
			// becomes {0:B, 1:C}, and the first 1009 reply fills B.
			subList = dataLoader.queryUsersByClass(item.value);
			if(subList.isEmpty()){
				pendingClassIds.put(pendingCount, item.value);
				
				try {
					dataLoader.requestBookMemberList(ScoreAnalyseActivity.this,
							app.getUserName(), "0", item.value, handler);
				} catch (JSONException e) {
				}
				pendingCount++;
				continue;
			}
			
			// Stored members get the same "-1" no-select header that StudentLoadTask adds to
			// fetched ones.
			List<CheckableItem> subUsers = new ArrayList();
			subUsers.add(new CheckableItem("-1", getString(R.string.no_select)));
			for(User user:(List<User>)subList){
				subUsers.add(new CheckableItem(user.userId, user.displayName));
			}
			
			memberListsByClass.put(item.value, subUsers);
		}
	}
	
	@Override
	public final void onSelected(int position, int type) {
		// Type 1 is a class or child. For a teacher, the member popup is reloaded with that
		// class's list, which is null if it has not arrived yet. For a parent, the selected value
		// is the child id, which is later sent as username.
		if(type == 1){
			selectedClass = (CheckableItem)classList.get(position);
			if(app.isTeacher()){
				memberListPopup.setItems((List)memberListsByClass.get(selectedClass.value), 0);
			}
			classView.setText(selectedClass.label);
		}else if(type == 2){
			// memberList is set by the student view click, so position indexes that list.
			selectedMember = (CheckableItem)memberList.get(position);
			studentView.setText(selectedMember.label);
		}else if(type == 3){
			// examList is set by ExamListLoadTask when the exam reply is parsed.
			selectedExam = (CheckableItem)examList.get(position);
			examView.setText(selectedExam.label);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new AnalyseHandler(this);
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume.
		titleView.setText(getString(R.string.main_kaoshi_analyse));
	}
}
