/*
 * Shows one exam's class scores, one subject at a time, in a grid beneath a row of subject tabs.
 * initData sends new_exam_view with the class and exam ids and an empty username. ExamScoreHandler
 * passes the reply to onScoreResult, which hands a successful one to ExamScoreLoadTask.
 * Per-subject data lives in maps keyed by subject id: headers and scoreRows feed the grid,
 * averages the average line, and subjectHolders the tab views built by buildSubjectGuide. Tabs
 * carry ExamScoreClickListener, and selectSubject moves the highlight and calls showSubject for
 * the new subject.
 */
package com.galronix.gui.activity.exam;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.adapter.ScorePageAdapter;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.CourseTab;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试成绩Activity
 */
public class ExamScoreActivity extends BaseActivity {
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 表格
     */
    private GridView gridView;
    /**
     * 考试ID
     */
    private String examId;
    /** 平均分 */
    TextView avgScore;
    /** 成绩标题 */
    TextView scoreTitle;
    /** 科目 */
    TextView subjectList;
    /** 班级名称 */
    TextView className;
    /** 考试类型 */
    TextView examTypeName;
    /** 考试日期 */
    TextView examDate;
    /** 科目列表 */
    List<CourseTab> courseTabs;
    /**
     * 科目视图，按科目id存放
     */
    Map subjectHolders;
    /** 按科目存放的表头，其大小决定表格列数 */
    Map headers;
    /** 按科目存放的其余成绩 */
    Map scoreRows;
    /** 各科目平均分 */
    Map averages;
    /** 科目导航栏 */
    LinearLayout guideLayout;
    // 消息接收器
    private Handler handler = new ExamScoreHandler(this);
    // 当前选中科目的id，初始为-1
    int selectedIndex = -1;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 表格适配器
     */
    private ScorePageAdapter gridAdapter;

    /**
     * 两数相除，保留一位小数（四舍五入）
     */
    String divideScore(String dividend, String divisor) {
        // Example: "17" over "4" is 4.25, rounded half up to 4.3 and returned as "4.3"; "9" over
        // "3" returns "3.0". A divisor of "0" throws ArithmeticException, and a non-numeric string
        // throws NumberFormatException.
        BigDecimal value = new BigDecimal(dividend);
        BigDecimal count = new BigDecimal(divisor);
        return String.valueOf(value.divide(count, 1,
                BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * index is a subject id, the key of headers, not a list position. headers must hold an entry
     * for it. Its size sets the column count, and the score rows are appended so they wrap into
     * further rows.
     */
    private void showSubject(int index) {
        List header = (List) this.headers.get(index);
        // The header cells come first and the score cells follow them in one flat list, so they
        // wrap by the header's length. Example: a 4-entry header and 8 score cells make 3 grid
        // rows.
        this.gridView.setNumColumns(header.size());
        List allScores = new ArrayList();
        Object rows = this.scoreRows.get(index);
        allScores.addAll(header);
        if (rows != null) {
            allScores.addAll((List) rows);
        }
        // 每列宽度200
        int gridWidth = header.size() * 200;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        if (gridWidth <= width) {
            gridWidth = LinearLayout.LayoutParams.FILL_PARENT;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.gridView.setLayoutParams(params);
        this.gridAdapter.updateItems(allScores, header.size());
        String average = (String) this.averages.get(index);
        // A subject with no stored average shows 0.
        this.avgScore.setText(average == null ? "0" : average);
    }

    /**
     * 切换选中的科目
     */
    void selectSubject(int subjectId) {
        // Both selectedIndex and subjectId must be keys of subjectHolders, since the holders are
        // used without a null check.
        CourseViewHolder previous = (CourseViewHolder) this.subjectHolders
                .get(this.selectedIndex);
        previous.image.setBackgroundResource(R.drawable.new_kaoshi_white_bg);
        previous.text.setTextColor(0xff888888);
        CourseViewHolder current = (CourseViewHolder) this.subjectHolders.get(subjectId);
        current.image.setBackgroundResource(R.drawable.new_kaoshi_bg);
        current.text.setTextColor(0xffffffff);
        // Updated before showSubject so the next switch restores this tab's colours. Choosing the
        // current tab again just redraws the same subject.
        this.selectedIndex = subjectId;
        showSubject(subjectId);
    }

    /**
     * Parsing runs in ExamScoreLoadTask. A failed response leaves the page unchanged.
     */
    void onScoreResult(Object result) {
        JSONObject json = (JSONObject) result;
        if (CommonUtils.isSuccess(json)) {
            new ExamScoreLoadTask(this).execute(new JSONObject[] { json });
        }
    }

    /**
     * 创建科目导航栏，并显示第一个科目
     */
    void buildSubjectGuide() {
        // Every tab shares itemParams and fillParams.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
        itemParams.leftMargin = 10;
        itemParams.rightMargin = 10;
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fillParams.gravity = Gravity.CENTER;
        for (int i = 0; i < this.courseTabs.size(); i++) {
            CourseTab subject = this.courseTabs.get(i);
            FrameLayout layout = new FrameLayout(this);
            layout.setLayoutParams(itemParams);
            // The frame's id is the subject id, the same key used for subjectHolders and passed to
            // showSubject.
            layout.setId(subject.tabId);
            ImageView background = new ImageView(this);
            background.setLayoutParams(fillParams);
            // The first highlight comes from each CourseTab's selected flag, not from
            // selectedIndex.
            if (subject.selected) {
                background.setBackgroundResource(R.drawable.new_kaoshi_bg);
            } else {
                background.setBackgroundResource(R.drawable.new_kaoshi_white_bg);
            }
            layout.addView(background);
            TextView label = new TextView(this);
            label.setText(subject.shortName);
            label.setTextSize(24);
            label.setLayoutParams(fillParams);
            label.setGravity(Gravity.CENTER);
            if (subject.selected) {
                label.setTextColor(0xffffffff);
            } else {
                label.setTextColor(0xff888888);
            }
            layout.addView(label);
            this.subjectHolders.put(subject.tabId, new CourseViewHolder(this, subject,
                    background, label));
            // Each tab gets its own listener instance.
            layout.setOnClickListener(new ExamScoreClickListener(this));
            this.guideLayout.addView(layout);
        }
        // courseTabs must hold at least one subject, or get(0) throws. selectedIndex is not changed
        // here.
        showSubject(this.courseTabs.get(0).tabId);
    }

    @Override
    public final void initViews() {
        this.setContentView(R.layout.new_exam_score_page);
    }

    @Override
    public final void initData() {
        // class_id and exam_id come from the extras that ExamItemClickListener sets in its teacher
        // branch.
        this.classId = this.getIntent().getExtras().getString("class_id");
        this.examId = this.getIntent().getExtras().getString("exam_id");
        AyeduApplication app = ((AyeduApplication) this.getApplication());
        PomeloClient client = PomeloConnector.getConnectedClient(app);
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", this.classId);
            // username is sent empty here; ExamScoreOwnerActivity uses the same route with a
            // username and no class_id.
            params.put("username", "");
            params.put("exam_id", this.examId);
            params.put("client_id", "");
            params.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PomeloRequest.sendPomeloRequest(this, client, "chat.infoHandler.new_exam_view",
                params, handler);
    }

    @Override
    public final void initListeners() {
    }

    @Override
    public final void initIntent() {
        this.titleView = (TextView) this.findViewById(R.id.titlebar_main_title);
        this.scoreTitle = (TextView) this
                .findViewById(R.id.new_exam_score_title);
        this.subjectList = (TextView) this.findViewById(R.id.new_exam_kemu_list);
        this.className = (TextView) this.findViewById(R.id.new_exam_class_name);
        this.examTypeName = (TextView) this
                .findViewById(R.id.new_exam_type_name);
        this.examDate = (TextView) this.findViewById(R.id.new_exam_date);
        this.avgScore = (TextView) this.findViewById(R.id.new_exam_score_avg);
        this.guideLayout = (LinearLayout) this
                .findViewById(R.id.new_exam_score_guide);
        this.gridView = (GridView) this.findViewById(R.id.score_data_list);
        // The containers are created here so they exist before any reply is handled.
        this.courseTabs = new ArrayList();
        this.subjectHolders = new HashMap();
        this.scoreRows = new HashMap();
        this.headers = new HashMap();
        this.averages = new HashMap();
        // The adapter starts with no cells and 0 columns; showSubject later supplies both through
        // updateItems.
        this.gridAdapter = new ScorePageAdapter(this,
                new ArrayList(), 0);
        this.gridView.setAdapter(this.gridAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume from the exam_score string.
        this.titleView.setText(this.getString(R.string.exam_score));
    }

}
