/*
 * Shows the current user's notices in a pull-to-refresh list with four shortcut buttons.
 * NotifyLoadTask fills messages on start and marks notices read, RefreshListener and
 * RefreshRunnable add pages on pull-down, and NotifyAdapter renders messages. These helpers read
 * this page's package fields and methods directly. The shortcut buttons go through
 * NotifyClickListener to the open methods, which start attendance, homework or exam screens with
 * ids chosen by the user's role.
 */
package com.galronix.gui.activity.chat;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.net.PomeloRequest;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.BaseActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.exam.ExamActivity;
import com.galronix.gui.activity.hwork.NewHomeWorkLookActivity;
import com.galronix.gui.activity.kaoqin.NewAttendacneCountActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineActivity;
import com.galronix.gui.activity.kaoqin.NewAttendanceLineForTeacherActivity;
import com.galronix.gui.widget.ActionCallback;
import com.galronix.gui.widget.PullToRefreshView;
import com.galronix.model.entity.ChatMsgParam;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.MediaEntry;

import java.util.ArrayList;
import java.util.List;

public class ChatNotifyPage extends BaseActivity {

    PullToRefreshView refreshView;
    private TextView kcountView;
    private TextView klineView;
    private TextView hworkView;
    private TextView scoreView;
    private TextView titleView;
    private ListView listView;
    
    /**
     * Backing list of MediaEntry notices for the adapter; the load task and the refresh runnable
     * change it on the UI thread and then call notifyDataSetChanged.
     */
    List messages = new ArrayList();
    NotifyAdapter adapter;
    private ChatMsgParam chatParam = null;
    /**
     * Holds pageNo and pageSize for loadMessages; its pageNo grows by one on each pull-down.
     */
    PomeloRequest pageInfo = new PomeloRequest();
    private ChatMessageDao dao;
    
    /**
     * Created on the thread that builds the activity, so a RefreshRunnable posted to it runs on
     * the UI thread.
     */
    Handler handler = new Handler();

    private ActionCallback refreshListener = new RefreshListener(this);
    AyeduApplication app;
    private View.OnClickListener shortcutClickListener = new NotifyClickListener(this);
    
    public static void updateMainBadge(int count) {
        AybAppMainActivity.setBadgeCount(count);
    }
    
    /**
     * True on the first element whose time equals the entry's time; an empty list gives false.
     */
    static boolean containsMessage(MediaEntry msg, List list) {
        boolean found = false;
        for(int i =0; i <list.size(); i ++) {
            // Matching uses the time string alone, so two different notices with the same time
            // count as one.
            if(msg.getTime().equals(((MediaEntry) list.get(i)).getTime())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Queries one page of the user's notices: page pageNo of pageSize rows.
     * RefreshRunnable raises the page before each pull-down query.
     */
    final List loadMessages() {
        return ChatMessageDao.getPagedNoticeMessages(app.getUserName(), pageInfo.pageNo, pageInfo.pageSize);
    }
    
    @Override
    public final void initViews()
    {
        this.setContentView(R.layout.notify_msg_page);
        
        app = (AyeduApplication) getApplication();
        
        // Needs a ChatMsgParam extra; initData reads its uid, so a missing extra makes initData
        // throw a NullPointerException.
        chatParam = (ChatMsgParam) getIntent().getParcelableExtra("ChatMsgParam");
        
        dao = new ChatMessageDao(this);
    }

    @Override
    public final void initData() {
        // The uid is passed as a second argument, but NotifyLoadTask reads only the user name at
        // index 0.
        new NotifyLoadTask(this).execute(new String[] { app.getUserName(), chatParam.getUid() });
    }

    @Override
    public final void initListeners()
    {
    }

    @Override
    public final void initIntent()
    {
        // NotifyLoadTask.onPostExecute calls adapter.notifyDataSetChanged, so this method must
        // have run before the first load completes.
        titleView = (TextView) this.findViewById(R.id.titlebar_main_title);
        
        refreshView = (PullToRefreshView) this.findViewById(R.id.notify_refresh_view);
        refreshView.setOnRefreshListener(refreshListener);

        kcountView = (TextView) this.findViewById(R.id.notify_look_kcount);
        klineView = (TextView) this.findViewById(R.id.notify_look_kline);
        hworkView = (TextView) this.findViewById(R.id.notify_look_hwork);
        scoreView = (TextView) this.findViewById(R.id.notify_look_score);
        
        // All four shortcut views share one listener, which switches on the clicked view's id.
        kcountView.setOnClickListener(shortcutClickListener);
        klineView.setOnClickListener(shortcutClickListener);
        hworkView.setOnClickListener(shortcutClickListener);
        scoreView.setOnClickListener(shortcutClickListener);
        
        listView = (ListView) this.findViewById(R.id.notify_chat_listview);
        adapter = new NotifyAdapter(this);
        listView.setAdapter(adapter);
    }
 
    /**
     * 查看考勤统计
     */
    public final void openAttendanceCount() {
         Intent myIntent = new Intent();
         myIntent.setClass(ChatNotifyPage.this, NewAttendacneCountActivity.class);
         startActivity(myIntent);
    }
    
    
    /**
     * 查看考勤合计
     */
    public final void openAttendanceLine() {
        Intent myIntent = new Intent();
        // Read before the role test; the student branch never uses it, while the parent and
        // teacher branches need it non-null.
        LabeledItem labItem = app.getCurrentAccount();

        // Students see their own record. Parents see the selected child, whose id is in the
        // current item's childId and name in its label. Teachers get the class list keyed by the
        // item's classId.
        if (app.isStudent()) {
            myIntent.setClass(ChatNotifyPage.this, NewAttendanceLineActivity.class);

            myIntent.putExtra("user_id", app.getUserName());
            myIntent.putExtra("user_name", app.getUserName());
        } else if (app.isParent()) {
            myIntent.setClass(ChatNotifyPage.this, NewAttendanceLineActivity.class);

            myIntent.putExtra("user_id", labItem.childId);
            myIntent.putExtra("user_name", labItem.label);
        } else if (app.isTeacher()) {
            // 老师
            myIntent.putExtra("class_id", labItem.classId);
            myIntent.setClass(ChatNotifyPage.this, NewAttendanceLineForTeacherActivity.class);
        }

        startActivity(myIntent);
    }
    
    /**
     * 查看作业
     */
    public final void openHomework() {
        Intent intent = new Intent(ChatNotifyPage.this, NewHomeWorkLookActivity.class);
        // Parents open the selected child's homework; every other role opens the user's own.
        if (app.isParent()) {
            intent.putExtra("user_id", app.getCurrentAccount().childId);
        } else {
            intent.putExtra("user_id", app.getUserName());
        }
        startActivity(intent);
    }
    
    /**
     * 成绩查询入口
     */
    public final void openExam() {
        Intent openExamIntent = new Intent();
        openExamIntent.setClass(ChatNotifyPage.this, ExamActivity.class);
        startActivity(openExamIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
        
        // The title is set again on every resume, after the views exist.
        titleView.setText(getString(R.string.center_notify));
    }
    

    
}
