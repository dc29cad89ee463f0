/*
 * Sign-up details (nickname, email, birthday) as a Parcelable; here, instances come only from a
 * parcel.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a member gave on the sign-up screen; sent with the join.
 */
public class UserInfo implements Parcelable {
	private String nickname;
	private String email;
	private String birthday;

	/**
	 * The order nickname, email, birthday must match writeToParcel, since a parcel holds values by
	 * position, not by name.
	 */
	protected UserInfo(Parcel in) {
		nickname = in.readString();
		email = in.readString();
		birthday = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickname);
		dest.writeString(email);
		dest.writeString(birthday);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
