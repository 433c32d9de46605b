/*
 * Stores chat history in the chat_msghis SQLite table and sends outgoing chat, group and card
 * messages through a Pomelo chat client. Every database method goes through the static dbHelper,
 * which the constructor creates, so at least one ChatMessageDao must be constructed before any
 * static query or update runs. Writers open the writable database, run one statement or batch
 * inside a transaction and close the database afterwards; readers map each cursor row into a
 * MediaEntry and look up names and heads in addr_list. The column haveread holds 0 for unread, 1
 * for read and 2 for a conversation hidden by deleteConversation, and is_group_msg holds 0, 1 or 2
 * for the rows read by the chat, group and notice methods.
 */
package com.galronix.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;
import com.galronix.db.DatabaseHelper;
import com.galronix.model.entity.MediaEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessageDao {
	
	/**
	 * Shared by all instances and all static methods; it is null until the first constructor call,
	 * and only the first Context passed ever builds it.
	 */
	private static DatabaseHelper dbHelper;
	
	/**
	 * Builds the helper once; later constructions keep the existing helper and ignore their own
	 * context.
	 */
	public ChatMessageDao(Context context) {
        if(dbHelper == null){
        	dbHelper = new DatabaseHelper(context);
        }
    }

	/**
	 * Sends a group message on the route chat.chatHandler.send_qun_msg. The handler goes to
	 * PomeloRequest unchanged, and nothing is stored locally here. If any put fails, the stack
	 * trace is printed and no request is sent.
	 */
	public static void sendGroupMessage(AyeduApplication application,MediaEntry me, Handler handler) {
		JSONObject jsonParams = new JSONObject();
		// The role decides below which get_type value, if any, goes into the request.
		int loginType = application.getUserRole();
		try {
			jsonParams.put("content", me.getBody());
			jsonParams.put("msg_type", me.getType());
			jsonParams.put("filename",
					me.getFileName());
			jsonParams.put("class_id", me.getGroupId());
			jsonParams.put("child_id", me.getChildId());
			jsonParams.put("identifier", me.getClassGroupId());
			// get_type depends on the login type. For login type 1 it also depends on the
			// identifier (me.getClassGroupId()): 1 gives "0,1", 2 gives "1,2" and 3 gives "3". Any other
			// login type or identifier sends no get_type.
			if (loginType == 0) {
				jsonParams.put("get_type", "0,1");
			} else if (loginType == 1) {
				if (me.getClassGroupId() == 3) {
					jsonParams.put("get_type", "3");
				} else if (me.getClassGroupId() == 1) {
					jsonParams.put("get_type", "0,1");
				} else if (me.getClassGroupId() == 2) {
					jsonParams.put("get_type", "1,2");
				}
			} else if (loginType == 2) {
				jsonParams.put("get_type", "1,2");
			}
			// client_id and client_param go out as empty strings in each of the three send
			// methods.
			jsonParams.put("client_id", "");
			jsonParams.put("client_param", "");
			// The client is fetched from PomeloConnector on each send rather than kept in this
			// class.
			PomeloClient pomeloClient = PomeloConnector.getChatClient(application);
			PomeloRequest.sendPomeloRequest(application.getApplicationContext(), pomeloClient, "chat.chatHandler.send_qun_msg",
					jsonParams, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a one-to-one message to me.getUserId() on the route chat.chatHandler.send_msg, with
	 * the same body, type and filename fields as the group send but without class or get_type
	 * fields.
	 */
	public static void sendChatMessage(AyeduApplication application,MediaEntry me, Handler handler) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("to_uid", me.getUserId());
			jsonParams.put("content",me.getBody());
			jsonParams.put("msg_type", me.getType());
			jsonParams.put("filename", me.getFileName());
			jsonParams.put("client_id", "");
			jsonParams.put("client_param", "");
			PomeloClient pomeloClient = PomeloConnector.getChatClient(application);
			PomeloRequest.sendPomeloRequest(application.getApplicationContext(), pomeloClient, "chat.chatHandler.send_msg",
					jsonParams, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same send_msg route as sendChatMessage, but msg_type is fixed at 1, filename is
	 * empty and msg_route is set to onCardMsg, so the content string is all that the caller
	 * supplies.
	 */
	public static void sendCardMessage(AyeduApplication application,String tid,String content,Handler handler){
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("to_uid", tid);
			jsonParams.put("content",content);
			jsonParams.put("msg_type", 1);
			jsonParams.put("filename", "");
			jsonParams.put("msg_route", "onCardMsg");
			jsonParams.put("client_id", "");
			jsonParams.put("client_param", "");
			PomeloClient pomeloClient = PomeloConnector.getChatClient(application);
			PomeloRequest.sendPomeloRequest(application.getApplicationContext(), pomeloClient, "chat.chatHandler.send_msg",
					jsonParams, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One-to-one history between tid and fid; the fixed "0" limits it to rows whose is_group_msg
	 * is 0. pageIndex is 1-based.
	 */
	public final List getChatMessages(String tid,String fid,int pageIndex,int pageSize){
		 return getPagedChatMessages(tid,fid,"0",pageIndex,pageSize);
	}
	
	/**
	 * Returns the msg_id of every stored row owned by tid, as strings, for duplicate checks in
	 * saveMessages. It returns an empty list if nothing matches or the query throws.
	 */
	public static List getMessageIds(String tid){
		List ids = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		// Rows written by saveMessage have no msg_id, so this filter leaves them out of the
		// result.
		sb.append(" select msg_id from chat_msghis where this_id = ? and msg_id is not null");
		db = dbHelper.getReadableDatabase();
		try{
			cursor=db.rawQuery(sb.toString(), new String[]{tid});  
			while(cursor.moveToNext()){  
				String id = cursor.getString(cursor.getColumnIndex("msg_id"));
				ids.add(id);
			} 
		}catch(Exception e){
			e.printStackTrace();
		}finally {  
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// The database is closed here, so saveMessages can open its own writable handle
				// after this call returns.
				db.close();
				db = null;
			}  
		}
		return ids;
	}
	
	/**
	 * Inserts a single entry without a msg_id column; the whole insert is skipped when a row with
	 * the same user and time already exists.
	 */
	public final void saveMessage(MediaEntry me){
		SQLiteDatabase db = null;
		// Without a msg_id, duplicates are detected by the same user_id (me.getUserId()) and send_time
		// (me.getTime()). A second entry with both equal is dropped silently.
		if(!hasMessageAtTime(me.getUserId(), me.getTime())){
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			StringBuffer sbSql = new StringBuffer();  
	        sbSql.append("insert into chat_msghis(this_id,user_id,group_id,send_content,send_msg_type,send_time,send_type,haveread,is_group_msg , class_group_id) ");  
	        sbSql.append(" values(?,?,?,?,?,?,?,?,? ,?)");  
			try {
				// Column order matches the column list above: ownerId to this_id, userId to user_id,
				// groupId to group_id, payload to send_content, type, time to send_time,
				// direction to send_type, readStatus to haveread, kind to is_group_msg, classGroupId to
				// class_group_id. The read methods use the reverse of this mapping.
				db.execSQL(sbSql.toString(), new Object[] { me.getOwnerId(),me.getUserId(), 
						me.getGroupId(), me.getPayload(), me.getType(), me.getTime(), me.getDirection(),me.getReadStatus(),me.getKind(),me.getClassGroupId() });
				// Reached only if execSQL did not throw; without this call endTransaction in the
				// finally block rolls the insert back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
					db = null;
				}
			}
		}
	}

	/**
	 * Like saveMessage but also writes msg_id, so rows saved here appear in getMessageIds and
	 * hasMessageId lookups.
	 */
	public final void saveMessageById(MediaEntry me) {
		SQLiteDatabase db = null;
		// Duplicates are detected by msg_id (me.getMsgId()), so a repeated server message is
		// stored once.
		if (!hasMessageId(me.getMsgId())) {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			StringBuffer sbSql = new StringBuffer();
			sbSql.append("insert into chat_msghis(this_id,user_id,group_id,send_content,send_msg_type,send_time,send_type,haveread,is_group_msg , class_group_id , msg_id) ");
			sbSql.append(" values(?,?,?,?,?,?,?,?,? ,? , ?)");
			try {
				db.execSQL(sbSql.toString(), new Object[] { me.getOwnerId(),
						me.getUserId(), me.getGroupId(), me.getPayload(),
						me.getType(), me.getTime(), me.getDirection(),
						me.getReadStatus(), me.getKind(), me.getClassGroupId(),
						me.getMsgId() });
				// Marks the insert for commit; a thrown insert skips this, and endTransaction then
				// discards it.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
					db = null;
				}
			}
		}
	}
	
	/**
	 * Inserts a batch in one transaction. msgs must not be empty, because the first entry is read
	 * for its owner id before anything else. Known ids are loaded once, for that first owner only,
	 * so the list is expected to share one owner.
	 */
	public final void saveMessages(List msgs) {
		// Runs before the writable database is opened; getMessageIds closes its own handle on
		// return.
		List ids = getMessageIds(((MediaEntry) msgs.get(0)).getOwnerId());
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer();  
        sbSql.append("insert into chat_msghis(this_id,user_id,group_id,send_content,send_msg_type,send_time,send_type,haveread,is_group_msg , class_group_id , msg_id) ");  
        sbSql.append(" values(?,?,?,?,?,?,?,?,? ,? ,?)");  
		try {
			db = dbHelper.getWritableDatabase();
			// One transaction for the whole batch: if any insert throws, setTransactionSuccessful
			// is skipped and every row from this call is rolled back.
			db.beginTransaction();
			for (Iterator itr = msgs.iterator(); itr.hasNext();) {
				MediaEntry me = (MediaEntry) itr.next();
				// Entries whose msg_id is already stored for the owner are skipped; for example,
				// with ids [a, b] and incoming a, c, only c is inserted.
				if(!ids.contains(me.getMsgId())){
					db.execSQL(sbSql.toString(), new Object[] { me.getOwnerId(),me.getUserId(), 
						me.getGroupId(), me.getPayload(), me.getType(), 
						me.getTime(), me.getDirection(),me.getReadStatus(),me.getKind(),me.getClassGroupId() ,me.getMsgId() });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Reads one page of history where this_id is tuid and user_id is fuid, for the given
	 * is_group_msg value. The query takes the newest rows first, and the loop reverses them, so
	 * the page comes back oldest to newest. The addr_list join runs twice: alias a for the this_id
	 * side and alias a1 for the user_id side.
	 */
	private static List getPagedChatMessages(String tuid,String fuid,String groupmsg,int pageIndex,int pageSize){
        SQLiteDatabase db = null;
        Cursor cursor = null;  
        List list = new ArrayList();
        StringBuffer sbSql = new StringBuffer();  
        // For example, pageIndex 3 with pageSize 20 gives offset 40, so the query returns the 41st
        // to 60th newest rows.
        int offset = (pageIndex-1) * pageSize; 
        sbSql.append("select distinct c.this_id , c.user_id, c.send_content, c.send_msg_type, c.send_time, c.send_type , c.haveread ");
        sbSql.append(" ,a.user_name this_user_name,a.user_head this_user_head ");
        sbSql.append(" ,a1.user_name to_user_name,a1.user_head to_user_head ");
        sbSql.append(" from chat_msghis c ");
        sbSql.append(" left join addr_list a on a.user_id = c.this_id ");
        sbSql.append(" left join addr_list a1 on a1.user_id = c.user_id ");
        // In SQLite, "limit ?,?" takes the offset first and the row count second, matching the
        // order of the bound arguments below.
        sbSql.append(" where c.this_id = ? and c.user_id = ?  and c.is_group_msg = ? order by c.send_time desc  limit ?,?");  
        try{  
        	db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sbSql.toString(), new String[]{tuid,fuid,groupmsg,String.valueOf(offset),String.valueOf(pageSize)});  
            int rows = cursor.getCount();  
            // rows come newest first; walk backwards so the list is in ascending time order
            boolean check = cursor.moveToLast();
            // moveToLast is false for an empty result, and the list then stays empty.
            if(check){
	            for (int i = 0; i < rows; i++) {  
	                MediaEntry me = new MediaEntry();
	                me.setOwnerId(cursor.getString(cursor.getColumnIndex("this_id")));
	                me.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
	                me.setPayload(cursor.getString(cursor.getColumnIndex("send_content")));
	                me.setType(cursor.getInt(cursor.getColumnIndex("send_msg_type")));
	                me.setTime(cursor.getString(cursor.getColumnIndex("send_time")));
	                me.setDirection(cursor.getInt(cursor.getColumnIndex("send_type")));
	                me.setReadStatus(cursor.getInt(cursor.getColumnIndex("haveread")));
	                // The display name and head come from the user_id side when isReceived is true,
	                // and from the this_id side otherwise.
	                if(me.isReceived()){
	                	me.setDisplayName(cursor.getString(cursor.getColumnIndex("to_user_name")));
	                	me.setAvatar(cursor.getBlob(cursor.getColumnIndex("to_user_head")));
	                }else{
	                	me.setDisplayName(cursor.getString(cursor.getColumnIndex("this_user_name")));
	                	me.setAvatar(cursor.getBlob(cursor.getColumnIndex("this_user_head")));
	                }
	                // Kind 0 is set here whatever is_group_msg value was queried.
	                me.setKind(0);
	                list.add(me);  
	                cursor.moveToPrevious();  
	            }
            }
        }catch(Exception e){
        	// On an error the entries mapped so far are returned; only the cursor is closed here.
        	Log.e("AybAppChtaMsg", e.getMessage());
        }finally {  
            if (null != cursor) {  
                cursor.close();  
                cursor = null;  
            }  
        }  
        return list;
	}

	/**
	 * Returns a list with at most one entry: the row with the latest send_time in the given group
	 * and class group, across every owner. The query sorts ascending, and moveToLast then picks
	 * the newest row.
	 */
	public static List getLatestGroupMessage(String groupId, int groupType) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List list = new ArrayList();
		StringBuffer sbSql = new StringBuffer();
		// The head and name of alias a are selected twice, once plainly and once under this_
		// names; the code below reads only the aliased names.
		sbSql.append("select distinct c.this_id , c.user_id, c.send_content,  c.send_msg_type, c.send_time, c.send_type , c.haveread , c.class_group_id , c.group_id ,a.user_name,a.user_head ");
		sbSql.append(" ,a.user_name this_user_name,a.user_head this_user_head");
		sbSql.append(" ,a1.user_name to_user_name,a1.user_head to_user_head");
		sbSql.append(" from chat_msghis c ");
		sbSql.append(" left join addr_list a  on a.user_id = c.this_id ");
		sbSql.append(" left join addr_list a1  on a1.user_id = c.user_id");
		sbSql.append(" where  c.group_id =? and c.class_group_id = ? and c.is_group_msg=1 order by c.send_time asc");
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[] { groupId,
					String.valueOf(groupType) });
			int rows = cursor.getCount();
			// The rows check guards the empty case before the cursor is positioned.
			if (rows != 0 && cursor.moveToLast()) {
				MediaEntry me = new MediaEntry();
				me.setOwnerId(cursor.getString(cursor
						.getColumnIndex("this_id")));
				me.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				me.setPayload(cursor.getString(cursor
						.getColumnIndex("send_content")));
				me.setType(cursor.getInt(cursor
						.getColumnIndex("send_msg_type")));
				me.setTime(cursor.getString(cursor
						.getColumnIndex("send_time")));
				me.setDirection(cursor.getInt(cursor
						.getColumnIndex("send_type")));
				me.setReadStatus(cursor.getInt(cursor
						.getColumnIndex("haveread")));
				me.setClassGroupId(cursor.getInt(cursor
						.getColumnIndex("class_group_id")));
				// Group rows are marked kind 1 so callers can tell them from one-to-one entries.
				me.setKind(1);
				me.setGroupId(cursor.getString(cursor
						.getColumnIndex("group_id")));
				if (me.isReceived()) {
					me.setDisplayName(cursor.getString(cursor
							.getColumnIndex("to_user_name")));
					me.setAvatar(cursor.getBlob(cursor
							.getColumnIndex("to_user_head")));
				} else {
					me.setDisplayName(cursor.getString(cursor
							.getColumnIndex("this_user_name")));
					me.setAvatar(cursor.getBlob(cursor
							.getColumnIndex("this_user_head")));
				}
				list.add(me);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Marks as read every notice row (is_group_msg 2) owned by thisId; counts from
	 * countUnreadNotice then drop to 0.
	 */
	public static void markNoticesRead(String thisId){
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer(); 
		sbSql.append(" update chat_msghis set  haveread = 1 where this_id=? and  is_group_msg = 2 ");
		db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// The update runs in a transaction, and the finally block commits or rolls it back
			// before closing the database.
			db.execSQL(sbSql.toString(), new Object[] {thisId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Marks as read every row between thisId and userId of the given kind; isGroupMsg is bound as
	 * a string, for example "0" for one-to-one rows.
	 */
	public static void markUserMessagesRead(String thisId, String userId, String isGroupMsg){
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer(); 
		sbSql.append(" update chat_msghis set  haveread = 1 ");
		sbSql.append(" where this_id=? and user_id=? and  is_group_msg = ? ");
		db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(sbSql.toString(), new Object[] {thisId, userId, isGroupMsg});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Marks as read the group rows owned by thisId in one group and class group. This is the
	 * reverse of countUnreadGroup with the same arguments.
	 */
	public static void markGroupMessagesRead(String thisId, String groupId, String classGroupId){
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer(); 
		sbSql.append(" update chat_msghis set  haveread = 1 ");
		sbSql.append(" where  is_group_msg = 1  and this_id= ?  and group_id =? and class_group_id = ?");
		db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(sbSql.toString(), new Object[] {thisId, groupId, classGroupId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	// haveread = 2 hides the conversation from getConversations
	public static boolean markMessagesHandled(String tid,String fid){
		// Stays true unless the update throws, so a statement that matches no rows still reports
		// success.
		boolean handled = true;
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer();  
		sbSql.append(" update chat_msghis set  haveread = 2 ");
		sbSql.append(" where this_id=? and user_id=? and  is_group_msg = 0 ");
		db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(sbSql.toString(), new Object[] {tid,fid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			handled = false;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
		return handled;
	}
	
	/**
	 * Counts unread rows by fetching them and taking the cursor's row count, since no COUNT query
	 * is used. It returns 0 when nothing matches or when the query throws.
	 */
	public static int countUnreadUser(String thisId, String userId, int isGroupMsg){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select haveread from chat_msghis ");
		sbSql.append(" where haveread=0  and is_group_msg =?  and this_id=? and user_id=? ");	
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{String.valueOf(isGroupMsg), thisId, userId});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        } 
		return count;
	}	
	
	/**
	 * Unread notices (is_group_msg 2) for thisId; 0 on error.
	 */
	public static int countUnreadNotice(String thisId){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select haveread from chat_msghis ");
		sbSql.append(" where haveread=0  and is_group_msg =2  and this_id=? ");	
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{thisId});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        } 
		return count;
	}
	
	/**
	 * Counts every unread row owned by tid, whatever its is_group_msg value, so one-to-one, group
	 * and notice rows all add to the total.
	 */
	public static int countUnread(String tid){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select haveread  from chat_msghis where this_id =? and haveread=0 ");	
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{tid});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        } 
		return count;
	}
	
	/**
	 * Unread group rows for tid in one class group type and group, using the same filter that
	 * markGroupMessagesRead clears.
	 */
	public static int countUnreadGroup(String tid,int groupType,String groupId){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select haveread from chat_msghis where  haveread=0  and is_group_msg =1 and this_id =? and class_group_id = ? and group_id =?  ");
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{tid,String.valueOf(groupType),groupId});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        }  
		return count;
	}

	/**
	 * Lists one entry per user_id for the owner and kind, leaving out conversations hidden with
	 * haveread 2. isGroupMsg is parsed before the try block, so a non-numeric value throws
	 * NumberFormatException to the caller before any query runs.
	 */
	public static List getConversations(
			String userId, String isGroupMsg) {
		int kind = Integer.parseInt(isGroupMsg);
		SQLiteDatabase db = null;
        Cursor cursor = null;  
        List list = new ArrayList();
        StringBuffer sbSql = new StringBuffer();  
        sbSql.append("select distinct c.this_id , c.user_id, c.send_content,  c.send_msg_type, c.send_time, c.send_type , c.haveread , c.class_group_id ,c.group_id, a.user_name,a.user_head from chat_msghis c ");  
        // Only the user_id side is joined, so the name and head are always those of the other
        // party in each row.
        sbSql.append(" left join addr_list a on a.user_id = c.user_id ");  
        // With group by c.user_id, SQLite does not say which row of each group supplies
        // send_content, send_time and the other bare columns. The conversations are then sorted
        // oldest first.
        sbSql.append(" where c.is_group_msg=? and c.haveread !=2 and c.this_id = ? group by c.user_id order by c.send_time asc");  
        try{  
        	db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sbSql.toString(), new String[]{isGroupMsg,userId});  
            while (cursor.moveToNext()) {
                MediaEntry me = new MediaEntry();
                me.setOwnerId(cursor.getString(cursor.getColumnIndex("this_id")));
                me.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                me.setPayload(cursor.getString(cursor.getColumnIndex("send_content")));
                me.setType(cursor.getInt(cursor.getColumnIndex("send_msg_type")));
                me.setTime(cursor.getString(cursor.getColumnIndex("send_time")));
                me.setDirection(cursor.getInt(cursor.getColumnIndex("send_type")));
                me.setReadStatus(cursor.getInt(cursor.getColumnIndex("haveread")));
                me.setClassGroupId(cursor.getInt(cursor.getColumnIndex("class_group_id")));
                me.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                me.setDisplayName(cursor.getString(cursor.getColumnIndex("user_name")));
                me.setAvatar(cursor.getBlob(cursor.getColumnIndex("user_head")));
                // The kind comes from the parsed argument, not from the row.
                me.setKind(kind);
                list.add(me); 
            }  
        }catch(Exception e){
        	e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        }  
        return list;
	}
	
	/**
	 * Reports whether any row has this user_id and send_time. The check spans all owners because
	 * this_id is not part of the filter. It uses the writable database for a read.
	 */
	private static boolean hasMessageAtTime(String tid,String time){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select * from chat_msghis where user_id =? and send_time=?");		
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{tid,time});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        } 
		// Any matching row counts. A query that throws leaves count at 0 and reports false, so
		// saveMessage then inserts.
		return count == 0 ? false:true;
	}
	
	/**
	 * Looks for a stored row with this msg_id. If the query throws it returns false, so
	 * saveMessageById goes ahead with the insert.
	 */
	public static boolean hasMessageId(String id){
		int count = 0;
		SQLiteDatabase db = null;
        Cursor cursor = null;  
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select * from chat_msghis where msg_id =?");		
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sbSql.toString(), new String[]{id});
            count = cursor.getCount();
        } catch (Exception e) {  
            e.printStackTrace();
        }finally {  
            if (cursor != null) {  
                cursor.close();  
                cursor = null;  
            }  
        } 
		return count == 0 ? false:true;
	}
	
	/**
	 * Reads one page of notices (is_group_msg 2) for thisId, newest page first but oldest first
	 * within the page. Only owner, content and time are set on each entry.
	 */
	public static List getPagedNoticeMessages(String thisId,int page,int pageSize){
        SQLiteDatabase db = null;
        Cursor cursor = null;  
        List list = new ArrayList();
        StringBuffer sbSql = new StringBuffer(); 
        // page is 1-based. For example, page 2 with pageSize 10 skips the 10 newest notices.
        int offset = (page-1) * pageSize; 
        sbSql.append("select distinct c.this_id , c.send_content , c.send_time ");
        sbSql.append(" from chat_msghis c ");
        sbSql.append(" where c.this_id = ? and c.is_group_msg = 2 order by c.send_time desc limit ?,?");  
        try{  
        	db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sbSql.toString(), new String[]{thisId,String.valueOf(offset),String.valueOf(pageSize)});  
            int rows = cursor.getCount(); 
            // Walking backwards from the last row turns the descending query into ascending order;
            // with no rows the list stays empty.
            boolean check = cursor.moveToLast();
            if(check){
	            for (int i = 0; i < rows; i++) {  
	                MediaEntry me = new MediaEntry();
	                me.setOwnerId(cursor.getString(cursor.getColumnIndex("this_id")));
	                me.setPayload(cursor.getString(cursor.getColumnIndex("send_content")));
	                me.setTime(cursor.getString(cursor.getColumnIndex("send_time")));
	                list.add(me);  
	                cursor.moveToPrevious();  
	            }
            }
        }catch(Exception e){
        	Log.e("AybAppChtaMsg", e.getMessage());
        }finally {  
            if (null != cursor) {  
                cursor.close();  
                cursor = null;  
            }  
        }  
        return list;
	}
	
	/**
	 * Reads one page of a group conversation, filtered by group_id and class_group_id only, with
	 * no this_id condition. Like the other paged readers, it returns the page oldest first.
	 */
	public static List getPagedGroupMessages(String groupId,int groupType,int page,int pageSize){
        SQLiteDatabase db = null;
        Cursor cursor = null;  
        List list = new ArrayList();
        StringBuffer sbSql = new StringBuffer();  
        // page is 1-based. For example, page 2 with pageSize 15 gives offset 15.
        int offset = (page-1) * pageSize; 
        sbSql.append("select distinct c.this_id , c.user_id, c.send_content,  c.send_msg_type, c.send_time, c.send_type , c.haveread , c.class_group_id ");
        sbSql.append(" ,a.user_name this_user_name,a.user_head this_user_head");
        sbSql.append(" ,a1.user_name to_user_name,a1.user_head to_user_head");
        sbSql.append(" from chat_msghis c ");
        sbSql.append(" left join addr_list a  on a.user_id = c.this_id  ");
        sbSql.append(" left join addr_list a1  on a1.user_id = c.user_id ");
        sbSql.append(" where  c.group_id =? and c.class_group_id = ? and c.is_group_msg=1 order by c.send_time desc limit ?,?");  
        try{  
        	db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sbSql.toString(), new String[]{groupId,String.valueOf(groupType),String.valueOf(offset),String.valueOf(pageSize)});  
            int rows = cursor.getCount(); 
            boolean check = cursor.moveToLast();
            if(check){
	            for (int i = 0; i < rows; i++) {  
	                MediaEntry me = new MediaEntry();
	                me.setOwnerId(cursor.getString(cursor.getColumnIndex("this_id")));
	                me.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
	                me.setPayload(cursor.getString(cursor.getColumnIndex("send_content")));
	                me.setType(cursor.getInt(cursor.getColumnIndex("send_msg_type")));
	                me.setTime(cursor.getString(cursor.getColumnIndex("send_time")));
	                me.setDirection(cursor.getInt(cursor.getColumnIndex("send_type")));
	                me.setReadStatus(cursor.getInt(cursor.getColumnIndex("haveread")));
	                me.setClassGroupId(cursor.getInt(cursor.getColumnIndex("class_group_id")));
	                // The name and head come from the user_id side when isReceived is true, and
	                // from the this_id side otherwise.
	                if(me.isReceived()){
	                	me.setDisplayName(cursor.getString(cursor.getColumnIndex("to_user_name")));
	                	me.setAvatar(cursor.getBlob(cursor.getColumnIndex("to_user_head")));
	                }else{
	                	me.setDisplayName(cursor.getString(cursor.getColumnIndex("this_user_name")));
	                	me.setAvatar(cursor.getBlob(cursor.getColumnIndex("this_user_head")));
	                }
	                // Every entry from this reader is marked kind 1.
	                me.setKind(1);
	                list.add(me);  
	                cursor.moveToPrevious();  
	            }
            }
        }catch(Exception e){
        	Log.e("AybAppChtaMsg", e.getMessage());
        }finally {  
            if (null != cursor) {  
                cursor.close();  
                cursor = null;  
            }  
        }  
        return list;
	}

	/**
	 * Deletes every row in which uid appears as either this_id or user_id, across all kinds. The
	 * rows are removed, unlike deleteConversation, which keeps them.
	 */
	public static void deleteMessagesByUser(String uid) {
		SQLiteDatabase db = null;
		StringBuffer sbSql = new StringBuffer();  
		sbSql.append("delete from chat_msghis where this_id =? or user_id=?");
		db = dbHelper.getWritableDatabase();
		try{
			db.beginTransaction();
			// The same uid is bound to both placeholders, which is why the array repeats it.
			db.execSQL(sbSql.toString(), new String[] { uid,uid });
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}

	/**
	 * Removes a one-to-one conversation only from getConversations, by setting haveread to 2; the
	 * rows stay and still count in getMessageIds. It returns false only if the update threw.
	 */
	public static boolean deleteConversation(String tid, String fid) {
		return markMessagesHandled(tid, fid);
	}

	/**
	 * Sends a notice as a card message, so it uses the send_msg route with msg_route onCardMsg.
	 */
	public static void sendNotify(AyeduApplication application, String tid, String content, Handler handler) {
		sendCardMessage(application, tid, content, handler);
	}
}
