/*
 * Turns the server's user JSON array into ResourceItem contacts off the main thread. The result is
 * posted to the fragment's handler as message 1030, which ActivityHandler passes to showUsers.
 * Each item gets the captured class id and user type plus pinyin initials. Duplicates are dropped
 * before sorting with the fragment's comparator.
 */
package com.galronix.gui.activity.addrlist;

import android.os.Message;

import com.galronix.common.util.CommonUtils;
import com.galronix.model.entity.ResourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步用户解析任务
 */
final class UserParseTask implements Runnable {
    private JSONArray jsonArray;
    private AddressListActivity activity;
    private int userType;
    private String classId;

    /**
     * Runs on a TaskExecutor thread. It keeps the user type and the activity's classId of when it
     * is created, so a tab switched before it runs does not change them.
     */
    public UserParseTask(AddressListActivity activity, JSONArray array, int userType) {
        this.activity = activity;
        this.jsonArray = array;
        this.userType = userType;
        this.classId = activity.classId;
    }

    @Override
    public final void run() {
        List parsedList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            ResourceItem item = new ResourceItem();
            // USERNAME and NAME are required, because getString throws when a key is missing. Such
            // an element is logged and skipped, and the rest are still parsed.
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                item.setUserId(obj.getString("USERNAME"));
                item.setUserName(obj.getString("NAME"));
                item.setGroupId(classId);
                // isNull is true for both an absent key and a JSON null, so these optional fields
                // stay unset in either case.
                if (!obj.isNull("GRADENAME")) {
                    item.setGradeName(obj.getString("GRADENAME"));
                }
                if (!obj.isNull("CLASSNAME")) {
                    item.setClassName(obj.getString("CLASSNAME"));
                }
                if (!obj.isNull("MOBILEPHONE")) {
                    item.setUserPhone(obj.getString("MOBILEPHONE"));
                }
                if (!obj.isNull("HEADIMAGE")) {
                    item.setHeaderUrl(obj.getString("HEADIMAGE"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            // fullNameLetter holds the pinyin string used by the search prefix match; nameFirstLetter holds its first
            // character.
            String pinyin = CommonUtils.toPinyinInitials(item.getUserName());
            item.setFullNameLetter(pinyin);
            item.setNameFirstLetter(CommonUtils.firstChar(pinyin));

            // 0表示学生 1表示老师 2表示家长
            item.setUserType(userType + "");
            item.setCpinyin(1);
            item.setLoadFlag("1");
            parsedList.add(item);
        }
        List orderList = new ArrayList();
        for (ResourceItem i : (List<ResourceItem>) parsedList) {
            // Deduplication relies on ResourceItem.equals and keeps the first occurrence.
            if (!(orderList.contains(i))) {
                orderList.add(i);
            }
        }
        Collections.sort(orderList, activity.comparator);
        // 准备完毕，发消息，填充列表
        Message msg = new Message();
        msg.what = 1030;
        msg.obj = orderList;
        activity.handler.sendMessage(msg);
    }
}
