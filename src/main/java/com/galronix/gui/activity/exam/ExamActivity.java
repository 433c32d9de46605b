/*
 * Lists exams and lets the user narrow the list by class or child, exam type and status.
 * initIntent wires the exams list into an ExamAdapter, and initData sets the username by role and
 * calls loadExams, which sends exam_list2 with the current filters. ExamHandler receives the
 * reply, and ExamItemClickListener opens scores for a tapped entry from the same exams list. The
 * filter button starts ScoreQueryActivity with request code 101; onActivityResult resets the
 * filters, applies the picked ones and reloads. initIntent must run before initData and
 * initListeners, since both use fields it sets.
 */
package com.galronix.gui.activity.exam;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.adapter.ExamAdapter;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试Activity
 */
public class ExamActivity extends BaseActivity {
    /**
     * 事件回调
     */
    private View.OnClickListener clickListener = new ExamClickListener(this);
    /**
     * 消息处理
     */
    private Handler handler = new ExamHandler(this);
    /**
     * 全局数据
     */
    AyeduApplication application;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 考试筛选按钮
     */
    private Button selectButton;
    /**
     * 考试列表
     */
    private ListView examList;
    /**
     * 考试适配器
     */
    ExamAdapter examAdapter;
    /**
     * 考试列表
     */
    List exams;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 考试类型
     */
    private String examType;
    /**
     * 考试状态
     */
    private String status;
    /**
     * For teachers this holds getCurrentAccount().childId; otherwise it holds getUserName().
     */
    private String username;

    /**
     * class_id, status and type_id go out as these empty strings. username is not touched here, so
     * it keeps its role-based value or a child picked earlier.
     */
    private void resetFilters() {
        status = "";
        examType = "";
        classId = "";
    }

    /**
     * showLoading runs for every request; ExamHandler hides it on a failed reply or on another
     * message code.
     */
    private void loadExams() {
        showLoading();
        AyeduApplication app = ((AyeduApplication) getApplication());
        PomeloClient client = PomeloConnector.getConnectedClient(app);
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", this.classId);
            params.put("username", this.username);
            params.put("status", this.status);
            params.put("type_id", this.examType);
            params.put("client_id", "");
            params.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.exam_list2",
                params, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            return;
        }
        if (data == null) {
            return;
        }
        // Only the request code and a non-null data decide whether filters are applied. Example
        // for a teacher picking class 12, type 2, status 1: the request carries class_id 12,
        // type_id 2, status 1 and the unchanged username.
        if (requestCode == 101) {
            // For teachers the picked exam_class is the class filter; for parents it is the
            // child, sent as username. Students never see the pick.
            String classId = data.getExtras().getString("exam_class");
            resetFilters();
            examType = data.getExtras().getString("exam_type");
            status = data.getExtras().getString("exam_status");
            // For any other role the picked exam_class is dropped, so only type and status change.
            if (this.application.isTeacher()) {
                this.classId = classId;
            } else if (this.application.isParent()) {
                username = classId;
            }
            loadExams();
        }
    }

    @Override
    public final void initViews() {
        this.setContentView(R.layout.new_exam_page);
    }

    @Override
    public final void initData() {
        resetFilters();
        // Relies on application having been set in initIntent.
        if (this.application.isTeacher()) {
            this.username = this.application.getCurrentAccount().childId;
        } else {
            this.username = this.application.getUserName();
        }
        loadExams();
    }

    @Override
    public final void initListeners() {
        examList.setOnItemClickListener(new ExamItemClickListener(this));
        this.selectButton.setOnClickListener(clickListener);
        this.backButton.setOnClickListener(clickListener);
    }

    @Override
    public final void initIntent() {
        this.examList = (ListView) this.findViewById(R.id.new_exam_list);
        this.application = (AyeduApplication) this.getApplication();
        this.backButton = (Button) this.findViewById(R.id.new_exam_back_bt_bar);
        this.selectButton = (Button) this.findViewById(R.id.new_exam_select);
        // This one list object is shared by the adapter, ExamHandler (which clears it on failure)
        // and ExamItemClickListener (which indexes it by position).
        this.exams = new ArrayList();
        this.examAdapter = new ExamAdapter(this, this.exams);
        this.examList.setAdapter(examAdapter);
    }
    
}
