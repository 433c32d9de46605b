package com.galronix.model.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One chat message or conversation row (table chat_msghis). Stored values: name = this_id,
 * id = user_id, description = group_id, payload = send_content, type = send_msg_type (1 text,
 * 2 image, 3 voice), alias = send_time, state = send_type (0 sent, 1 received), level = haveread
 * (0 unread, 1 read, 2 hidden), kind = is_group_msg (0 private, 1 group, 2 notice), count =
 * class_group_id, extra = msg_id. Some callers use other names for the same values (setTime =
 * setAlias, setDirection = setState, setReadStatus = setLevel, setMsgId = setExtra, type() =
 * getType, getUserName = getUrl, getGroupName = getSubtitle).
 */
public class MediaEntry {

	private String name;
	private String id;
	private String description;
	private Object payload;
	private int type;
	private String alias;
	private int state;
	private int level;
	private int kind;
	private int count;
	private String extra;
	// text to send, Base64 voice, or the received file name
	private String note;
	// file name sent as "filename"
	private String summary;
	// child_id of group sends
	private String tag;
	// display name
	private String url;
	// avatar bytes
	private byte[] data;
	// title of group and notice rows
	private String subtitle;
	private Bitmap bitmap;
	/** Full-size image path of an image message, set by loadBitmap. */
	public String label;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int type() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTime() {
		return alias;
	}

	public void setTime(String time) {
		this.alias = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDirection(int direction) {
		this.state = direction;
	}

	/** A received message (shown on the left). */
	public boolean isActive() {
		return state == 1;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setReadStatus(int status) {
		this.level = status;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public boolean isKindOne() {
		return kind == 1;
	}

	public boolean isGroup() {
		return kind == 1;
	}

	public boolean isKindTwo() {
		return kind == 2;
	}

	public boolean isNotify() {
		return kind == 2;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMsgId(String msgId) {
		this.extra = msgId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getGroupName() {
		return subtitle;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Decodes the image whose path is the payload. A sent image's payload is "thumb,big": the
	 * thumbnail is decoded and the big path kept in label.
	 */
	public void loadBitmap() {
		if (payload == null) {
			return;
		}
		String path = payload.toString();
		String thumb = path;
		int comma = path.indexOf(',');
		if (comma >= 0) {
			thumb = path.substring(0, comma);
			path = path.substring(comma + 1);
		}
		label = path;
		bitmap = BitmapFactory.decodeFile(thumb);
	}
}
