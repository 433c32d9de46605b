package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What opens a chat screen (extra "ChatMsgParam"): body is the peer's user id (the chat list
 * writes it as uid), flag 1 a group chat (written as chatType), title the group's class id, url
 * the screen title, mode the group type (written as identifier) and extra the child id that a
 * parent's group messages carry (written as studentId).
 */
public class ChatMsgParam implements Parcelable {

	private String body;
	private byte flag;
	private String title;
	private String url;
	private byte mode;
	private String extra;

	public ChatMsgParam() {
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setUid(String uid) {
		this.body = uid;
	}

	public boolean isFlag() {
		return flag == 1;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setChatType(byte chatType) {
		this.flag = chatType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMode() {
		return mode;
	}

	public void setIdentifier(byte identifier) {
		this.mode = identifier;
	}

	public String getExtra() {
		return extra;
	}

	public void setStudentId(String studentId) {
		this.extra = studentId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(body);
		dest.writeByte(flag);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeByte(mode);
		dest.writeString(extra);
	}

	public static final Parcelable.Creator<ChatMsgParam> CREATOR = new Parcelable.Creator<ChatMsgParam>() {
		@Override
		public ChatMsgParam createFromParcel(Parcel in) {
			ChatMsgParam p = new ChatMsgParam();
			p.body = in.readString();
			p.flag = in.readByte();
			p.title = in.readString();
			p.url = in.readString();
			p.mode = in.readByte();
			p.extra = in.readString();
			return p;
		}

		@Override
		public ChatMsgParam[] newArray(int size) {
			return new ChatMsgParam[size];
		}
	};
}
