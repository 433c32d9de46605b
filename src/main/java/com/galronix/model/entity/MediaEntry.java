/*
 * Holds one row of the chat history table, plus values used only while sending or showing it, with
 * a getter and setter per field. The stored values map to columns as the class comment lists.
 * body, fileName, childId, displayName, avatar, groupName and the decoded bitmap are extra state.
 * isReceived, isGroup and isNotify read the numeric codes. loadBitmap turns an image payload into
 * a bitmap and a big-image path.
 */
package com.galronix.model.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One chat message or conversation row (table chat_msghis). Stored values: ownerId = this_id,
 * userId = user_id, groupId = group_id, payload = send_content, type = send_msg_type (1 text,
 * 2 image, 3 voice), time = send_time, direction = send_type (0 sent, 1 received), readStatus =
 * haveread (0 unread, 1 read, 2 hidden), kind = is_group_msg (0 private, 1 group, 2 notice),
 * classGroupId = class_group_id, msgId = msg_id.
 */
public class MediaEntry {

	private String ownerId;
	private String userId;
	private String groupId;
	/**
	 * Typed as Object. loadBitmap reads it only through toString, so any value whose text is a
	 * path works.
	 */
	private Object payload;
	private int type;
	private String time;
	private int direction;
	private int readStatus;
	private int kind;
	private int classGroupId;
	private String msgId;
	// text to send, Base64 voice, or the received file name
	private String body;
	// file name sent as "filename"
	private String fileName;
	// child_id of group sends
	private String childId;
	// display name
	private String displayName;
	// avatar bytes
	private byte[] avatar;
	// title of group and notice rows
	private String groupName;
	private Bitmap bitmap;
	/** Full-size image path of an image message, set by loadBitmap. */
	public String bigImagePath;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** A received message (shown on the left). */
	public boolean isReceived() {
		return direction == 1;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int status) {
		this.readStatus = status;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public boolean isGroup() {
		return kind == 1;
	}

	/**
	 * kind 0 makes both isGroup and isNotify false, which marks a private message.
	 */
	public boolean isNotify() {
		return kind == 2;
	}

	public int getClassGroupId() {
		return classGroupId;
	}

	public void setClassGroupId(int classGroupId) {
		this.classGroupId = classGroupId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	/**
	 * Keeps the array reference itself, so later changes to the array show through here.
	 */
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Null until loadBitmap runs, and still null after it when the file cannot be decoded.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Decodes the image whose path is the payload. A sent image's payload is "thumb,big": the
	 * thumbnail is decoded and the big path kept in bigImagePath.
	 */
	public void loadBitmap() {
		// A null payload returns at once and leaves bitmap and bigImagePath as they were.
		if (payload == null) {
			return;
		}
		String path = payload.toString();
		String thumb = path;
		// Only the first comma splits. "a,b" gives thumb "a" and big path "b", "a,b,c" gives "a"
		// and "b,c", and a path without a comma is used for both.
		int comma = path.indexOf(',');
		if (comma >= 0) {
			thumb = path.substring(0, comma);
			path = path.substring(comma + 1);
		}
		bigImagePath = path;
		// Decodes the whole file at full size on the calling thread; decodeFile returns null on
		// failure.
		bitmap = BitmapFactory.decodeFile(thumb);
	}
}
