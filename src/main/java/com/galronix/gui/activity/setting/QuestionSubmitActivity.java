/*
 * A feedback screen. submitQuestion sends the typed text and the user name over a Pomelo
 * connection on route chat.infoHandler.feedback. The reply is posted to QuestionSubmitHandler,
 * which shows a success or failure dialog. initIntent sets titleView, contentEdit and app, so it
 * has to run before onResume and submitQuestion use them.
 */
package com.galronix.gui.activity.setting;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */
public class QuestionSubmitActivity extends BaseActivity {

    private AyeduApplication app;
    private TextView titleView;
    private EditText contentEdit;
    /**
     * Created with the activity, so it is bound to the Looper of the thread that builds the
     * activity; each feedback reply is posted to it.
     */
    private Handler handler = new QuestionSubmitHandler(this);

    @Override
    public final void initViews() {
        setContentView(R.layout.question_submit_page);
    }

    @Override
    public final void initData() {

    }

    @Override
    public final void initListeners() {

    }

    /**
     * Looks up the title and content views and the application that onResume and submitQuestion
     * use.
     */
    @Override
    public final void initIntent() {
        titleView = (TextView) findViewById(R.id.titlebar_main_title);
        contentEdit = (EditText) findViewById(R.id.question_submit_content);
        findViewById(R.id.question_submit);
        app = (AyeduApplication) getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(getResources().getString(R.string.set_question_feedback));
    }

    /**
     * The view argument is not read. The text is sent as typed, with no check for empty content.
     */
    public void submitQuestion(View v) {
        String question = contentEdit.getText().toString();

        PomeloClient pClient = PomeloConnector.getConnectedClient(app);
        String route = "chat.infoHandler.feedback";
        JSONObject msg = new JSONObject();
        // A JSONException is only printed, and the request below is still sent with whatever
        // fields were put before it.
        try {
            msg.put("username", this.app.getUserName());
            msg.put("content", question);
            msg.put("client_id", "");
            msg.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PomeloRequest.sendPomeloRequest(QuestionSubmitActivity.this, pClient, route, msg, this.handler);
    }
}
