/*
 * Moves contact data between chat-server JSON replies and two local SQLite tables. addr_list holds
 * a user's details; addr_class links a user to a class under a role type. The static parse methods
 * turn a reply's "data" array into LabeledItem or ResourceItem lists, and the static request
 * methods send Pomelo routes whose replies go to the caller's Handler. saveContacts depends on
 * call order: it first links the list's users to their class through insertNewContacts, then reads
 * the stored user ids, then updates the rows that exist and inserts the rest. parseContacts marks
 * items with load flag "1", resetLoadFlags sets every row to 0, and hasUnloadedContacts checks for
 * 0.
 */
package com.galronix.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.db.DatabaseHelper;
import com.galronix.model.entity.LabeledItem;
import com.galronix.model.entity.ResourceItem;
import com.galronix.model.entity.User;
import com.galronix.model.entity.UserClassKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own DatabaseHelper, and the static methods need no instance, so parsing
 * and sending requests work without a Context.
 */
public final class ContactDao {
    /**
     * Set once in the constructor; each database method asks it for a readable or writable
     * database.
     */
    private DatabaseHelper dbHelper;

    public ContactDao(Context context) {
        // A field is still null when the constructor starts, so this branch always runs and each
        // ContactDao gets its own new helper.
        if (this.dbHelper == null) {
            this.dbHelper = new DatabaseHelper(context);
        }
    }

    /**
     * Casts the reply to JSONObject and, on success, builds one LabeledItem per element of "data".
     * The try wraps the whole loop, so a missing key or a non-object element stops parsing: items
     * already built are returned and the rest are dropped. A failed reply, a missing "data" key or
     * an empty array gives an empty list rather than null.
     */
    public static List parseChildList(Object obj) {
        JSONObject json = (JSONObject) obj;
        boolean success = CommonUtils.isSuccess(json);
        List arrayList = new ArrayList();
        if (success) {
            try {
                // org.json's getJSONArray throws when "data" is absent or not an array; the outer
                // catch turns that into an empty result.
                JSONArray dataArray = json.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        LabeledItem labeledItem = new LabeledItem();
                        JSONObject itemJson = dataArray.getJSONObject(i);
                        // Each getString throws JSONException when its key is absent, so every key
                        // read here is required, including those whose values are dropped.
                        labeledItem.classId = itemJson.getString("CLASS_ID");
                        labeledItem.key = itemJson.getString("CHILDID");
                        // required fields whose values are not kept
                        itemJson.getString("GRADE_ID");
                        labeledItem.schoolId = itemJson.getString("SCHOOL_ID");
                        // PARENTID is read only so that a missing value makes the item fail, like
                        // GRADE_ID above.
                        itemJson.getString("PARENTID");
                        labeledItem.gradeName = itemJson.getString("GRADENAME");
                        labeledItem.className = itemJson.getString("CLASSNAME");
                        // The item's label is the child's NAME, while parseClassList builds its
                        // label from grade and class.
                        labeledItem.label = itemJson.getString("NAME");
                        // childId repeats the CHILDID already held in key.
                        labeledItem.childId = itemJson.getString("CHILDID");
                        // position is the item's index in the response array, for example 0 for
                        // the first.
                        labeledItem.position = i;
                        arrayList.add(labeledItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Returns null when the response failed or data is empty, where parseChildList returns an
     * empty list. A missing "data" key throws JSONException to the caller. USERNAME and NAME are
     * required per item: a malformed item is skipped alone, because the catch sits inside the
     * loop. The four optional fields stay unset when absent or JSON null.
     */
    public static List parseContacts(Object obj, String groupId, int userType) throws JSONException {
        JSONObject json = (JSONObject) obj;
        if (!CommonUtils.isSuccess(json)) {
            return null;
        }
        JSONArray dataArray = json.getJSONArray("data");
        if (dataArray == null || dataArray.length() <= 0) {
            return null;
        }
        ArrayList<ResourceItem> arrayList = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            ResourceItem resourceItem = new ResourceItem();
            try {
                JSONObject itemJson = dataArray.getJSONObject(i);
                resourceItem.setUserId(itemJson.getString("USERNAME"));
                resourceItem.setUserName(itemJson.getString("NAME"));
                // All items get the caller's groupId. insertNewContacts later takes the first
                // item's group as the class id for the whole list.
                resourceItem.setGroupId(groupId);
                if (!itemJson.isNull("GRADENAME")) {
                    resourceItem.setGradeName(itemJson.getString("GRADENAME"));
                }
                if (!itemJson.isNull("CLASSNAME")) {
                    resourceItem.setClassName(itemJson.getString("CLASSNAME"));
                }
                if (!itemJson.isNull("MOBILEPHONE")) {
                    resourceItem.setUserPhone(itemJson.getString("MOBILEPHONE"));
                }
                if (!itemJson.isNull("HEADIMAGE")) {
                    resourceItem.setHeaderUrl(itemJson.getString("HEADIMAGE"));
                }
                // "1" marks the item as loaded. hasUnloadedContacts looks for rows whose load_flag
                // is 0, the value resetLoadFlags writes to every row.
                resourceItem.setLoadFlag("1");
                // The int is stored as text, for example 0 becomes "0", which the string user_type
                // parameters in queryUserIdsByType and queryContactsByClass then match.
                resourceItem.setUserType(String.valueOf(userType));
                arrayList.add(resourceItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // drop duplicates, keeping the first occurrence
        ArrayList uniqueItems = new ArrayList();
        // contains calls ResourceItem.equals, so that method decides what counts as a duplicate.
        // The scan is quadratic: n items cost up to n*(n-1)/2 comparisons, for example 45 for 10
        // items.
        for (ResourceItem item : arrayList) {
            if (!uniqueItems.contains(item)) {
                uniqueItems.add(item);
            }
        }
        return uniqueItems;
    }

    /**
     * Sends {"username": username} on the my_class_list route; PomeloRequest passes the reply on
     * to the handler. When no chat client is available, nothing is sent and this method posts
     * nothing to the handler, unlike requestBookMemberList.
     */
    public static void requestMyClassList(Activity activity, Handler handler, String username) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("username", username);
        // The cast requires the Activity's Application to be an AyeduApplication; any other type
        // throws ClassCastException.
        AyeduApplication ayeduApplication = (AyeduApplication) activity.getApplication();
        PomeloClient client = PomeloConnector.getChatClient(ayeduApplication);
        if (client != null) {
            PomeloRequest.sendPomeloRequest(activity, client, "chat.infoHandler.my_class_list", json, handler);
        }
    }

    /**
     * Unlike the other request methods, this one passes the client on without a null check and
     * uses the application context instead of an Activity.
     */
    public static void requestSchoolInfo(AyeduApplication ayeduApplication, Handler handler) {
        PomeloClient client = PomeloConnector.getChatClient(ayeduApplication);
        JSONObject json = new JSONObject();
        // If put fails, the exception is dropped and the request still goes out, without
        // school_id.
        try {
            json.put("school_id", ayeduApplication.getSchoolId());
        } catch (JSONException e) {
        }
        PomeloRequest.sendPomeloRequest(ayeduApplication.getApplicationContext(), client, "chat.infoHandler.school_info", json, handler);
    }

    /**
     * Same contract as parseChildList: an empty list on failure, and a bad item ends parsing
     * there.
     */
    public static List parseClassList(Object obj) {
        JSONObject json = (JSONObject) obj;
        boolean success = CommonUtils.isSuccess(json);
        List arrayList = new ArrayList();
        if (success) {
            try {
                JSONArray dataArray = json.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        LabeledItem labeledItem = new LabeledItem();
                        JSONObject itemJson = dataArray.getJSONObject(i);
                        // The key names differ from parseChildList: here the class id is CLASSID
                        // without an underscore, and the item's key is the TEACHERID.
                        labeledItem.classId = itemJson.getString("CLASSID");
                        labeledItem.key = itemJson.getString("TEACHERID");
                        labeledItem.gradeName = itemJson.getString("GRADENAME");
                        labeledItem.className = itemJson.getString("CLASSNAME");
                        // The label joins the two names with no separator; for example "Grade 3"
                        // and "Class 2" give "Grade 3Class 2".
                        labeledItem.label = labeledItem.gradeName + labeledItem.className;
                        labeledItem.position = i;
                        arrayList.add(labeledItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Same request shape and no-client behaviour as requestMyClassList, sent on the my_child_list
     * route.
     */
    public static void requestMyChildList(Activity activity, Handler handler, String username) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("username", username);
        AyeduApplication ayeduApplication = (AyeduApplication) activity.getApplication();
        PomeloClient client = PomeloConnector.getChatClient(ayeduApplication);
        if (client != null) {
            PomeloRequest.sendPomeloRequest(activity, client, "chat.infoHandler.my_child_list", json, handler);
        }
    }

    // Links the given contacts to their class in addr_class unless already linked.
    private void insertNewContacts(List list) {
        // The list must not be empty, because get(0) throws IndexOutOfBoundsException. Only links
        // for the first item's class and role type are loaded, so an item from another group never
        // matches a stored link and is always inserted.
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        String classId = ((ResourceItem) list.get(0)).getGroupId();
        String roleType = ((ResourceItem) list.get(0)).getUserType();
        ArrayList storedLinks = new ArrayList();
        try {
            // If the query fails, the exception is swallowed and storedLinks stays empty, so every
            // item is then treated as new.
            Cursor cursor = writableDatabase.rawQuery("select user_id,class_id from addr_class where class_id=? and role_type=?", new String[]{classId, roleType});
            while (cursor.moveToNext()) {
                UserClassKey userClassKey = new UserClassKey();
                userClassKey.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                userClassKey.classId = cursor.getString(cursor.getColumnIndex("class_id"));
                storedLinks.add(userClassKey);
            }
            cursor.close();
        } catch (Exception e) {
        }
        ArrayList newItems = new ArrayList();
        // With no stored links there is nothing to compare, so the whole list is queued without
        // the nested scan.
        if (storedLinks.isEmpty()) {
            newItems.addAll(list);
        } else {
            // Each item is checked against every stored link: n items and m links cost up to n*m
            // comparisons. An item counts as linked only when both its class id and its user id
            // match one row.
            for (ResourceItem resourceItem : (List<ResourceItem>) list) {
                String groupId = resourceItem.getGroupId();
                String userId = resourceItem.getUserId();
                Iterator it = storedLinks.iterator();
                boolean linked = false;
                while (it.hasNext()) {
                    UserClassKey userClassKey2 = (UserClassKey) it.next();
                    if (userClassKey2.classId.equals(groupId) && userClassKey2.userId.equals(userId)) {
                        linked = true;
                        break;
                    }
                }
                if (!linked) {
                    newItems.add(resourceItem);
                }
            }
        }
        if (!newItems.isEmpty()) {
            // One ContentValues is reused for all rows. Each pass overwrites the same three keys,
            // so no value from an earlier item carries over.
            ContentValues contentValues = new ContentValues();
            writableDatabase.beginTransaction();
            try {
                Iterator it2 = newItems.iterator();
                while (it2.hasNext()) {
                    ResourceItem newItem = (ResourceItem) it2.next();
                    contentValues.put("user_id", newItem.getUserId());
                    contentValues.put("class_id", newItem.getGroupId());
                    contentValues.put("role_type", newItem.getUserType());
                    // Android's insert returns -1 on a constraint error instead of throwing, so
                    // such a row is skipped and the transaction still commits.
                    writableDatabase.insert("addr_class", null, contentValues);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e2) {
            } finally {
                if (writableDatabase != null) {
                    writableDatabase.endTransaction();
                    writableDatabase.close();
                }
            }
        }
    }

    /**
     * Returns the user_id of every addr_list row with the given type. On an error it returns the
     * ids read so far, possibly none, and never null.
     */
    private List queryUserIdsByType(String userType) {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        try {
            Cursor cursor = readableDatabase.rawQuery("select user_id from addr_list where user_type = ?", new String[]{userType});
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex("user_id")));
            }
            cursor.close();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        }
    }

    /**
     * Joins addr_list and addr_class to find users of the given type linked to classId, and
     * returns their ids separated by commas. For example, rows u1 and u2 give "u1,u2", and no rows
     * give "".
     */
    public final String getUserIdsByClass(String classId, int userType) {
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Cursor cursor = readableDatabase.rawQuery("select a.user_id from addr_list a inner join addr_class c on c.user_id = a.user_id  where a.user_type=? and c.class_id=?", new String[]{String.valueOf(userType), classId});
            while (cursor.moveToNext()) {
                stringBuffer.append(cursor.getString(cursor.getColumnIndex("user_id"))).append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        }
        // strip the trailing comma
        int length = stringBuffer.length();
        // The length check matters: on an empty buffer, delete(-1, 0) would throw
        // StringIndexOutOfBoundsException.
        if (length > 0) {
            stringBuffer.delete(length - 1, length);
        }
        return stringBuffer.toString();
    }

    /**
     * On a successful reply, reads data.SCHOOLNAME, writes it to the user's addr_list row through
     * updateContact, and returns it. A failed reply returns "", and a missing "data" or SCHOOLNAME
     * throws JSONException to the caller. The name is returned whether or not the update
     * succeeded.
     */
    public final String saveSchoolName(String userId, JSONObject response) throws JSONException {
        if (!CommonUtils.isSuccess(response)) {
            return "";
        }
        JSONObject data = response.getJSONObject("data");
        ResourceItem resourceItem = new ResourceItem();
        resourceItem.setSchoolName(data.getString("SCHOOLNAME"));
        resourceItem.setUserId(userId);
        updateContact(resourceItem);
        return resourceItem.getSchoolName();
    }

    /**
     * Returns null when no row matches or the query throws. Otherwise it returns a list holding
     * only the first matching row, even if more rows share the id. The finally block closes the
     * cursor on every path, including the early returns.
     */
    public final List queryContactByUserId(String userId) {
        StringBuffer stringBuffer = new StringBuffer("select  * from addr_list where user_id=? ");
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery(stringBuffer.toString(), new String[]{userId});
            if (cursor.getCount() == 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            if (cursor.moveToFirst()) {
                ResourceItem resourceItem = new ResourceItem();
                resourceItem.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                resourceItem.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                resourceItem.setNameFirstLetter(cursor.getString(cursor.getColumnIndex("name_first_letter")));
                resourceItem.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                resourceItem.setUserHead(cursor.getBlob(cursor.getColumnIndex("user_head")));
                resourceItem.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                resourceItem.setUserPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
                resourceItem.setFullNameLetter(cursor.getString(cursor.getColumnIndex("full_name_letter")));
                resourceItem.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));
                resourceItem.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
                resourceItem.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
                // cpinyin is read as an int; updateContactNames sets it to 1 when it fills in the
                // name letters.
                resourceItem.setCpinyin(cursor.getInt(cursor.getColumnIndex("cpinyin")));
                resourceItem.setHeaderUrl(cursor.getString(cursor.getColumnIndex("header_url")));
                arrayList.add(resourceItem);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when the join finds no rows, and the rows read so far when an exception occurs.
     * Unlike queryContactByUserId, it does not read school_name, so those items have no school
     * name.
     */
    public final List queryContactsByClass(String userType, String classId) {
        StringBuffer stringBuffer = new StringBuffer("select a.*  from  addr_list a inner join addr_class c on c.user_id = a.user_id  where a.user_type=? and c.class_id=?");
        ArrayList arrayList = new ArrayList();
        try {
            Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(stringBuffer.toString(), new String[]{userType, classId});
            if (cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                ResourceItem resourceItem = new ResourceItem();
                resourceItem.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                resourceItem.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                resourceItem.setNameFirstLetter(cursor.getString(cursor.getColumnIndex("name_first_letter")));
                resourceItem.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                resourceItem.setUserHead(cursor.getBlob(cursor.getColumnIndex("user_head")));
                resourceItem.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                resourceItem.setUserPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
                resourceItem.setFullNameLetter(cursor.getString(cursor.getColumnIndex("full_name_letter")));
                resourceItem.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
                resourceItem.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));
                resourceItem.setCpinyin(cursor.getInt(cursor.getColumnIndex("cpinyin")));
                resourceItem.setHeaderUrl(cursor.getString(cursor.getColumnIndex("header_url")));
                arrayList.add(resourceItem);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Sets load_flag to 0 on every addr_list row in one transaction. An error is swallowed, and
     * the update is then rolled back because the transaction was never marked successful.
     */
    public final void resetLoadFlags(int i) {
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        readableDatabase.beginTransaction();
        try {
            readableDatabase.execSQL("update addr_list set load_flag = ?", new Object[]{0});
            readableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (readableDatabase != null) {
                readableDatabase.endTransaction();
                readableDatabase.close();
            }
        }
    }

    /**
     * Sends username, class_id and type on the book_member_list route. If no chat client is
     * available, it posts a Message with what -2000 and obj "error", so the handler still gets an
     * answer.
     */
    public final void requestBookMemberList(Activity activity, String username, String type, String classId, Handler handler) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("username", username);
        json.put("class_id", classId);
        json.put("type", type);
        AyeduApplication ayeduApplication = (AyeduApplication) activity.getApplication();
        PomeloClient client = PomeloConnector.getChatClient(ayeduApplication);
        if (client != null) {
            PomeloRequest.sendPomeloRequest(activity, client, "chat.infoHandler.book_member_list", json, handler);
        } else {
            handler.sendMessage(handler.obtainMessage(-2000, "error"));
        }
    }

    /**
     * Builds the SET clause only from fields that PomeloRequest.isNotEmpty accepts, plus a
     * non-null head blob. The user name, group, type and cpinyin are never changed here. For
     * example, if only the phone and school name are set, the SQL is "update addr_list set
     * user_phone = ?, school_name=? where user_id = ?" with arguments [phone, school, id]. With no
     * field set, the trailing-comma delete removes the space after "set", SQLite rejects the
     * statement, and the method returns false.
     */
    public final boolean updateContact(ResourceItem resourceItem) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("update addr_list set ");
        ArrayList arrayList = new ArrayList();
        if (PomeloRequest.isNotEmpty(resourceItem.getUserPhone())) {
            stringBuffer.append(" user_phone = ?,");
            arrayList.add(resourceItem.getUserPhone());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getNameFirstLetter())) {
            stringBuffer.append(" name_first_letter = ?,");
            arrayList.add(resourceItem.getNameFirstLetter());
        }
        if (resourceItem.getUserHead() != null) {
            stringBuffer.append(" user_head = ?,");
            arrayList.add(resourceItem.getUserHead());
        }
        if (PomeloRequest.isNotEmpty(null)) {
            stringBuffer.append(" school_id = ?,");
            arrayList.add(null);
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getLoadFlag())) {
            stringBuffer.append(" load_flag = ?,");
            arrayList.add(resourceItem.getLoadFlag());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getFullNameLetter())) {
            stringBuffer.append(" full_name_letter=?,");
            arrayList.add(resourceItem.getFullNameLetter());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getClassName())) {
            stringBuffer.append(" class_name=?,");
            arrayList.add(resourceItem.getClassName());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getGradeName())) {
            stringBuffer.append(" grade_name=?,");
            arrayList.add(resourceItem.getGradeName());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getSchoolName())) {
            stringBuffer.append(" school_name=?,");
            arrayList.add(resourceItem.getSchoolName());
        }
        if (PomeloRequest.isNotEmpty(resourceItem.getHeaderUrl())) {
            stringBuffer.append(" header_url=?,");
            arrayList.add(resourceItem.getHeaderUrl());
        }
        // strip the trailing comma
        stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
        stringBuffer.append(" where user_id = ?");
        // The arguments are added in the same order as the "?" markers are appended, and the user
        // id goes last to match the WHERE clause.
        arrayList.add(resourceItem.getUserId());
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // execSQL binds each argument by position; the byte[] head is bound as a blob.
            writableDatabase.execSQL(stringBuffer.toString(), arrayList.toArray());
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Writes both name letters and sets cpinyin to 1 for each item, matched by user id, all in one
     * transaction. If any statement fails, the whole batch rolls back and the method returns
     * false. Unlike updateContact, null letters are written as null. An empty list commits nothing
     * and returns true.
     */
    public final boolean updateContactNames(List list) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("update addr_list set ");
        stringBuffer.append("full_name_letter = ? ,");
        stringBuffer.append("name_first_letter= ? , cpinyin = 1 where user_id = ?");
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ResourceItem resourceItem = (ResourceItem) it.next();
                writableDatabase.execSQL(stringBuffer.toString(), new Object[]{resourceItem.getFullNameLetter(), resourceItem.getNameFirstLetter(), resourceItem.getUserId()});
            }
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        }
    }

    /**
     * Returns the single row from queryContactByUserId, or null when there is no row or the query
     * failed.
     */
    public final ResourceItem getContact(String userId) {
        List contacts = queryContactByUserId(userId);
        if (contacts != null) {
            return (ResourceItem) contacts.get(0);
        }
        return null;
    }

    public final void saveContacts(List list) {
        Object[] updateStatement;
        // insert statement is built but not used; rows are inserted through ContentValues
        new StringBuffer().append("insert into addr_list(user_id , user_head , user_name , user_phone , group_id , name_first_letter ,user_type ,full_name_letter , grade_name , class_name , cpinyin , load_flag,header_url)  ").append(" values(?,?,?,?,?,?,?,? ,?,?,?,?,?)");
        // The list must not be empty: insertNewContacts calls get(0), which throws, before
        // anything is written. The class links are written first, and that step opens and commits
        // its own transaction separately from the one below.
        insertNewContacts(list);
        // Only ids stored under the first item's user type are checked, so an item whose id exists
        // under another type takes the insert branch.
        List existingUserIds = queryUserIdsByType(((ResourceItem) list.get(0)).getUserType());
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ResourceItem resourceItem = (ResourceItem) it.next();
                // The item's id is trimmed before the lookup, so an id with surrounding spaces
                // matches a stored id without them.
                if (existingUserIds.contains(resourceItem.getUserId().trim())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // This SET list differs from updateContact's: it also writes group_id. Neither
                    // of them changes user_name, so an existing contact keeps its stored name.
                    stringBuffer.append("update addr_list set ");
                    ArrayList arrayList = new ArrayList();
                    if (PomeloRequest.isNotEmpty(resourceItem.getUserPhone())) {
                        stringBuffer.append(" user_phone = ?,");
                        arrayList.add(resourceItem.getUserPhone());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getGroupId())) {
                        stringBuffer.append(" group_id = ?,");
                        arrayList.add(resourceItem.getGroupId());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getNameFirstLetter())) {
                        stringBuffer.append(" name_first_letter = ?,");
                        arrayList.add(resourceItem.getNameFirstLetter());
                    }
                    if (resourceItem.getUserHead() != null) {
                        stringBuffer.append(" user_head = ?,");
                        arrayList.add(resourceItem.getUserHead());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getLoadFlag())) {
                        stringBuffer.append(" load_flag = ?,");
                        arrayList.add(resourceItem.getLoadFlag());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getFullNameLetter())) {
                        stringBuffer.append(" full_name_letter=?,");
                        arrayList.add(resourceItem.getFullNameLetter());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getClassName())) {
                        stringBuffer.append(" class_name=?,");
                        arrayList.add(resourceItem.getClassName());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getGradeName())) {
                        stringBuffer.append(" grade_name=?,");
                        arrayList.add(resourceItem.getGradeName());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getSchoolName())) {
                        stringBuffer.append(" school_name=?,");
                        arrayList.add(resourceItem.getSchoolName());
                    }
                    if (PomeloRequest.isNotEmpty(resourceItem.getHeaderUrl())) {
                        stringBuffer.append(" header_url=?,");
                        arrayList.add(resourceItem.getHeaderUrl());
                    }
                    stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                    stringBuffer.append(" where user_id = ?");
                    arrayList.add(resourceItem.getUserId());
                    // Holds the SQL and its bind arguments together. The insert branch leaves this
                    // null, so execSQL at the end of the iteration runs only for updates.
                    updateStatement = arrayList.size() == 0 ? null : new Object[]{stringBuffer.toString(), arrayList.toArray()};
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_id", resourceItem.getUserId());
                    // The insert writes every column, nulls included, but leaves out school_name,
                    // which only saveSchoolName or an update sets.
                    contentValues.put("user_head", resourceItem.getUserHead());
                    contentValues.put("user_name", resourceItem.getUserName());
                    contentValues.put("user_phone", resourceItem.getUserPhone());
                    contentValues.put("group_id", resourceItem.getGroupId());
                    contentValues.put("name_first_letter", resourceItem.getNameFirstLetter());
                    contentValues.put("user_type", resourceItem.getUserType());
                    contentValues.put("full_name_letter", resourceItem.getFullNameLetter());
                    contentValues.put("grade_name", resourceItem.getGradeName());
                    contentValues.put("class_name", resourceItem.getClassName());
                    contentValues.put("cpinyin", Integer.valueOf(resourceItem.getCpinyin()));
                    contentValues.put("load_flag", resourceItem.getLoadFlag());
                    contentValues.put("header_url", resourceItem.getHeaderUrl());
                    writableDatabase.insert("addr_list", null, contentValues);
                    updateStatement = null;
                }
                if (updateStatement != null) {
                    writableDatabase.execSQL((String) updateStatement[0], (Object[]) updateStatement[1]);
                }
            }
            // The whole upsert commits as one transaction. The database is closed here on success
            // and in both catch blocks, since there is no finally.
            writableDatabase.setTransactionSuccessful();
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        } catch (Exception e) {
            // Any failing item leaves the transaction unmarked, so endTransaction rolls back every
            // update and insert in this batch; the error is only printed.
            e.printStackTrace();
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
        } catch (Throwable th) {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            // Errors are rethrown after the transaction ends and the database closes, so nothing
            // is left open.
            throw th;
        }
    }

    /**
     * Returns true when any addr_list row of this type and group still has load_flag 0. This check
     * uses addr_list.group_id, not addr_class. When the query throws, the answer is true.
     */
    public final boolean hasUnloadedContacts(String userType, String groupId) {
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        try {
            if (readableDatabase.rawQuery("select load_flag from addr_list where load_flag = 0 and user_type = ? and group_id=?", new String[]{userType, groupId}).getCount() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        }
    }

    /**
     * Lists the id and name of every user with user_type 0 who is linked to classId in addr_class.
     * On an error it returns the users read so far and never null; the cursor and the database are
     * both closed in finally.
     */
    public final List queryUsersByClass(String classId) {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select a.user_id,a.user_name from addr_list a inner join addr_class c on c.user_id = a.user_id  where a.user_type=0 and c.class_id=?", new String[]{classId});
            while (cursor.moveToNext()) {
                User user = new User();
                user.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                user.displayName = cursor.getString(cursor.getColumnIndex("user_name"));
                arrayList.add(user);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (readableDatabase != null) {
                readableDatabase.close();
            }
        }
    }
}
