/*
 * Shows a class timetable as a grid of seven weekday columns split into morning, afternoon and
 * evening sections. initData sends a course_list request for the class id taken from the intent.
 * CourseShowHandler merges the reply into courseMap, a TreeMap from time slot to a map of weekday
 * to course name, and then calls showCourses. showCourses sorts the slots into the three sections,
 * and renderTable draws the weekday header and one row per non-empty section, with addSection and
 * buildRows building each section's label and nested table. initIntent has to run before onResume
 * and before the reply is handled, since both use the views it looks up.
 */
package com.galronix.gui.activity.course;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表
 */
public class CourseShowActivity extends BaseActivity {
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 列表布局
     */
    TableLayout courseTable;
    /**
     * 每一行的列数
     */
    private int weekCount = 7;
    /**
     * 课表信息
     */
    @SuppressWarnings("rawtypes")
    Map courseMap = new TreeMap();
    /**
     * 班级id
     */
    private String userClassId;
    /**
     * Set in initViews from getApplication() and used by initData to get the connected Pomelo
     * client.
     */
    private AyeduApplication application;
    /**
     * Built with this activity when the activity is constructed. CourseShowHandler writes into
     * courseMap and courseTable through it and calls showCourses and hideLoading on it.
     */
    private Handler messageHandler = new CourseShowHandler(this);

    /**
     * Builds one row per entry of slots. Row i shows the slot stored at position i of slots.
     */
    private void buildRows(List slots, TableLayout layout, int beginTime) {
        // 清空所有视图
        layout.removeAllViews();
        // Every view added below shares these three parameter objects: lineParams for 1-pixel
        // dividers, rowParams for full-width rows, and params for cells of width 0 and weight 1,
        // so the weekCount cells split each row evenly.
        LayoutParams lineParams = new LayoutParams();
        lineParams.width = LayoutParams.FILL_PARENT;
        lineParams.height = 1;
        LayoutParams rowParams = new LayoutParams();
        rowParams.width = LayoutParams.FILL_PARENT;
        rowParams.height = LayoutParams.WRAP_CONTENT;
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.width = 0;
        params.weight = 1;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // slots arrives in ascending order because showCourses fills it from the TreeMap's keys.
        for (int i = 0; i < slots.size(); i++) {
            TableRow row = new TableRow(this);
            row.setPadding(0, 20, 0, 20);
            // 完整的一行课表
            
            Map rowMap = (Map) courseMap.get(slots.get(i));
            // A slot with no weekday map adds neither a row nor a divider.
            if (rowMap != null) {
                for (int j = 0; j < weekCount; j++) {
                    TextView text = new TextView(this);
                    // The key j + 1 is boxed to an Integer, matching the int weekdays the handler
                    // boxes when it stores them. So j = 0 reads weekday 1, a missing weekday shows
                    // a dash, and a weekday outside 1 to 7 is never shown.
                    String value = (String) rowMap.get(j + 1);
                    if (value == null) {
                        text.setText("-");
                    } else {
                        text.setText(value);
                    }
                    text.setTextSize(16);
                    text.setTextColor(0xff00be3a);
                    text.setLayoutParams(params);
                    text.setGravity(Gravity.CENTER);
                    row.addView(text);
                }
                row.setLayoutParams(rowParams);
                layout.addView(row);
                
                // Dividers go only between rows: for three slots the order is row, line, row,
                // line, row.
                if (i != slots.size() - 1) {
                    View line = new View(this);
                    line.setLayoutParams(lineParams);
                    line.setBackgroundColor(0xffb4d9bc);
                    layout.addView(line);
                }
            }
            
        }
    }

    /**
     * Puts a label cell of weight 1 and a nested table of weight 7 into one row. The label then
     * lines up with the blank first header column, and each of the nested table's seven equal
     * cells lines up under one day header.
     */
    private void addSection(List slots, TableRow row, String label, int beginTime) {
        TableRow.LayoutParams labelParams = new TableRow.LayoutParams();
        labelParams.width = 0;
        labelParams.weight = 1;
        labelParams.height = LayoutParams.WRAP_CONTENT;
        labelParams.gravity = Gravity.CENTER;
        TextView labelView = new TextView(this);
        labelView.setLayoutParams(labelParams);
        labelView.setText(label);
        labelView.setTextColor(0xff00be3a);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(16);
        row.addView(labelView);
        TableRow.LayoutParams tableParams = new TableRow.LayoutParams();
        tableParams.width = 0;
        tableParams.weight = 7;
        tableParams.height = LayoutParams.WRAP_CONTENT;
        tableParams.gravity = Gravity.CENTER;
        TableLayout sectionTable = new TableLayout(this);
        sectionTable.setLayoutParams(tableParams);
        buildRows(slots, sectionTable, beginTime);
        row.addView(sectionTable);
    }

    /**
     * Rebuilds courseTable from scratch: one header row, then a divider and a row holding that
     * section's label and table for each non-empty section.
     */
    private void renderTable(List morningSlots, List afternoonSlots, List eveningSlots) {
        /*
         * 上, 下, 晚
         */
        courseTable.removeAllViews();
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
        rowParams.width = TableLayout.LayoutParams.FILL_PARENT;
        rowParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
        
        TableLayout.LayoutParams lineParams = new TableLayout.LayoutParams();
        lineParams.width = TableLayout.LayoutParams.FILL_PARENT;
        lineParams.height = 1;
        
        TableRow row = new TableRow(this);
        row.setLayoutParams(rowParams);
        row.setPadding(0, 10, 0, 10);
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
        cellParams.width = 0;
        cellParams.weight = 1;
        cellParams.height = LayoutParams.WRAP_CONTENT;
        cellParams.gravity = Gravity.CENTER;
        // Eight header cells: index 0 stays blank above the section labels, and indexes 1 to 7
        // carry the Monday to Sunday names that match WEEKDAY values 1 to 7.
        for (int i = 0; i < 8; i++) {
            TextView header = new TextView(this);
            header.setLayoutParams(cellParams);
            String dayName = null;
            switch (i) {
            case 1:
                dayName = "周一";
                break;
            case 2:
                dayName = "周二";
                break;
            case 3:
                dayName = "周三";
                break;
            case 4:
                dayName = "周四";
                break;
            case 5:
                dayName = "周五";
                break;
            case 6:
                dayName = "周六";
                break;
            case 7:
                dayName = "周日";
                break;
            default:
                dayName = "";
                break;
            }
            header.setText(dayName);
            header.setTextColor(0xff00be3a);
            header.setGravity(Gravity.CENTER);
            header.setTextSize(14);
            row.addView(header);
        }
        courseTable.addView(row);
        
        // Empty sections are skipped along with their divider. A timetable with only afternoon
        // slots shows the header, one divider and the afternoon row.
        if (morningSlots.size() > 0) {
            
            // 分割线
            View line0 = new View(this);
            line0.setLayoutParams(lineParams);
            line0.setBackgroundColor(0xffb4d9bc);
            courseTable.addView(line0);
            TableRow row0 = new TableRow(this);
            row0.setLayoutParams(rowParams);
            row0.setPadding(0, 10, 0, 20);
            addSection(morningSlots, row0, "上午", 0);
            courseTable.addView(row0);
        }
        if (afternoonSlots.size() > 0) {
            View line0 = new View(this);
            line0.setLayoutParams(lineParams);
            line0.setBackgroundColor(0xffb4d9bc);
            courseTable.addView(line0);
            // 下午
            TableRow row1 = new TableRow(this);
            row1.setLayoutParams(rowParams);
            row1.setPadding(0, 10, 0, 20);
            addSection(afternoonSlots, row1, "下午", 6);
            courseTable.addView(row1);
        }
        if (eveningSlots.size() > 0) {
            View line0 = new View(this);
            line0.setLayoutParams(lineParams);
            line0.setBackgroundColor(0xffb4d9bc);
            courseTable.addView(line0);
            // 晚上
            TableRow row2 = new TableRow(this);
            row2.setLayoutParams(rowParams);
            row2.setPadding(0, 10, 0, 20);
            addSection(eveningSlots, row2, "晚上", 12);
            courseTable.addView(row2);
        }
    }

    /**
     * courseMap is a TreeMap, so keys come in ascending order and each section list stays sorted.
     * A slot of 0 or below also lands in the morning. CourseShowHandler calls this only when at
     * least one slot exists.
     */
    final void showCourses() {
        List morningSlots = new ArrayList();
        List afternoonSlots = new ArrayList();
        List eveningSlots = new ArrayList();
        // Keys are the Integer TIMESLOT values stored by CourseShowHandler. Slots 1 to 6 go to the
        // morning, 7 to 12 to the afternoon and 13 and up to the evening.
        for (Integer key : (Set<Integer>) this.courseMap.keySet()) {
            if (key < 7) {
                morningSlots.add(key);
            } else if (key > 12) {
                eveningSlots.add(key);
            } else {
                afternoonSlots.add(key);
            }
        }
        renderTable(morningSlots, afternoonSlots, eveningSlots);
    }

    @Override
    public final void initViews() {
        // initIntent's findViewById calls only find views once this layout has been set.
        this.setContentView(R.layout.class_course_page);
        // The class id comes from the user_class_id extra and is sent as class_id in initData.
        this.userClassId = this.getIntent().getExtras().getString("user_class_id");
        this.application = (AyeduApplication) this.getApplication();
    }

    @Override
    public final void initData() {
    	AyeduApplication app = this.application;
        // The request is sent even when no connected client comes back; only showLoading depends
        // on client being non-null.
        PomeloClient client = PomeloConnector.getConnectedClient(app);
        if (client != null) {
            this.showLoading();
        }
        // client_id and client_param are sent as empty strings, as in the exam requests.
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", this.userClassId);
            params.put("client_id", "");
            params.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // messageHandler is passed as the receiver for the course_list reply.
        PomeloRequest.sendPomeloRequest(this.getApplicationContext(), client,
                "chat.infoHandler.course_list", params, this.messageHandler);
    }

    @Override
    public final void initListeners() {
        
    }

    @Override
    public final void initIntent() {
    	titleText = (TextView) this.findViewById(R.id.titlebar_main_title);
        // CourseShowHandler also reads courseTable and sets its background from whether any slots
        // arrived.
        courseTable = (TableLayout) this.findViewById(R.id.school_course_table);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume from the class_table string.
        this.titleText.setText(this.getResources().getString(
                R.string.class_table));
    }

}
