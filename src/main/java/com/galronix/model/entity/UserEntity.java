package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact handed to the profile screen (extra "chat_user_info"). The address book fills email
 * with the class name, address with the grade name, signature with the phone and phone with the
 * class id.
 */
public class UserEntity implements Parcelable {

	private String nickname;
	private String account;
	private String email;
	private String address;
	private String sex;
	private String signature;
	private String phone;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickname);
		dest.writeString(account);
		dest.writeString(email);
		dest.writeString(address);
		dest.writeString(sex);
		dest.writeString(signature);
		dest.writeString(phone);
	}

	public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
		@Override
		public UserEntity createFromParcel(Parcel in) {
			UserEntity u = new UserEntity();
			u.nickname = in.readString();
			u.account = in.readString();
			u.email = in.readString();
			u.address = in.readString();
			u.sex = in.readString();
			u.signature = in.readString();
			u.phone = in.readString();
			return u;
		}

		@Override
		public UserEntity[] newArray(int size) {
			return new UserEntity[size];
		}
	};
}
