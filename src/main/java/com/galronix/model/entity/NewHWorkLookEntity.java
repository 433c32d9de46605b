/*
 * Holds one homework's fields and carries them between screens as a Parcelable. The public fields
 * mirror the server's columns, while the image and voice paths stay private behind getters and
 * setters. writeToParcel and CREATOR copy all nineteen values, and both must keep the same order.
 */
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
	public String title;
	/** CONTENT, the body text */
	public String content;
	/** CREATENAME, the publisher */
	public String creatorName;
	/** CREATEMANID */
	public String creatorId;
	/** CLASSID */
	public String classId;
	/** COURSEID */
	public String courseId;
	/** GRADENAME + CLASSNAME */
	public String gradeClassName;
	/** COURSENAME */
	public String courseName;
	/** ENDDATE */
	public String endDate;
	/** CREATETIME */
	public String createTime;
	/** publish day in ms */
	public long timestamp;
	/** ATTACHURL */
	public String attachUrl;
	/** VOICEURL */
	public String voiceUrl;
	/** has a picture */
	public boolean hasImage;
	/** has a voice */
	public boolean hasVoice;
	/** ended */
	public boolean ended;

	private String imagePath;
	private String voicePath;

	/**
	 * Leaves every field null, zero or false; the parcel creator starts from such a blank entity.
	 */
	public NewHWorkLookEntity() {
	}

	/**
	 * The same as reading hasImage; it looks at neither imagePath nor attachUrl.
	 */
	public boolean isImage() {
		return hasImage;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(workId);
		out.writeString(title);
		out.writeString(content);
		out.writeString(creatorName);
		out.writeString(creatorId);
		out.writeString(classId);
		out.writeString(courseId);
		out.writeString(gradeClassName);
		out.writeString(courseName);
		out.writeString(endDate);
		out.writeString(createTime);
		// The only long; reading it as an int or out of place would shift every later value.
		out.writeLong(timestamp);
		out.writeString(attachUrl);
		out.writeString(voiceUrl);
		// Booleans are written as 1 or 0 and read back as true only for 1.
		out.writeInt(hasImage ? 1 : 0);
		out.writeInt(hasVoice ? 1 : 0);
		out.writeInt(ended ? 1 : 0);
		// The paths travel too, so the receiving screen gets the same paths the sender held.
		out.writeString(imagePath);
		out.writeString(voicePath);
	}

	/**
	 * Android finds this public static field by the name CREATOR; createFromParcel fills a blank
	 * entity in the written order.
	 */
	public static final Parcelable.Creator<NewHWorkLookEntity> CREATOR = new Parcelable.Creator<NewHWorkLookEntity>() {
		@Override
		public NewHWorkLookEntity createFromParcel(Parcel in) {
			NewHWorkLookEntity e = new NewHWorkLookEntity();
			e.workId = in.readString();
			e.title = in.readString();
			e.content = in.readString();
			e.creatorName = in.readString();
			e.creatorId = in.readString();
			e.classId = in.readString();
			e.courseId = in.readString();
			e.gradeClassName = in.readString();
			e.courseName = in.readString();
			e.endDate = in.readString();
			e.createTime = in.readString();
			e.timestamp = in.readLong();
			e.attachUrl = in.readString();
			e.voiceUrl = in.readString();
			e.hasImage = in.readInt() == 1;
			e.hasVoice = in.readInt() == 1;
			e.ended = in.readInt() == 1;
			e.imagePath = in.readString();
			e.voicePath = in.readString();
			return e;
		}

		@Override
		public NewHWorkLookEntity[] newArray(int size) {
			return new NewHWorkLookEntity[size];
		}
	};
}
