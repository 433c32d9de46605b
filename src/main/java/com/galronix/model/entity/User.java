/*
 * Pairs a user id with a display name so it can pass between screens. writeToParcel writes the two
 * strings in the same order in which the CREATOR reads them back.
 */
package com.galronix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A user id with the name shown for it; handed between screens in a ParcelableArrayList. */
public class User implements Parcelable {
	public String userId;
	public String displayName;

	public User() {
	}

	public User(String userId, String displayName) {
		this.userId = userId;
		this.displayName = displayName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(displayName);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first read fills userId and the
			// second fills displayName, matching the write order.
			return new User(in.readString(), in.readString());
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
