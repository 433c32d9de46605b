/*
 * Routes handler messages into the address-list fragment. Code 1009 carries a raw user-list
 * response, which is handed to a UserParseTask on a TaskExecutor thread. That task posts the
 * parsed, sorted list back as code 1030 for display. Codes 1010 and 1011 carry child and class
 * lists, which replace the drop-down menu entries and are stored on the application. Every branch,
 * including unknown codes and JSON failures, dismisses the loading dialog, except a successful
 * 1009 with data, whose dialog stays open until the 1030 result arrives.
 */
package com.galronix.gui.activity.addrlist;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.concurrent.TaskExecutor;
import com.galronix.common.util.CommonUtils;
import com.galronix.data.ContactDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录消息处理
 */
final class ActivityHandler extends Handler {
    private AddressListActivity activity;

    ActivityHandler(AddressListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1009: // 用户列表
                    JSONObject rsp = (JSONObject) (msg.obj);
                    if (CommonUtils.isSuccess(rsp)) {
                        JSONArray array = rsp.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            TaskExecutor.execute(new UserParseTask(activity,
                                    array, activity.userType));
                        } else {
                            // An empty data array clears the visible contacts rather than leaving
                            // the previous type's list on screen.
                            activity.displayList.clear();
                            activity.adapter.notifyDataSetChanged();
                            activity.hideLoading();
                        }
                    } else {
                        activity.hideLoading();
                    }
                    break;

                case 1010:
                    List childList = ContactDao.parseChildList(msg.obj);
                    // An empty parsed list leaves both the existing menu entries and the
                    // application's stored account list untouched.
                    if (childList.size() > 0) {
                        activity.menuItems.clear();
                        activity.menuItems.addAll(childList);
                        // addAddItem appends the add-child or add-class entry after the accounts
                        // just copied in, so it ends up last in the menu.
                        activity.addAddItem();
                        activity.menuAdapter.notifyDataSetChanged();
                        activity.app.setAccountList(childList);
                    }
                    activity.hideLoading();
                    break;

                case 1011:
                    List classList = ContactDao.parseClassList(msg.obj);
                    if (classList.size() > 0) {
                        activity.menuItems.clear();
                        activity.menuItems.addAll(classList);
                        activity.addAddItem();
                        activity.menuAdapter.notifyDataSetChanged();
                        activity.app.setAccountList(classList);
                    }
                    activity.hideLoading();
                    break;

                case 1030:
                    activity.showUsers(msg.obj);
                    activity.hideLoading();
                    break;

                default:
                    activity.hideLoading();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.hideLoading();
        }
    }
}
