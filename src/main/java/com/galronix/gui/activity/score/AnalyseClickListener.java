/*
 * Handles the clicks on the score-analysis screen by view id and reads and writes the activity's
 * package-private fields directly. The course view builds a multi-select dialog once and refills
 * it on each open. The exam, class and student views open drop-down popups. The two analyse
 * buttons build one request from the current selections and send it through the connected Pomelo
 * client, and the reply goes to the activity's handler.
 */
package com.galronix.gui.activity.score;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.netease.pomelo.PomeloClient;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.R;
import com.galronix.gui.adapter.CheckableItem;
import com.galronix.gui.adapter.QueryItemAdapter;

import java.util.List;

import org.json.JSONObject;

final class AnalyseClickListener implements View.OnClickListener {
	private ScoreAnalyseActivity activity;

	AnalyseClickListener(ScoreAnalyseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		
		// course spinner popup view click event
		case R.id.analyse_cousre_view:
			// The dialog and its adapter are built only on the first click and then reused. The
			// adapter is attached to the grid only here, so later opens only swap its items.
			if (activity.typeDialog == null) {
				View content = activity.getLayoutInflater()
						.inflate(R.layout.query_grid_page, null);
				GridView gridView = (GridView) content
						.findViewById(R.id.query_grid_id_view);
				activity.typeAdapter = new QueryItemAdapter(
						activity);
				gridView.setAdapter(activity.typeAdapter);

				// Confirm writes the checked course labels into the course view, and Cancel only
				// dismisses. Turning off outside-touch cancel means the dialog closes only through
				// one of these buttons.
				activity.typeDialog = new AlertDialog.Builder(activity, R.style.myDialogTheme).setView(content)
						.setPositiveButton(activity.getString(R.string.ok),
								new ConfirmClickListener(activity))
						.setNegativeButton(activity.getString(R.string.cancel),
								new CancelClickListener(activity))
						.create();
				activity.typeDialog.setCanceledOnTouchOutside(false);
			}

			// CourseTypeLoadTask replaces typeList when its reply arrives, so the items are set
			// again on every open to pick up the current list.
			activity.typeAdapter.setItems(activity.typeList);
			activity.typeDialog.show();

			break;

		// exam spinner popup view click event
		case R.id.analyse_exam_view:
			// The popup is given the clicked view's width so that the drop-down lines up under it.
			activity.examListPopup.setWidth(v.getWidth());
			activity.examListPopup.showAsDropDown(v);
			break;

		// class spinner popup view click event
		case R.id.analyse_class_or_child_view:
			// The class/child view opens the class popup (type 1), not the member popup.
			activity.classListPopup.setWidth(v.getWidth());
			activity.classListPopup.showAsDropDown(v);
			break;

		// student name spinner view click event
		case R.id.analyse_stu_view:
			// With no class selected the click does nothing. memberList is pointed at this class's
			// list so that the position passed to onSelected indexes the same list. If that
			// class's members are not stored yet, the map lookup returns null.
			if (activity.selectedClass != null) {
				String selectedClassId = activity.selectedClass.value;
				activity.memberList = (List) activity.memberListsByClass
						.get(selectedClassId);
				activity.memberListPopup.setWidth(v.getWidth());
				activity.memberListPopup.setItems(activity.memberList, 0);
				activity.memberListPopup.showAsDropDown(v);
			}
			break;

		// view click event for analyse trend
		case R.id.qushi_analyse_bt:
			// analyseType 2 is recorded on the activity before the request is sent.
			activity.analyseType = 2;
			// getCourseItemData
			StringBuffer buff2 = new StringBuffer();
			// Joins the ids of the checked courses with commas and skips the "-1" all-select
			// entry, then cuts the trailing comma. For example, checked "-1", "3" and "7" give
			// "3,7", and nothing checked gives "".
			for (CheckableItem item : (List<CheckableItem>) activity.typeList) {
				if (item.checked) {
					if (!"-1".equals(item.value))
						buff2.append(item.value).append(",");
				}
			}

			int len2 = buff2.length();
			if (len2 > 0)
				buff2.delete(len2 - 1, len2);

			final String courseId2 = buff2.toString();
			final String examType2 = (activity.selectedExam != null ? activity.selectedExam.value
					: "");

			
			
			// The subject depends on the role. A student sends their own user name. A parent sends
			// the selected child's id as username. A teacher sends the class id plus the chosen
			// member, and the "-1" no-select member becomes an empty username.
			String username = "";
			String classId = "";
			if (activity.app.isStudent()) {
				username = activity.app.getUserName();
			} else if (activity.app.isParent()) {
				if (activity.selectedClass != null) {
					username = activity.selectedClass.value;
				}
			} else if (activity.app.isTeacher()) {
				if (activity.selectedClass != null) {
					classId = activity.selectedClass.value;
				}

				if (activity.selectedMember != null){
					if("-1".equals(activity.selectedMember.value)){
						username="";
					}else{
						username = activity.selectedMember.value;
					}
				}
			}
			
			PomeloClient client = PomeloConnector.getConnectedClient(activity.app);
			// Any exception from building the parameters or sending the request is swallowed, so a
			// failure produces no reply and no message to the handler.
			try {
				JSONObject params = new JSONObject();
				params.put("course_id", courseId2);
				params.put("exam_type", examType2);
				params.put("username", username);
				params.put("class_id", classId);
				params.put("client_id", "");
				params.put("client_param", "");
				PomeloRequest.sendPomeloRequest(activity, 
						client,
						"chat.infoHandler.exam_analyse",
						params,
						activity.handler);
			} catch (Exception e) {
			}
			

			break;

		// view click event for polarization analyse
		case R.id.pianke_analyse_bt:
			// Builds the same request as the trend button and sends it to the same route; only
			// analyseType differs, which is 1 here.
			activity.analyseType = 1;
			// getCourseItemData
			StringBuffer buff1 = new StringBuffer();
			for (CheckableItem item : (List<CheckableItem>) activity.typeList) {
				if (item.checked) {
					if (!"-1".equals(item.value))
						buff1.append(item.value).append(",");
				}
			}

			int len1 = buff1.length();
			if (len1 > 0)
				buff1.delete(len1 - 1, len1);

			final String courseId1 = buff1.toString();
			final String examType1 = (activity.selectedExam != null ? activity.selectedExam.value
					: "");

			
			
			String username1 = "";
			String classId1 = "";
			if (activity.app.isStudent()) {
				username1 = activity.app.getUserName();
			} else if (activity.app.isParent()) {
				if (activity.selectedClass != null) {
					username1 = activity.selectedClass.value;
				}
			} else if (activity.app.isTeacher()) {
				if (activity.selectedClass != null) {
					classId1 = activity.selectedClass.value;
				}

				if (activity.selectedMember != null){
					if("-1".equals(activity.selectedMember.value))
						username1="";
					else
						username1 = activity.selectedMember.value;
				}
			}
			
		
			PomeloClient client1 = PomeloConnector.getConnectedClient(activity.app);
			try {
				JSONObject params1 = new JSONObject();
				params1.put("course_id", courseId1);
				params1.put("exam_type", examType1);
				params1.put("username", username1);
				params1.put("class_id", classId1);
				params1.put("client_id", "");
				params1.put("client_param", "");
				PomeloRequest.sendPomeloRequest(activity, 
						client1,
						"chat.infoHandler.exam_analyse",
						params1,
						activity.handler);
			} catch (Exception e) {
			}
			break;

		default:
			break;

		}

	}

}
