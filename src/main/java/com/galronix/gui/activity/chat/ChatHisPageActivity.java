package com.galronix.gui.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galronix.AyeduApplication;
import com.galronix.common.concurrent.TaskExecutor;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.LoadingDialog;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.data.ContactDao;
import com.galronix.gui.activity.AybAppMainActivity;
import com.galronix.gui.activity.R;
import com.galronix.gui.activity.login.ChildAddActivity;
import com.galronix.gui.activity.login.ClassAddActivity;
import com.galronix.gui.activity.service.ChatHisMsgService;
import com.galronix.gui.adapter.ChatHistoryAdapter;
import com.galronix.gui.adapter.PopupMenuAdapter;
import com.galronix.model.entity.ChatMsgParam;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.MediaEntry;
import com.galronix.model.entity.ResourceItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHisPageActivity extends Fragment {

    /**
     * Identify the chat that is open now; an empty string means none. openChat sets both, onResume
     * clears both, and incoming messages that match are stored as already read.
     */
    static String currentChatUid = "";
    /**
     * Group key is the class code followed by the group type, e.g. code "C7" with type 2 gives
     * "C72".
     */
    static String currentChatKey = "";
    AyeduApplication app;
    private ContactDao contactDao;
    private TextView homeTitleView;
    private ListView historyListView;
    private TextView classTitleView;
    ChatHistoryAdapter historyAdapter;
    List listItems;
    private ServiceConnection serviceConnection = new ChatHisPageServiceConnection(
            this);
    ChatHisMsgService msgService;
    private boolean serviceBound;
    LoadingDialog loadingDialog;
    LabeledItem currentContact;
    private AdapterView.OnItemClickListener dropdownItemListener;
    List selectorItems;
    PopupMenuAdapter selectorAdapter;
    Handler loadHandler = new ChatHisPageMessageHandler(this);
    private Handler updateHandler = new PrivateChatDisconnectHandler(this);
    private Handler refreshHandler = new GroupChatDisconnectHandler(this);
    /**
     * User id to a flag for whether the private offline fetch has been started; the flag is set
     * before the task starts, so picking a contact again does not fetch again.
     */
    final Map syncedUsers = Collections.synchronizedMap(new HashMap());
    /**
     * Group code to a map of group type to started flag, used by syncGroupMessages in the same way as
     * syncedUsers.
     */
    private final Map syncedTypes = Collections
            .synchronizedMap(new HashMap());
    private BroadcastReceiver messageReceiver = new ChatNotifyReceiver(this);
    private int userRole;
    private String userId;
    PopupWindow dropdownPopup;
    PopupWindow deleteChatPopup;
    Button deleteButton;
    MediaEntry pendingDeleteItem;
    boolean historyLoaded;
    ChatMessageDao msgDao;

    public ChatHisPageActivity() {
        new ChatHisPageCallback(this);
        this.dropdownItemListener = new ChatHisPageItemClickListener(
                this);
    }

    // get current session, either group or private
    private MediaEntry findOrCreateMessage(String code, int type,
                                           String subtitle) {
        MediaEntry message = null;
        List list = this.msgDao.getLatestGroupMessage(code, type);
        if ((list != null) && (list.size() > 0)) {
            message = (MediaEntry) list.get(0);
            message.setGroupName(subtitle);
        } else {
            message = new MediaEntry();
            message.setOwnerId(userId);
            message.setGroupId(code);
            message.setGroupName(subtitle);
            message.setKind(1);
            message.setClassGroupId(type);
        }
        return message;
    }

    // only private conversations offer the delete popup
    static void showDeletePopup(ChatHisPageActivity activity, View view,
                                MediaEntry entry) {
        // Group entries never get the delete popup.
        if (!entry.isGroup()) {
            // The popup and its button are built on first use and reused afterwards.
            if (activity.deleteChatPopup == null) {
                View popupView = ((LayoutInflater) activity.getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.del_chat_popu_item, null);
                activity.deleteButton = (Button) popupView
                        .findViewById(R.id.pupu_del_chat_bt);
                activity.deleteChatPopup = new PopupWindow(popupView, 100, 80);
                Drawable background = activity.getResources().getDrawable(
                        R.drawable.del_chat_bg);
                activity.deleteChatPopup.setBackgroundDrawable(background);
                activity.deleteChatPopup.setOutsideTouchable(true);
                activity.deleteChatPopup.setFocusable(true);
                activity.deleteButton
                        .setOnClickListener(new DeleteChatClickListener(
                                activity));
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float y = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            // No gravity places the popup by window coordinates; x = width / 2 - 50 centres the 100
            // px wide popup, e.g. a 480 px row gives x = 190, and y is the row's vertical middle.
            activity.deleteChatPopup.showAtLocation(view, Gravity.NO_GRAVITY, width / 2 - 50,
                    (int) y + height / 2);
        }
    }

    // "-5" and "-6" are the add-child and add-class entries of the selector
    static void selectContact(ChatHisPageActivity activity, LabeledItem item) {
        if (item.key.equals("-5")) {
            activity.startActivity(new Intent(activity.getActivity(),
                    ChildAddActivity.class));
        } else if (item.key.equals("-6")) {
            Intent intent = new Intent(activity.getActivity(),
                    ClassAddActivity.class);
            intent.putExtra("home_add_class", "home_add_class");
            activity.startActivity(intent);
        } else {
            // The list is rebuilt in the same order as refreshList: notification entry, then group
            // entries, then private conversations.
            activity.currentContact = item;
            activity.app.setCurrentAccount(item);
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(
                        activity.getActivity());
            }
            activity.loadingDialog.show();
            activity.listItems.clear();
            MediaEntry notifyEntry = activity.buildNotifyMessage();
            if (notifyEntry != null) {
                activity.listItems.add(notifyEntry);
            }
            activity.listItems.addAll(activity.buildGroupEntries());
            activity.listItems.addAll(activity.loadPrivateConversations());
            activity.historyAdapter.setMessages(activity.listItems);
            syncOfflineMessages(activity);
            activity.hideLoading();
        }
    }

    /**
     * Starts the offline fetches of the signed-in user: the private messages once, and the group
     * messages of the class or of the chosen child or class.
     */
    static void syncOfflineMessages(ChatHisPageActivity activity) {
        try {
            String uid = activity.app.getUserName();
            // A missing flag or a false one both start the private offline fetch once, with
            // argument 0.
            if (activity.syncedUsers.containsKey(uid)) {
                if (!(Boolean) activity.syncedUsers.get(uid)) {
                    activity.syncedUsers.put(uid, true);
                    new OfflineMessageTask(activity)
                            .execute(Integer.valueOf(0));
                }
            } else {
                activity.syncedUsers.put(uid, true);
                new OfflineMessageTask(activity)
                        .execute(Integer.valueOf(0));
            }
            // Class-based users sync group type 1 of their class, child-adding users type 2 of
            // the chosen child, and class-adding users both types of the chosen class.
            if (activity.app.isStudent()) {
                activity.syncGroupMessages(activity.app.getClassId(), 1);
            } else if (activity.app.canAddChild()) {
                if (activity.currentContact != null) {
                    activity.syncGroupMessages(activity.currentContact.classId, 2);
                }
            } else if (activity.app.canAddClass()
                    && activity.currentContact != null) {
                String classId = activity.currentContact.classId;
                activity.syncGroupMessages(classId, 1);
                activity.syncGroupMessages(classId, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onChildListLoaded(ChatHisPageActivity activity, Object data) {
        List list = ContactDao.parseChildList(data);
        // An empty list leaves the selector and the current contact unchanged. Otherwise the first
        // loaded item becomes current, and the add entry is appended last.
        if (list.size() > 0) {
            activity.selectorItems.clear();
            activity.selectorItems.addAll(list);
            activity.addSelectorEntries();
            activity.selectorAdapter.notifyDataSetChanged();
            activity.currentContact = (LabeledItem) list.get(0);
            activity.app.setAccountList(list);
            activity.app.setCurrentAccount(activity.currentContact);
        }
    }

    // load message contents
    final void loadMessageContent(MediaEntry msg) {
        // Type 1 keeps the text body as payload, type 2 downloads an image, type 3 a voice file;
        // any other type gets no payload.
        if (msg.getType() == 1) {
            msg.setType(1);
            msg.setPayload(msg.getBody());
        } else if (msg.getType() == 2) {
            msg.setType(2);
            String imgUrl = msg.getBody();
            msg.setPayload(CommonUtils.downloadImage(this.app.getServerUrl()
                    + "pic/" + imgUrl, imgUrl));
            msg.loadBitmap();
        } else if (msg.getType() == 3) {
            msg.setType(3);
            String voiceUrl = msg.getBody();
            String remoteVoiceUrl = this.app.getServerUrl() + "voice/"
                    + voiceUrl;
            String voiceDir = PomeloRequest.getVoiceDir();
            String localVoiceUrl = voiceDir + voiceUrl;
            // A voice name that resolves outside the voice directory, e.g. one containing "..", is
            // neither downloaded nor set as payload.
            if (isWithinDir(voiceDir, localVoiceUrl)) {
                TaskExecutor.execute(new MessageSendThread(this, remoteVoiceUrl,
                        localVoiceUrl));
                msg.setPayload(localVoiceUrl);
            }
        }
    }

    /**
     * Canonical paths resolve "." and ".." before the check. The appended separator stops
     * "/a/voice2/x" from passing for base "/a/voice". Any IOException counts as outside.
     */
    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base
                    + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts the group offline fetch with arguments {1, code, type}, at most once per code and
     * type; a missing or false flag counts as not started.
     */
    final void syncGroupMessages(String code, int type) {
        if (this.syncedTypes.containsKey(code)) {
            Map typeMap = (Map) this.syncedTypes.get(code);
            if (!typeMap.containsKey(type)) {
                typeMap.put(type, true);
                new OfflineMessageTask(this).execute(new Object[]{Integer
                        .valueOf(1), code, Integer.valueOf(type)});
            } else {
                Boolean result = (Boolean) typeMap.get(type);
                if ((result == null) || (!result)) {
                    typeMap.put(type, true);
                    new OfflineMessageTask(this).execute(new Object[]{Integer
                            .valueOf(1), code, Integer.valueOf(type)});
                }
            }
        } else {
            Map typeMap = new HashMap();
            typeMap.put(type, true);
            this.syncedTypes.put(code, typeMap);
            new OfflineMessageTask(this).execute(new Object[]{Integer
                    .valueOf(1), code, Integer.valueOf(type)});
        }
    }

    static void openChat(ChatHisPageActivity activity, MediaEntry entry) {
        Intent intent = new Intent();
        ChatMsgParam param = new ChatMsgParam();
        param.setUid(entry.getUserId());
        param.setGroupId(entry.getGroupId());
        // Notification entries open ChatNotifyPage with the owner's id and leave the open-chat
        // markers unset.
        if (entry.isNotify()) {
            param.setUid(entry.getOwnerId());
            intent.setClass(activity.getActivity(), ChatNotifyPage.class);
        } else {
            intent.setClass(activity.getActivity(), ChatMsgActivity.class);
            param.setChatType((byte) entry.getKind());
            if (entry.isGroup()) {
                param.setChatName(entry.getGroupName());
            } else {
                param.setChatName(entry.getDisplayName());
            }
            if (activity.app.canAddChild()) {
                // For child-adding users currentContact, the selected child, must be non-null.
                param.setStudentId(activity.currentContact.childId);
            }
            param.setClassGroupId((byte) entry.getClassGroupId());
            // Set before the chat starts so pushed messages for it are marked read. String.valueOf
            // turns a null code into "null", keeping the key format of onMessageReceived.
            currentChatUid = entry.getUserId();
            currentChatKey = String.valueOf(entry.getGroupId())
                    + entry.getClassGroupId();
        }
        intent.putExtra("ChatMsgParam", param);
        activity.getActivity().startActivity(intent);
    }

    static void onClassListLoaded(ChatHisPageActivity activity, Object data) {
        List list = ContactDao.parseClassList(data);
        if (list.size() > 0) {
            activity.selectorItems.clear();
            activity.selectorItems.addAll(list);
            activity.addSelectorEntries();
            activity.selectorAdapter.notifyDataSetChanged();
            activity.currentContact = (LabeledItem) list.get(0);
            activity.app.setAccountList(list);
            activity.app.setCurrentAccount(activity.currentContact);
        }
    }

    // save messages
    final synchronized void saveMessage(MediaEntry msg) {
        this.msgDao.saveMessageById(msg);
    }

    // a message for the open chat is marked as read and handed to it
    static void onMessageReceived(ChatHisPageActivity activity, Object data) {
        MediaEntry entry = (MediaEntry) data;
        if (entry.isGroup()) {
            String key = String.valueOf(entry.getGroupId())
                    + entry.getClassGroupId();
            if (currentChatKey.equals(key)) {
                entry.setReadStatus(1);
                activity.saveMessage(entry);
                activity.attachDisplayInfo(entry);
                activity.refreshList();
            } else {
                activity.saveMessage(entry);
                activity.refreshList();
                activity.updateUnreadBadge();
            }
        } else if (currentChatUid.equals(entry.getUserId())) {
            entry.setReadStatus(1);
            activity.saveMessage(entry);
            activity.attachDisplayInfo(entry);
            activity.refreshList();
        } else {
            activity.saveMessage(entry);
            activity.refreshList();
            activity.updateUnreadBadge();
        }
    }

    // resource merged with contacts
    final void attachDisplayInfo(MediaEntry msg) {
        // Only the first contact stored for the sender is used; without one the message is passed
        // on without title or data.
        List res = this.contactDao.queryContactByUserId(msg.getUserId());
        if ((res != null) && (res.size() > 0)) {
            msg.setDisplayName(((ResourceItem) res.get(0)).getUserName());
            msg.setAvatar(((ResourceItem) res.get(0)).getUserHead());
        }
        ChatMsgActivity.addMessage(msg);
    }

    private boolean isClassRole() {
        // Role 0 is the class role here, 1 teacher and 2 parent; these checks drive which group
        // entries are built.
        return this.app.getUserRole() == 0;
    }

    static void dismissDropdown(ChatHisPageActivity activity) {
        if (activity.dropdownPopup != null
                && activity.dropdownPopup.isShowing()) {
            activity.dropdownPopup.dismiss();
        }
    }

    static void onOfflineMessages(ChatHisPageActivity activity, Object data) {
        // msgService is set only once the service connection is made; both offline handlers rely
        // on it.
        activity.msgService.saveOfflineMessages(data,
                activity.app.getUserName());
    }

    private boolean isTeacherRole() {
        return this.app.getUserRole() == 1;
    }

    static void onOfflineGroupMessages(ChatHisPageActivity activity,
                                       Object data) {
        activity.msgService.saveOfflineGroupMessages(data,
                activity.app.getUserName());
    }

    private boolean isParentRole() {
        return this.app.getUserRole() == 2;
    }

    // add options
    final void addSelectorEntries() {
        LabeledItem entry = null;
        // canAddClass is checked first, so at most one add entry is appended, at the end of the
        // selector. Its key is what selectContact branches on.
        if (this.app.canAddClass()) {
            entry = new LabeledItem("-6", "添加班级", "");
            entry.position = -5;
        } else if (this.app.canAddChild()) {
            entry = new LabeledItem("-5", "添加孩子", "");
            entry.position = -6;
        }
        if (entry != null) {
            this.selectorItems.add(entry);
        }
    }

    static void onUserMessage(ChatHisPageActivity activity, Object data)
            throws JSONException {
        // Any missing field throws JSONException before an entry is built.
        JSONObject body = ((JSONObject) data).getJSONObject("body");
        String content = body.getString("content");
        String uid = body.getString("uid");
        String msgId = body.getString("msg_id");
        long time = body.getLong("time");
        int msgType = body.getInt("msg_type");
        MediaEntry entry = new MediaEntry();
        entry.setOwnerId(activity.app.getUserName());
        entry.setUserId(uid);
        entry.setMsgId(msgId);
        entry.setBody(content);
        entry.setType(msgType);
        entry.setDirection(1);
        entry.setTime(String.valueOf(time));
        // Messages sent by this user are ignored. Image messages are handed to a background task;
        // all others are loaded and stored here.
        if (!uid.equals(activity.app.getUserName())) {
            if (entry.getType() == 2) {
                TaskExecutor.execute(new MessageSaveRunnable(activity, entry));
            } else {
                activity.loadMessageContent(entry);
                if (currentChatUid.equals(uid)) {
                    entry.setReadStatus(1);
                    activity.saveMessage(entry);
                    activity.attachDisplayInfo(entry);
                    activity.refreshList();
                } else {
                    activity.saveMessage(entry);
                    activity.refreshList();
                    activity.updateUnreadBadge();
                }
            }
        }
    }

    // build notification message session
    final MediaEntry buildNotifyMessage() {
        MediaEntry entry = null;
        // Teachers get no notification entry, so callers must handle null. Otherwise the last
        // stored notification conversation is used, or a placeholder of kind 2.
        if (!isTeacherRole()) {
            List list = this.msgDao.getConversations(userId, "2");
            if ((list != null) && (list.size() > 0)) {
                entry = (MediaEntry) list.get(list.size() - 1);
            } else {
                entry = new MediaEntry();
                entry.setOwnerId(userId);
                entry.setKind(2);
                entry.setClassGroupId(2);
            }
            entry.setGroupName(getString(R.string.notify_msg));
        }
        return entry;
    }

    static void onGroupMessage(ChatHisPageActivity activity, Object data)
            throws JSONException {
        JSONObject body = ((JSONObject) data).getJSONObject("body");
        String content = body.getString("content");
        String uid = body.getString("uid");
        long time = body.getLong("time");
        int msgType = body.getInt("msg_type");
        String msgId = body.getString("msg_id");
        String classId = body.getString("class_id");
        int identifier = body.getInt("identifier");
        MediaEntry entry = new MediaEntry();
        entry.setKind(1);
        entry.setGroupId(classId);
        entry.setClassGroupId(identifier);
        entry.setOwnerId(activity.app.getUserName());
        entry.setUserId(uid);
        entry.setMsgId(msgId);
        entry.setBody(content);
        entry.setType(msgType);
        entry.setDirection(1);
        entry.setTime(String.valueOf(time));
        if (!uid.equals(activity.app.getUserName())) {
            int group = entry.getClassGroupId();
            // only groups that belong to the current role are shown
            boolean accepted;
            // Class-based users accept only group 1, child-adding users only group 2, and
            // class-adding users any group; anyone else drops the message.
            if (activity.app.isStudent()) {
                accepted = 1 == group;
            } else if (activity.app.canAddChild()) {
                accepted = 2 == group;
            } else {
                accepted = activity.app.canAddClass();
            }
            if (accepted) {
                if (entry.getType() == 2) {
                    TaskExecutor.execute(new MessageSaveRunnable(activity, entry));
                } else {
                    activity.loadMessageContent(entry);
                    // Same key format as openChat, so a message for the open group is stored as
                    // read.
                    String key = classId + identifier;
                    if (currentChatKey.equals(key)) {
                        entry.setReadStatus(1);
                        activity.saveMessage(entry);
                        activity.attachDisplayInfo(entry);
                        activity.refreshList();
                    } else {
                        activity.saveMessage(entry);
                        activity.refreshList();
                        activity.updateUnreadBadge();
                    }
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    final synchronized List buildGroupEntries() {
        // Class role yields one entry for the app's class, parent role one of type 2, teacher role
        // types 3, 1 and 2. Without a current contact, parents and teachers get an empty list.
        List list = new ArrayList();
        String entryCode = "";
        if (isClassRole()) {
            entryCode = this.app.getClassId();
            list.add(findOrCreateMessage(entryCode, 1, getString(R.string.group_class)));
        } else if (isParentRole()) {
            if (this.currentContact != null) {
                entryCode = this.currentContact.classId;
                list.add(findOrCreateMessage(entryCode, 2,
                        getString(R.string.group_class)));
            }
        } else if (isTeacherRole()) {
            if (this.currentContact != null) {
                entryCode = this.currentContact.classId;
                list.add(findOrCreateMessage(entryCode, 3,
                        getString(R.string.group_school_teacher)));
                list.add(findOrCreateMessage(entryCode, 1,
                        getString(R.string.group_stu)));
                list.add(findOrCreateMessage(entryCode, 2,
                        getString(R.string.group_parent)));
            }
        }
        return list;
    }

    final synchronized List loadPrivateConversations() {
        // Conversation kind "0" holds the private chats.
        return this.msgDao.getConversations(userId, "0");
    }

    private void initSelectorData() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(getActivity());
        }
        this.loadingDialog.show();
        try {
            // Without cached contacts the list is requested asynchronously and the dialog stays
            // shown here. The cached path adds no add entry; onResume appends it when the list is
            // short.
            if (this.app.getAccountList() == null) {
                if (this.app.canAddChild()) {
                    ContactDao.requestMyChildList(getActivity(),
                            this.loadHandler, this.app.getUserName());
                } else if (this.app.canAddClass()) {
                    ContactDao.requestMyClassList(getActivity(),
                            this.loadHandler, this.app.getUserName());
                }
            } else {
                @SuppressWarnings("rawtypes")
                List list = this.app.getAccountList();
                this.selectorItems.addAll(list);
                this.selectorAdapter.notifyDataSetChanged();
                hideLoading();
            }
        } catch (JSONException e) {
            // On JSONException the dialog is left showing.
            e.printStackTrace();
        }
    }

    // hide loading box
    final void hideLoading() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * pendingDeleteItem must be set before this runs. The list and badge change only if the stored
     * conversation was deleted.
     */
    static void deleteSelectedChat(ChatHisPageActivity activity) {
        if (activity.deleteChatPopup != null
                && activity.deleteChatPopup.isShowing()) {
            activity.deleteChatPopup.dismiss();
        }
        if (ChatMessageDao.deleteConversation(
                activity.pendingDeleteItem.getOwnerId(),
                activity.pendingDeleteItem.getUserId())) {
            activity.listItems.remove(activity.pendingDeleteItem);
            activity.historyAdapter.setMessages(activity.listItems);
            activity.updateUnreadBadge();
        }
    }

    // mark the entry of the current contact as selected
    static void updateSelectorState(ChatHisPageActivity activity) {
        LabeledItem current = activity.app.getCurrentAccount();
        // Matching is by position, not by key, and the app's current contact must be non-null.
        for (LabeledItem item : (List<LabeledItem>) activity.selectorItems) {
            if (current.position == item.position) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        activity.selectorAdapter.notifyDataSetChanged();
    }

    public final synchronized void refreshList() {
        // The new content is gathered first and then swapped into listItems, which the adapter
        // shares.
        List dataList = new ArrayList();
        MediaEntry message = buildNotifyMessage();
        if (message != null) {
            dataList.add(message);
        }
        dataList.addAll(buildGroupEntries());
        dataList.addAll(loadPrivateConversations());
        this.listItems.clear();
        if (dataList.size() > 0) {
            this.listItems.addAll(dataList);
        }
        this.historyAdapter.setMessages(this.listItems);
        updateUnreadBadge();
    }

    public final void updateUnreadBadge() {
        AybAppMainActivity.setBadgeCount(this.msgDao.countUnread(userId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // ChatNotifyReceiver hears only broadcasts with this exact action name.
        filter.addAction("action.com.zhbj.msg.notify");
        getActivity().registerReceiver(messageReceiver, filter);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_his_page, container, false);
        getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.app = ((AyeduApplication) getActivity().getApplication());
        // Bound only once; BIND_AUTO_CREATE creates the service if it is not running.
        if (!this.serviceBound) {
            Intent intent = new Intent(getActivity(),
                    ChatHisMsgService.class);
            this.serviceBound = getActivity().bindService(intent,
                    this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        this.homeTitleView = ((TextView) view
                .findViewById(R.id.titlebar_homeid_chat));
        this.classTitleView = ((TextView) view
                .findViewById(R.id.titlebar_class));
        this.historyListView = ((ListView) view
                .findViewById(R.id.hischat_listview));
        this.listItems = new ArrayList();
        this.historyAdapter = new ChatHistoryAdapter(this.app
                .getApplicationContext(), this.listItems);
        this.historyListView.setAdapter(this.historyAdapter);
        this.historyListView
                .setOnItemClickListener(new ChatHisPageContactClickListener(
                        this));
        this.historyListView
                .setOnItemLongClickListener(new ChatHisPageItemLongClickListener(
                        this));

        this.userRole = this.app.getUserRole();
        this.userId = this.app.getUserName();
        this.msgDao = new ChatMessageDao(this.app.getApplicationContext());
        this.contactDao = new ContactDao(getActivity());
        this.classTitleView = ((TextView) view
                .findViewById(R.id.titlebar_class));
        this.loadingDialog = new LoadingDialog(getActivity());
        this.currentContact = this.app.getCurrentAccount();
        // selectorItems, selectorAdapter and dropdownPopup exist only for users who can add a
        // class or child; other code touching them is guarded by the same checks.
        if ((this.app.canAddClass()) || (this.app.canAddChild())) {
            this.selectorItems = new ArrayList();
            this.selectorAdapter = new PopupMenuAdapter(
                    getActivity(), this.selectorItems);
            this.dropdownPopup = PomeloRequest
                    .createPopupMenu(getActivity().getLayoutInflater(),
                            getActivity().getResources(),
                            this.dropdownItemListener, this.selectorAdapter);
            this.classTitleView
                    .setOnClickListener(new ChatHisPageOptionClickListener(
                            this));
            initSelectorData();
        } else if (this.app.isStudent()) {
            // no picker to choose from: the offline messages are fetched as the tab opens
            syncOfflineMessages(this);
        }
        PomeloConnector.subscribeUserMsg(this.app, this.updateHandler);
        PomeloConnector.subscribeQunMsg(this.app, this.refreshHandler);
        return view;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onDestroy() {
        // Pairs with the bind in onCreateView and the receiver registered in onCreate.
        getActivity().unbindService(this.serviceConnection);
        getActivity().unregisterReceiver(this.messageReceiver);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onResume() {
        super.onResume();
        this.homeTitleView.setText(getResources().getString(
                R.string.lastset_chat));
        // Returning to this page means no chat is open, so new messages count as unread again.
        currentChatUid = "";
        currentChatKey = "";
        if (isClassRole()) {
            this.classTitleView.setText("");
        } else if (isTeacherRole()) {
            this.classTitleView.setText(getResources().getString(
                    R.string.dropmenu_sel_class));
        } else if (isParentRole()) {
            this.classTitleView.setText(getResources().getString(
                    R.string.dropmenu_sel_child));
        }

        this.currentContact = this.app.getCurrentAccount();
        if ((this.app.canAddChild()) || (this.app.canAddClass())) {
            int itemSize = this.selectorItems.size();
            // A full selector holds the cached contacts plus one add entry, e.g. 3 contacts give 4
            // items; anything shorter is rebuilt.
            if ((this.app.getAccountList() != null)
                    && (itemSize < this.app.getAccountList().size() + 1)) {
                this.selectorItems.clear();
                List list = this.app.getAccountList();
                this.selectorItems.addAll(list);
                addSelectorEntries();
            }
        }
        // History is loaded once, only when there is a class or a current contact to load it for.
        if ((!this.historyLoaded)
                && ((this.app.isStudent()) || (this.currentContact != null))) {
            new ChatHisPageLoadTask(this).execute();
        }
    }
}
