/*
 * Lets a parent add a child in three steps. validateChild reads the name and ID-card fields and
 * sends a verification through LoginManager.verifyChild. onChildValidated answers a success by
 * sending bind_child over the chat client. onChildBound appends the bound child to the
 * application's bind list. The static steps take the activity as an argument and share its fields,
 * and every request passes handler, which receives the replies. initIntent sets the widgets and
 * app, so none of these steps can run before it.
 */
package com.galronix.gui.activity.login;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.login.LoginManager;
import com.galronix.model.entity.LabeledItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加孩子页面
 */
public class ChildAddActivity extends BaseActivity {
    AyeduApplication app;
    PomeloClient pomeloClient;
    /**
     * Built when the field is initialised, then given to the gate connection and to every request,
     * so all replies come back through this one handler.
     */
    Handler handler = new ChildAddHandler(this);
    EditText childNameInput;
    String childName;
    EditText childCardIdInput;
    String childCardId;
    private Button validateButton;
    private TextView titleView;

    // 孩子信息校验通过后发起绑定请求
    static void onChildValidated(ChildAddActivity activity, Object msg) throws JSONException {
        JSONObject jsonMsg = (JSONObject) msg;
        if (CommonUtils.isSuccess(jsonMsg)) {
            // The card id is read from the field again.
            activity.childCardId = activity.childCardIdInput.getText().toString();
            JSONObject params = new JSONObject();
            params.put("username", activity.app.getUserName());
            params.put("parent_name", activity.app.getDisplayName());
            params.put("child_id", activity.childCardId);
            PomeloRequest.sendPomeloRequest(activity, PomeloConnector.getChatClient(activity.app), "chat.infoHandler.bind_child", params,
                    activity.handler);
        } else {
            CommonUtils.showDialog(activity, null, jsonMsg.getString("msg"));
            activity.hideLoading();
        }
    }

    // 读取输入的姓名和身份证号并发送校验请求
    static void validateChild(ChildAddActivity activity) {
        activity.childName = activity.childNameInput.getText().toString();
        activity.childCardId = activity.childCardIdInput.getText().toString();
        if (!"".equals(activity.childName) && !"".equals(activity.childCardId)) {
            activity.showLoading();
            try {
                JSONObject params = new JSONObject();
                params.put("name", activity.childName);
                params.put("id_card", activity.childCardId);
                if (activity.pomeloClient == null) {
                    activity.pomeloClient = PomeloConnector.connectGate((AyeduApplication) activity.getApplication(), activity.handler);
                    if (activity.pomeloClient == null) {
                        CommonUtils.showDialog(activity, "错误", "网络连接错误");
                        activity.hideLoading();
                        return;
                    }
                }
                LoginManager.verifyChild(activity, activity.pomeloClient, activity.handler, params);
            } catch (Exception e) {
                CommonUtils.showDialog(activity, "错误", "添加孩子失败!");
                activity.hideLoading();
            }
        } else {
            CommonUtils.showDialog(activity, "错误", "请填写正确的姓名和身份证号！");
        }
    }

    // 绑定成功后把孩子加入应用的列表
    static void onChildBound(ChildAddActivity activity, Object msg) throws JSONException {
        JSONObject jsonMsg = (JSONObject) msg;
        if (CommonUtils.isSuccess(jsonMsg)) {
            JSONObject data = jsonMsg.getJSONObject("data");
            LabeledItem child = new LabeledItem();
            child.key = data.getString("USERNAME");
            child.username = data.getString("USERNAME");
            // the child's id, which the menu and the score screens send as the user id
            child.childId = data.getString("USERNAME");
            child.classId = data.getString("CLASS_ID");
            data.getString("GRADE_ID");
            child.gradeName = data.getString("GRADENAME");
            child.className = data.getString("CLASSNAME");
            child.label = data.getString("NAME");
            child.position = activity.app.getBindList().size();
            activity.app.getBindList().add(child);
            CommonUtils.showFinishingDialog(activity, "", "添加孩子成功!");
        } else {
            CommonUtils.showDialog(activity, "错误", "添加孩子失败!" + jsonMsg.getString("msg"));
        }
    }

    @Override
    public final void initViews() {
        setContentView(R.layout.child_add_page);
        // Shows the soft keyboard when the screen opens, so the name field can be typed into at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initListeners() {
    }

    /**
     * Binds the button listener, the input fields, the title view and app here rather than in
     * initViews.
     */
    @Override
    public final void initIntent() {
        validateButton = (Button) findViewById(R.id.registed_validate_bt);
        validateButton.setOnClickListener(new ChildAddClickListener(this));

        childNameInput = (EditText) findViewById(R.id.add_child_name);
        childCardIdInput = (EditText) findViewById(R.id.add_child_card_id);
        titleView = (TextView) findViewById(R.id.titlebar_main_title);
        app = (AyeduApplication) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        titleView.setText("添加孩子");
    }
}
