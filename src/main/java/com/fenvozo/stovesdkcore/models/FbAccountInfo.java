/*
 * Carries a linked Facebook account's user id and access token as a Parcelable, so it can be put
 * into an Intent or Bundle and rebuilt on the other side.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook account linked at sign-up; sent with the join.
 */
public class FbAccountInfo implements Parcelable {
	private String fb_user_id;
	private String fb_access_token;

	/**
	 * Reads in the order writeToParcel writes, user id then token; swapping either side would put
	 * each value in the other's field.
	 */
	protected FbAccountInfo(Parcel in) {
		fb_user_id = in.readString();
		fb_access_token = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fb_user_id);
		dest.writeString(fb_access_token);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild the object from a parcel.
	 */
	public static final Creator<FbAccountInfo> CREATOR = new Creator<FbAccountInfo>() {
		@Override
		public FbAccountInfo createFromParcel(Parcel in) {
			return new FbAccountInfo(in);
		}

		@Override
		public FbAccountInfo[] newArray(int size) {
			return new FbAccountInfo[size];
		}
	};
}
