/*
 * Carries a chat screen's settings between components as a Parcelable with plain getters and
 * setters. writeToParcel and CREATOR move the six fields in one fixed order.
 */
package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What opens a chat screen (extra "ChatMsgParam"): the peer's user id, the chat type (1 a group
 * chat), the group id, the chat's name shown as the screen title, the class group type and the
 * child id that a parent's group messages carry.
 */
public class ChatMsgParam implements Parcelable {

	private String uid;
	/**
	 * Kept as a byte with no getter; callers see it only through isGroupChat, where any value but
	 * 1 means a one-to-one chat.
	 */
	private byte chatType;
	private String groupId;
	private String chatName;
	private byte classGroupId;
	private String studentId;

	public ChatMsgParam() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isGroupChat() {
		return chatType == 1;
	}

	public void setChatType(byte chatType) {
		this.chatType = chatType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getChatName() {
		return chatName;
	}

	public void setChatName(String chatName) {
		this.chatName = chatName;
	}

	/**
	 * Widens the stored byte to int and keeps its sign, so a byte of -1 reads as -1.
	 */
	public int getClassGroupId() {
		return classGroupId;
	}

	public void setClassGroupId(byte classGroupId) {
		this.classGroupId = classGroupId;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match createFromParcel exactly; a new field must be added at
		// the same spot in both.
		dest.writeString(uid);
		dest.writeByte(chatType);
		dest.writeString(groupId);
		dest.writeString(chatName);
		dest.writeByte(classGroupId);
		dest.writeString(studentId);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild the object.
	 */
	public static final Parcelable.Creator<ChatMsgParam> CREATOR = new Parcelable.Creator<ChatMsgParam>() {
		@Override
		public ChatMsgParam createFromParcel(Parcel in) {
			ChatMsgParam p = new ChatMsgParam();
			p.uid = in.readString();
			p.chatType = in.readByte();
			p.groupId = in.readString();
			p.chatName = in.readString();
			p.classGroupId = in.readByte();
			p.studentId = in.readString();
			return p;
		}

		@Override
		public ChatMsgParam[] newArray(int size) {
			return new ChatMsgParam[size];
		}
	};
}
