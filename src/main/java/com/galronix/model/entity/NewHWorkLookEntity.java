package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One homework as the list, the detail and the publish form show it.
 */
public class NewHWorkLookEntity implements Parcelable {

	/** HWID */
	public String workId;
	/** NAME, the title */
	public String subject;
	/** CONTENT, the body text */
	public String fileType;
	/** CREATENAME, the publisher */
	public String content;
	/** CREATEMANID */
	public String remark;
	/** CLASSID */
	public String previewUrl;
	/** COURSEID */
	public String thumbUrl;
	/** GRADENAME + CLASSNAME */
	public String teacher;
	/** COURSENAME */
	public String dueTime;
	/** ENDDATE */
	public String createTime;
	/** CREATETIME */
	public String name;
	/** publish day in ms */
	public long timestamp;
	/** ATTACHURL */
	public String fileName;
	/** VOICEURL */
	public String fileUrl;
	/** has a picture */
	public boolean hasFile;
	/** has a voice */
	public boolean read;
	/** ended */
	public boolean isPublic;

	private String downloadPath;
	private String localPath;

	public NewHWorkLookEntity() {
	}

	public boolean isImage() {
		return hasFile;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(workId);
		out.writeString(subject);
		out.writeString(fileType);
		out.writeString(content);
		out.writeString(remark);
		out.writeString(previewUrl);
		out.writeString(thumbUrl);
		out.writeString(teacher);
		out.writeString(dueTime);
		out.writeString(createTime);
		out.writeString(name);
		out.writeLong(timestamp);
		out.writeString(fileName);
		out.writeString(fileUrl);
		out.writeInt(hasFile ? 1 : 0);
		out.writeInt(read ? 1 : 0);
		out.writeInt(isPublic ? 1 : 0);
		out.writeString(downloadPath);
		out.writeString(localPath);
	}

	public static final Parcelable.Creator<NewHWorkLookEntity> CREATOR = new Parcelable.Creator<NewHWorkLookEntity>() {
		@Override
		public NewHWorkLookEntity createFromParcel(Parcel in) {
			NewHWorkLookEntity e = new NewHWorkLookEntity();
			e.workId = in.readString();
			e.subject = in.readString();
			e.fileType = in.readString();
			e.content = in.readString();
			e.remark = in.readString();
			e.previewUrl = in.readString();
			e.thumbUrl = in.readString();
			e.teacher = in.readString();
			e.dueTime = in.readString();
			e.createTime = in.readString();
			e.name = in.readString();
			e.timestamp = in.readLong();
			e.fileName = in.readString();
			e.fileUrl = in.readString();
			e.hasFile = in.readInt() == 1;
			e.read = in.readInt() == 1;
			e.isPublic = in.readInt() == 1;
			e.downloadPath = in.readString();
			e.localPath = in.readString();
			return e;
		}

		@Override
		public NewHWorkLookEntity[] newArray(int size) {
			return new NewHWorkLookEntity[size];
		}
	};
}
