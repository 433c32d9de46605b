/*
 * Builds the home screen fragment for students, teachers and parents, with a grid of seven feature
 * entries, today's attendance cards and a three-tab list of today's courses. Teachers and parents
 * also pick a class or child from a popup list, and the chosen LabeledItem drives showAccount.
 * showAccount requests attendance card data through loadCardData and today's course list, and both
 * requests are handed the shared MessageHandler. The listener classes and MessageHandler read and
 * write this fragment's package-private fields directly, so accountList, currentAccount,
 * courseTable and classId are shared state. Course replies fill courseTable, then selectTab
 * restyles the buttons and fillCourseTable copies one part of the day into six text views.
 */
package com.galronix.gui.activity.jiaxt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.LoadingDialog;
import com.galronix.data.ContactDao;
import com.galronix.gui.adapter.GuideAdapter;
import com.galronix.gui.adapter.PopupMenuAdapter;
import com.galronix.gui.activity.R;
import com.galronix.gui.widget.DrawAttendanceLineView;
import com.galronix.gui.widget.DrawViewForTeacher;
import com.galronix.model.entity.GuideItem;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.SlotTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSchoollExchangeActivity extends Fragment   {

	private TextView titleText;
	private Button classButton;
	private GridView gridView;
	private LinearLayout teacherInfoLayout;
	private LinearLayout attendanceLayout;
	private TextView welcomeText;
	GuideAdapter gridAdapter;
	PopupMenuAdapter accountListAdapter;
	PopupWindow popupWindow;
	AyeduApplication app;
	private Button amButton,pmButton,lmButton;
	private TextView[] amCourseViews = null;
	private int[] amCourseIds = null;
	private TextView[] amCourseNumViews = null;
	private int[] amCourseNumIds = null;
	/**
	 * Today's day of week, counted from 0 for Sunday to 6 for Saturday and set in onCreateView;
	 * MessageHandler matches it against each course's WEEKDAY.
	 */
	int weekday = -1;
	Calendar calendar=Calendar.getInstance();
	DrawViewForTeacher amCard = null,pmCard=null,nmCard=null;
	DrawAttendanceLineView attendanceLineView = null;
	/**
	 * Popup entries: LabeledItem accounts followed by one add entry from addAddEntry. It is
	 * created only for teachers and parents, so every use is guarded by those roles.
	 */
	List accountList;
	LabeledItem currentAccount;
	/**
	 * Replaced by a fresh SlotTable in showAccount before the course list is requested, then
	 * filled slot by slot in MessageHandler.
	 */
	SlotTable courseTable;
	/**
	 * Starts as the application's class id and then follows the last non-null account shown;
	 * MenuItemClickListener passes it to the course table screen.
	 */
	String classId;
	/**
	 * Created on the first showAccount call and reused after that.
	 */
	private LoadingDialog progressDialog;

	public static void refresh() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_school_main, container,
				false);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		app = (AyeduApplication)getActivity().getApplication();
		titleText = (TextView) view.findViewById(R.id.titlebar_homeid_main);
		classButton = (Button) view.findViewById(R.id.titlebar_class);
		gridView = (GridView) view.findViewById(R.id.main_guid_view);
		welcomeText = (TextView)view.findViewById(R.id.main_welcome_info);
		
		amButton = (Button) view.findViewById(R.id.am_course_bt);
		pmButton = (Button) view.findViewById(R.id.pm_course_bt);
		lmButton = (Button) view.findViewById(R.id.lm_course_bt);
		// tabClickListener is set by a field initializer, so it already exists when onCreateView
		// runs; the same holds for itemClickListener and handler.
		amButton.setOnClickListener(tabClickListener);
		pmButton.setOnClickListener(tabClickListener);
		lmButton.setOnClickListener(tabClickListener);
		
		amCard = (DrawViewForTeacher)view.findViewById(R.id.am_card);
		pmCard = (DrawViewForTeacher)view.findViewById(R.id.pm_card);
		nmCard = (DrawViewForTeacher)view.findViewById(R.id.nm_card);
		attendanceLineView = (DrawAttendanceLineView)view.findViewById(R.id.stu_draw_attendance);
		teacherInfoLayout = (LinearLayout)view.findViewById(R.id.kaoqin_teacher_info);
		attendanceLayout = (LinearLayout)view.findViewById(R.id.stu_attendance_view);
		// The first GuideItem argument is the type that MenuItemClickListener switches on, so an
		// entry's action follows its type and not its cell position.
		List<GuideItem> items = new ArrayList<GuideItem>();
		items.add(new GuideItem(0,
				R.drawable.main_table_click, getResources().getString(
						R.string.main_class_table)));
		items.add(new GuideItem(1,
				R.drawable.main_kaoqin_ling_click, getResources().getString(
						R.string.main_kaoqin_line)));
		items.add(new GuideItem(2,
				R.drawable.main_kaoqin_click, getResources().getString(
						R.string.main_kaoqin_table)));
		items.add(new GuideItem(3,
				R.drawable.main_homework_click, getResources().getString(
						R.string.main_homework)));
		items.add(new GuideItem(4,
				R.drawable.main_kaoshi_count_click, getResources().getString(
						R.string.main_kaoshi_score)));
		
		items.add(new GuideItem(5,
				R.drawable.main_score_analyse_click, getResources().getString(
				   R.string.main_kaoshi_analyse)));
		
		items.add(new GuideItem(6,
				R.drawable.main_owner_air_click, getResources().getString(
						R.string.main_owner_air)));

		gridAdapter = new GuideAdapter(getActivity(), items);

		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(new MenuItemClickListener(this));
		
		initCourseViews(view);
		
		// Teachers see the teacher info block, and all other roles see the attendance line block.
		if(app.isTeacher()){
			teacherInfoLayout.setVisibility(View.VISIBLE);
			attendanceLayout.setVisibility(View.GONE);
		}
		else{
			teacherInfoLayout.setVisibility(View.GONE);
			attendanceLayout.setVisibility(View.VISIBLE);
		}
	
		// Calendar counts Sunday as 1, so subtracting 1 gives 0 for Sunday and 3 for Wednesday.
		weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		courseTable = new SlotTable();
		classId = app.getClassId();
		new ContactDao(getActivity());
		// A role that is neither teacher nor parent gets no class button and no popup, and
		// accountList stays null.
		if(!app.isTeacher() && !app.isParent())
			classButton.setVisibility(View.GONE);
		else
		{
		    accountList = new ArrayList();
		    accountListAdapter = new PopupMenuAdapter(getActivity(), accountList);
			popupWindow = PomeloRequest.createPopupMenu(getActivity().getLayoutInflater(), getActivity().getResources(), itemClickListener, accountListAdapter);
	        classButton.setOnClickListener(new DropdownClickListener(this));
	        // A list cached on the application from an earlier load is reused. Otherwise an
	        // ExchangeSyncThread is started, and the popup stays empty until MessageHandler
	        // handles a child or class list message.
	        List cachedAccounts = app.getAccountList();
	        if(cachedAccounts == null){
	        	//同步数据
	        	new ExchangeSyncThread(this).start();
	        }
	        else{
	        	accountList.addAll(cachedAccounts);
				addAddEntry();
				accountListAdapter.notifyDataSetChanged();
	        	// Index 0 is the first cached account, because addAddEntry appends after the
	        	// cached entries.
	        	currentAccount = (LabeledItem)accountList.get(0);
	        	showAccount(currentAccount);
	        	hideProgress();
	        }
		}
		// Students have no account to pick, so showAccount runs with null and falls back to the
		// application's class id.
		if(app.isStudent()){
			showAccount(null);
		}
		// Students get an empty button label, while teachers and parents get a prompt to pick a
		// class or a child.
		if(app.isStudent())
			classButton.setText("");
		else if(app.isTeacher())
			classButton.setText(getResources().getString(R.string.dropmenu_sel_class));
		else if(app.isParent())
			classButton.setText(getResources().getString(R.string.dropmenu_sel_child));
		return view;
	}

	private View.OnClickListener tabClickListener = new CourseTabClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ClassItemClickListener(this);
	 
	/**
	 * Looks up the six course name views and the six row number views in parallel arrays and
	 * clears them; fillCourseTable indexes both by row 0–5.
	 */
	private void initCourseViews(View view)
	{
	 
		amCourseViews = new TextView[6];
		amCourseIds =  new int[]{R.id.am_course_0, R.id.am_course_1,
				R.id.am_course_2, R.id.am_course_3,  R.id.am_course_4, R.id.am_course_5};
		for (int i = 0; i < amCourseViews.length; i++) {
			amCourseViews[i] = (TextView) view.findViewById(amCourseIds[i]);
			amCourseViews[i].setText("");
		}
		amCourseNumIds = new int[]
				{R.id.am_course_num_0, R.id.am_course_num_1,
				R.id.am_course_num_2, R.id.am_course_num_3,  R.id.am_course_num_4, R.id.am_course_num_5};
		
		amCourseNumViews = new TextView[6];
		for (int i = 0; i < amCourseNumViews.length; i++) {			
			amCourseNumViews[i] = (TextView) view.findViewById(amCourseNumIds[i]);
			amCourseNumViews[i].setText("");
		}
	}
	
	/**
	 * On each resume, reloads the attendance cards for the account the application holds, which
	 * picks up a selection made in the popup.
	 */
	@Override
	public void onResume(){
		super.onResume();
		titleText.setText(getResources().getString(R.string.titl_bar_main_name));
		currentAccount = app.getCurrentAccount();
		loadCardData(currentAccount);
		if(app.isParent() || app.isTeacher()){
			int size = accountList.size();
			List items = app.getAccountList();
			if(items != null){
				// The popup holds the cached accounts plus one add entry, so it is rebuilt only
				// when it has fewer than size + 1 entries. For example, with 3 cached accounts and
				// 2 popup entries it is rebuilt to 4.
				if(size < (items.size() + 1)){
					accountList.clear();
					accountList.addAll(items);
					addAddEntry();
					accountListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Requests today's attendance card data. Does nothing when account is null, unless the user is
	 * a student. Teachers query by class code; students by their own user id; parents by the
	 * child's childId field. The last two ask for at most 4 records.
	 */
	private void loadCardData(LabeledItem account)
	{

		if(account == null && !app.isStudent())
			return;
		PomeloClient client = PomeloConnector.getConnectedClient(app);
		JSONObject params = new JSONObject();
		try {
			
			// Start and end date are both today, so the request covers a single day.
			String today =  CommonUtils.todayDate();	
			params.put("client_id", "");
			params.put("client_param", "");
			params.put("start_date", today);
			params.put("end_date", today);
			if(app.isTeacher()){
				params.put("class_id", account.classId);
				PomeloRequest.sendPomeloRequest(getActivity(), client, 
						"chat.cardHandler.card_data_count", params, handler);
			}
			else if(app.isStudent())
			{
				params.put("username", app.getUserName());
				params.put("limit", 4);
				PomeloRequest.sendPomeloRequest(getActivity(), client, 
						"chat.cardHandler.card_data_view", params, handler);
			}
			else if(app.isParent())
			{
				params.put("username", account.childId);
				params.put("limit", 4);
				PomeloRequest.sendPomeloRequest(getActivity(), client, 
						"chat.cardHandler.card_data_view", params, handler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the tab at index the course_bt_bg background with white text and the other two the
	 * normal background with 0xFF00BE3A text, then fills that tab's rows. Indexes other than 0–2
	 * change nothing.
	 */
	void selectTab(int index)
	{
		switch(index)
		{
		case 0:
			amButton.setBackgroundResource(R.drawable.course_bt_bg);
		    amButton.setTextColor(0xFFFFFFFF);
			pmButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
			pmButton.setTextColor(0xFF00BE3A);
			lmButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
			lmButton.setTextColor(0xFF00BE3A);
			fillCourseTable(index);
			break;
		case 1:
			pmButton.setBackgroundResource(R.drawable.course_bt_bg);
			pmButton.setTextColor(0xFFFFFFFF);	
			amButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
		    amButton.setTextColor(0xFF00BE3A);
		    lmButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
			lmButton.setTextColor(0xFF00BE3A);
			fillCourseTable(index);
			break;
		case 2:
			lmButton.setBackgroundResource(R.drawable.course_bt_bg);
			lmButton.setTextColor(0xFFFFFFFF);	
			amButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
		    amButton.setTextColor(0xFF00BE3A);
		    pmButton.setBackgroundResource(R.drawable.course_bt_bg_normal);
			pmButton.setTextColor(0xFF00BE3A);
			fillCourseTable(index);
			break;
		}
  	   	
	}

	/**
	 * Redraws the attendance card at the given index with new values.
	 */
	void drawCardData(int index, int[] values)
	{
		// Any other index leaves all three cards as they are.
		switch(index)
		{
		case 0:
			amCard.setCounts(values);
			amCard.invalidate();
			break;
		case 1:
			pmCard.setCounts(values);
			pmCard.invalidate();
			break;
		case 2:
			nmCard.setCounts(values);
			nmCard.invalidate();
			break;
		}
	}

	/**
	 * index must be 0, 1 or 2; it picks morning, afternoon or evening of courseTable. Each slot array
	 * may hold at most six entries, one per course view.
	 */
	private void fillCourseTable(int index)
	{
		String[] courseNames = null;

 		// All six name views are cleared first, so rows past the end of a shorter slot array show
 		// nothing.
 		for (int i = 0; i < amCourseViews.length; i++) {
			amCourseViews[i].setText("");
		}
 	
		// The morning tab labels its first row with a fixed text and numbers the rest from one, so
		// row 3 gets toChineseNumber(2). The other tabs label rows 0–5 with toChineseNumber(0) to
		// toChineseNumber(5).
		if(index == 0)
		{
			for (int i = 0; i < amCourseNumViews.length; i++) {
		  
				if( i == 0)
				{
					amCourseNumViews[i].setText("早读");
				}
				else
				{
					amCourseNumViews[i].setText(toChineseNumber(i - 1));
				}
				
			}
		}
		else		
		{
		      for (int i = 0; i < amCourseNumViews.length; i++) {		   
	            amCourseNumViews[i].setText(toChineseNumber(i));
		      }
		}
		
		if (index == 0) {
			courseNames = courseTable.morning;		
		} else if (index == 1) {
			courseNames = courseTable.afternoon;
		} else if (index == 2) {
			courseNames = courseTable.evening;
		}

		if(index == 0){
			for (int i = 0; i < courseNames.length; i++) {
				amCourseViews[i].setText(courseNames[i]); 		
			}
		}else if(index == 1){
			for (int i = 0; i < courseNames.length; i++) {
				amCourseViews[i].setText(courseNames[i]); 		
			}
		}
		else if(index == 2){
			for (int i = 0; i < courseNames.length; i++) {
				amCourseViews[i].setText(courseNames[i]); 		
			}
		}
	}
	
	/**
	 * 显示班级或孩子
	 */
	void showAccount(LabeledItem item)
	{
		if(progressDialog == null)
			 progressDialog = new LoadingDialog(getActivity());
		// The dialog is shown before the requests go out and is dismissed by hideProgress at the
		// end of this method.
		progressDialog.show();
		loadCardData(item);
		// A fresh table is made before the course request, so slots the reply does not fill stay
		// empty instead of keeping the previous account's courses.
		courseTable = new SlotTable();
		if(app.isStudent() || item != null){
			PomeloClient client = PomeloConnector.getConnectedClient(app);
			JSONObject params = new JSONObject();
			try {
				// Students send the application's class id, and every other role sends the
				// selected item's classId.
				if(app.isStudent())
					params.put("class_id", app.getClassId());
				else
					params.put("class_id", item.classId);
				params.put("client_id", "");
				params.put("client_param", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PomeloRequest.sendPomeloRequest(getActivity(), client, "chat.infoHandler.course_list", params, handler);
		}
		
		SpannableStringBuilder strBuilder = null;
		// For teachers and parents, item must be non-null here, because its gradeName and
		// className, or its label, go into the welcome text.
		if(app.isTeacher()){		
			strBuilder = PomeloRequest.buildTeacherViewingSpan(app.getUserName(), item.gradeName + item.className);
		}
		else if(app.isStudent()){
			strBuilder = PomeloRequest.buildStudentViewingSpan(app.getUserName(), getString(R.string.home_school_exchange));
		}
		else if(app.isParent()){
			strBuilder = PomeloRequest.buildParentViewingSpan(app.getUserName(), item.label);
		}
		welcomeText.setText(strBuilder);
		// classId only follows a non-null item, so for a student it keeps the application's class
		// id.
		if(item != null)
		   classId = item.classId;
		hideProgress();
	}

	 /**
	  * Returns the Chinese numeral for num + 1 when num is 0–5, so 0 gives the numeral for one;
	  * any other value gives an empty string.
	  */
	 private static String toChineseNumber(int num) {
	        String ret = "";

	        switch(num) {
	            case 0:
	                ret = "一";
	                break;

	            case 1:
	                ret = "二";
	                break;

	            case 2:
	                ret = "三";
	                break;

	            case 3:
	                ret = "四";
	                break;

	            case 4:
	                ret = "五";
	                break;

	            case 5:
	                ret = "六";
	                break;
	        }

	        return ret;
	    }
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment;
	 * loadCardData and showAccount pass it with each request.
	 */
	Handler handler = new MessageHandler(this);
	/**
	 * Does nothing when no dialog exists or it is already hidden, so it may be called more than
	 * once.
	 */
	final void hideProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	/**
	 * Appends the add entry to accountList: key "-6" with position -5 for a teacher, key "-5" with
	 * position -6 for a parent, and nothing for other roles. ClassItemClickListener checks the key
	 * to open the matching add screen.
	 */
	final void addAddEntry()
	{
		LabeledItem item = null;
		if(app.isTeacher())
		{
			item = new LabeledItem("-6", "添加班级", "");
			item.position = -5;
		}
		else if(app.isParent())
		{
			item = new LabeledItem("-5", "添加孩子", "");
			item.position = -6;
		}
		if(item != null)
		   accountList.add(item);
	}
}
