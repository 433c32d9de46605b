/*
 * Joins the user to a class chosen by grade and class. initData fills the grade spinner with a
 * placeholder and sends get_grade_info. onGradeInfo shows the school name and adds the grades.
 * onGradeSelected takes a chosen grade and either uses its cached classes or sends get_class_info,
 * and onClassInfo fills the class spinner and caches that list on currentGrade. add_class sends
 * bind_class, and onClassAdded reports the result. In both spinners, index 0 is a placeholder
 * whose code or key is "-1", meaning nothing is chosen. The extras home_add_class and
 * login_add_class decide whether a success is added to the bind list and where closing leads.
 */
package com.galronix.gui.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.AyeduAPPClose;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.service.AybPushService;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.KeyValue;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.ListItem;
import com.galronix.model.entity.StatsEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加班级页面
 */
public class ClassAddActivity extends BaseActivity {
    private Spinner gradeSpinner;
    Spinner classSpinner;
    private List/*<ListItem>*/ gradeList;
    ArrayAdapter gradeAdapter;
    ArrayAdapter classAdapter;
    PomeloClient pomeloClient;
    AyeduApplication app;
    /**
     * onClassInfo stores the fetched classes here. It must therefore be the grade whose classes
     * were requested by the time that reply arrives.
     */
    ListItem currentGrade = null;
    private TextView titleView;
    TextView schoolNameView;
    String schoolName;
    /**
     * Label of the class placeholder, read from resources in initData.
     */
    String classHint;
    /**
     * Each holds its extra from the starting intent, or null when that extra is absent. Only a
     * non-empty value counts as set.
     */
    private String homeAddClass = null;
    private String loginAddClass = null;
    Handler handler = new ClassAddHandler(this);

    // 显示学校名称并填充年级列表
    static void onGradeInfo(ClassAddActivity activity, Object msg) throws JSONException {
        JSONObject jsonMsg = (JSONObject) msg;
        if (CommonUtils.isSuccess(jsonMsg)) {
            JSONObject data = jsonMsg.getJSONObject("data");
            if (activity.schoolNameView.getText() == null || "".equals(activity.schoolNameView.getText())) {
                activity.schoolName = data.getJSONObject("school_info").getString("SCHOOLNAME");
                activity.schoolNameView.setText(activity.schoolName);
            }
            JSONArray grades = data.getJSONArray("grade_list");
            for (int i = 0; i < grades.length(); i++) {
                JSONObject grade = grades.getJSONObject(i);
                activity.gradeAdapter.add(new ListItem(grade.getString("ID"),
                        grade.getString("GRADENAME"), grade.getString("SCHOOLID")));
            }
            return;
        }
    }

    // 选中年级后使用已缓存的班级，否则向服务器请求班级列表
    static void onGradeSelected(ClassAddActivity activity, ListItem grade) {
        try {
            if (!"-1".equals(grade.code)) {
                activity.classAdapter.clear();
                if (grade.classes == null) {
                    activity.pomeloClient = PomeloConnector.getChatClient(activity.app);
                    JSONObject params = new JSONObject();
                    params.put("grade_id", grade.code);
                    params.put("school_id", grade.schoolId);
                    PomeloRequest.sendPomeloRequest(activity, activity.pomeloClient, "chat.infoHandler.get_class_info", params, activity.handler);
                } else {
                    activity.classAdapter.add(new KeyValue("-1", activity.classHint));
                    for (int i = 0; i < grade.classes.size(); i++) {
                        activity.classAdapter.add((KeyValue) grade.classes.get(i));
                    }
                }
                // Puts the placeholder back in front; while a request is pending the adapter is
                // empty at this point.
                activity.classSpinner.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 填充班级列表并缓存到当前年级
    static void onClassInfo(ClassAddActivity activity, Object msg) throws JSONException {
        JSONObject jsonMsg = (JSONObject) msg;
        if (CommonUtils.isSuccess(jsonMsg)) {
            JSONArray classes = jsonMsg.getJSONArray("data");
            List list = null;
            activity.classAdapter.clear();
            activity.classAdapter.add(new KeyValue("-1", activity.classHint));
            if (classes != null && classes.length() > 0) {
                list = new ArrayList();
                for (int i = 0; i < classes.length(); i++) {
                    JSONObject clazz = classes.getJSONObject(i);
                    KeyValue classItem = new KeyValue(clazz.getString("ID"),
                            clazz.getString("CLASSNAME"));
                    list.add(classItem);
                    activity.classAdapter.add(classItem);
                }
            }
            activity.classSpinner.setSelection(0);
            activity.currentGrade.classes = list;
        }
    }

    @Override
    public final void initViews() {
        setContentView(R.layout.class_add_page);
    }

    /**
     * On success in home mode, the selected grade and class are added to the bind list. They are
     * read from the spinners when the reply arrives, so changes made meanwhile are what get
     * stored. The label joins grade name and class name, and position is the new item's index.
     */
    public final void onClassAdded(Object msg) throws JSONException {
        JSONObject jsonMsg = (JSONObject) msg;
        if(CommonUtils.isSuccess(jsonMsg)){
            if (homeAddClass != null && !"".equals(homeAddClass)) {
                ListItem grade = (ListItem) gradeSpinner.getSelectedItem();
                KeyValue clazz = (KeyValue) classSpinner.getSelectedItem();
                LabeledItem classItem = new LabeledItem();
                classItem.key = clazz.key;
                classItem.classId = clazz.key;
                classItem.gradeName = grade.name;
                classItem.className = clazz.value;
                // The two names are joined with no separator, so gradeName "G1" and className "C2"
                // give "G1C2".
                classItem.label = classItem.gradeName + classItem.className;
                classItem.position = app.getBindList().size();
                app.getBindList().add(classItem);
            }
            // The dialog cannot be cancelled, so it is left only through its two buttons.
            new AlertDialog.Builder(ClassAddActivity.this)
                    .setMessage("加入成功 \n点击“确定”继续添加班级点击“返回”进入主页")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DismissDialogListener(this))
                    .setNegativeButton("返回", new MainNavigateListener(this)).show();
        }else {
            CommonUtils.showDialog(ClassAddActivity.this, "", jsonMsg.getString("msg"));
        }

    }
    /**
     * Both spinners must hold a real choice: a null or "-1" item shows a dialog and sends nothing.
     * The bind request carries the username, the class key and the display name. A JSONException
     * is only printed, and no loading indicator is shown here.
     */
    public void add_class(View v) {
        ListItem grade = (ListItem) gradeSpinner.getSelectedItem();
        if (grade == null || "-1".equals(grade.code)) {
            CommonUtils.showDialog(this, "错误", "请选择年级");
            return;
        }
        KeyValue classItem = (KeyValue) classSpinner.getSelectedItem();
        if (classItem == null || "-1".equals(classItem.key)) {
            CommonUtils.showDialog(this, "错误", "请选择班级");
            return;
        }
        final String username = app.getUserName();
        final String name = app.getDisplayName();
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("class_id", classItem.key);
            params.put("name", name);
            pomeloClient = PomeloConnector.getChatClient(app);
            PomeloRequest.sendPomeloRequest(this, pomeloClient, "chat.infoHandler.bind_class", params, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses gradeSpinner, classSpinner and app, which initIntent sets, so it must run after
     * initIntent. An exception while sending the grade request is swallowed, which leaves only the
     * placeholder grade.
     */
    @Override
    public final void initData() {
        String gradeName = getResources().getString(R.string.select_grade_name);
        classHint = getResources().getString(R.string.select_class_name);
        gradeList = new ArrayList/*<ListItem>*/();
        gradeList.add(new ListItem("-1", gradeName));
        gradeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, gradeList);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gradeSpinner.setAdapter(gradeAdapter);
        List classList = new ArrayList();
        classAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, classList);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        try {
            pomeloClient = PomeloConnector.getChatClient(app);
            JSONObject params = new JSONObject();
            params.put("username", app.getUserName());
            PomeloRequest.sendPomeloRequest(this, pomeloClient, "chat.infoHandler.get_grade_info", params, handler);

        } catch (Exception e1) {
        }

        // The listener is attached after the adapter holds its placeholder.
        gradeSpinner.setOnItemSelectedListener(new ClassItemSelectListener(this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //用于判断是否是从主页面跳转过来的活动
            homeAddClass = bundle.getString("home_add_class");
            loginAddClass = bundle.getString("login_add_class");
        }
    }

    @Override
    public final void initListeners() {
    }

    @Override
    public final void initIntent() {
        gradeSpinner = (Spinner) findViewById(R.id.grade_list);
        classSpinner = (Spinner) findViewById(R.id.class_list);
        app = (AyeduApplication) this.getApplication();
        schoolNameView = (TextView) findViewById(R.id.school_name);
        // Cleared so the empty check in onGradeInfo passes and the first reply's school name is
        // shown.
        schoolNameView.setText(null);
        titleView = (TextView) findViewById(R.id.titlebar_main_title);

        titleView.setText(this.getResources().getString(R.string.add_class_name));

        View backView = findViewById(R.id.back_bt_bar);


    }

    @Override
    protected final void onBeforeClose() {
        if (loginAddClass != null && !"".equals(loginAddClass)) {
            String name = app.getUserName();
            LoginManager manager = new LoginManager(this);
            StatsEntry entry = new StatsEntry();
            entry.setUserName(name);
            entry.setHasLogin(0);
            manager.updateLoginState(entry);
            AybPushService.stopKeepAlive(this);
            AyeduAPPClose.getInstance().exitApp(app);

            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AybAppMainActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key returns false without calling super, so Activity's own back handling in
        // onKeyDown is skipped for this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
