/*
 * Carries one contact's profile fields between screens. writeToParcel writes all seven strings,
 * and the CREATOR reads them back in the same order straight into the fields. The two lists must
 * therefore change together: adding, removing or reordering a field on one side only shifts every
 * later value into the wrong field.
 */
package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact handed to the profile screen (extra "chat_user_info"): the person's name and user id,
 * class, grade and school names, mobile phone and class id.
 */
public class UserEntity implements Parcelable {

	private String nickname;
	private String account;
	private String className;
	private String gradeName;
	private String schoolName;
	private String userPhone;
	private String classId;

	/**
	 * The CREATOR needs this constructor: it builds an empty entity and fills the fields directly,
	 * without going through the setters.
	 */
	public UserEntity() {
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are allowed here, because Parcel.writeString records null and readString
		// gives it back.
		dest.writeString(nickname);
		dest.writeString(account);
		dest.writeString(className);
		dest.writeString(gradeName);
		dest.writeString(schoolName);
		dest.writeString(userPhone);
		dest.writeString(classId);
	}

	public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
		@Override
		public UserEntity createFromParcel(Parcel in) {
			UserEntity u = new UserEntity();
			u.nickname = in.readString();
			u.account = in.readString();
			u.className = in.readString();
			u.gradeName = in.readString();
			u.schoolName = in.readString();
			u.userPhone = in.readString();
			u.classId = in.readString();
			return u;
		}

		@Override
		public UserEntity[] newArray(int size) {
			return new UserEntity[size];
		}
	};
}
