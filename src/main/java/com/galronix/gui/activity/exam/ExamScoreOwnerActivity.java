/*
 * Shows one user's scores for one exam as a list with summary fields. initData reads user_id and
 * exam_id from the intent and sends new_exam_view with them as username and exam_id.
 * ExamScoreOwnerHandler passes the reply to onScoreResult, which hands a successful one to
 * ExamScoreOwnerLoadTask. From initIntent onward, the records list is shared with ScoreAdapter,
 * and the summary TextViews are package-visible alongside it. initIntent must run before a reply
 * arrives and before onResume, since both use the views it looks up.
 */
package com.galronix.gui.activity.exam;

import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.adapter.ScoreAdapter;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人考试成绩Activity
 */
public class ExamScoreOwnerActivity extends BaseActivity {
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 考试ID
     */
    private String examId;
    /**
     * 用户ID
     */
    private String username;
    /**
     * 科目
     */
    TextView subjectText;
    /**
     * 班级名称
     */
    TextView classNameText;
    /**
     * 考试类型
     */
    TextView typeText;
    /**
     * 考试日期
     */
    TextView dateText;
    /**
     * 成绩单标题
     */
    TextView ownerTitle;
    /**
     * Bound to the new_exam_num_no view in initIntent.
     */
    TextView examNumText;
    /**
     * 总分
     */
    TextView totalText;
    /**
     * 班级平均
     */
    TextView classAvgText;
    /**
     * 成绩列表
     */
    List records;
    /**
     * 列表
     */
    private ListView list;
    /**
     * 成绩单适配器
     */
    ScoreAdapter adapter;
    // 消息接收器
    private Handler handler = new ExamScoreOwnerHandler(this);

    /**
     * Parsing runs in ExamScoreOwnerLoadTask. A failed response leaves the page unchanged.
     */
    void onScoreResult(Object result) {
        JSONObject json = (JSONObject) result;
        if (CommonUtils.isSuccess(json)) {
            new ExamScoreOwnerLoadTask(this).execute(new JSONObject[] { json });
        }
    }

    @Override
    public final void initViews() {
        this.setContentView(R.layout.new_score_owner_page);
    }

    @Override
    public final void initData() {
        // user_id holds either getCurrentAccount().color or getUsername(), set by
        // ExamItemClickListener. It is sent as username.
        this.username = this.getIntent().getExtras().getString("user_id");
        this.examId = this.getIntent().getExtras().getString("exam_id");
        AyeduApplication app = ((AyeduApplication) this.getApplication());
        PomeloClient client = PomeloConnector.getConnectedClient(app);
        // Unlike ExamScoreActivity, no class_id is sent; the user is named by username alone.
        JSONObject params = new JSONObject();
        try {
            params.put("username", this.username);
            params.put("exam_id", this.examId);
            params.put("client_id", "");
            params.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.new_exam_view",
                params, this.handler);
    }

    @Override
    public final void initListeners() {
    }

    @Override
    public final void initIntent() {
        this.list = (ListView) this.findViewById(R.id.new_score_owner_list);
        this.ownerTitle = (TextView) this.findViewById(R.id.new_owner_title);
        this.titleText = (TextView) this.findViewById(R.id.titlebar_main_title);
        // Created before the adapter, so the adapter and this field refer to the same list object.
        this.records = new ArrayList();
        this.adapter = new ScoreAdapter(this, this.records);
        this.list.setAdapter(this.adapter);
        this.subjectText = (TextView) this.findViewById(R.id.new_owner_kemu);
        this.classNameText = (TextView) this
                .findViewById(R.id.new_owner_class_name);
        this.typeText = (TextView) this.findViewById(R.id.new_owner_type_name);
        this.dateText = (TextView) this.findViewById(R.id.new_owner_date);
        this.examNumText = (TextView) this.findViewById(R.id.new_exam_num_no);
        this.totalText = (TextView) this.findViewById(R.id.new_owner_total);
        this.classAvgText = (TextView) this.findViewById(R.id.new_owner_class_avg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same exam_score title string as the class score page.
        this.titleText.setText(this.getString(R.string.exam_score));
    }

}
