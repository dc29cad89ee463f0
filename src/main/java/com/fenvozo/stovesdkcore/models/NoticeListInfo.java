/*
 * Parcelable popup notice with its page URL and sequence number; with no public constructor,
 * instances come only from a parcel or by reflection.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One popup notice: its page and its number.
 */
public class NoticeListInfo implements Parcelable {
	private String notice_url;
	private int notice_seq;

	/**
	 * Reads the string, then the int, in the order writeToParcel uses; a mismatch would misread
	 * the parcel.
	 */
	protected NoticeListInfo(Parcel in) {
		notice_url = in.readString();
		notice_seq = in.readInt();
	}

	public String getNotice_url() {
		return notice_url;
	}

	public int getNotice_seq() {
		return notice_seq;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(notice_url);
		dest.writeInt(notice_seq);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this field by name to rebuild instances from a parcel.
	 */
	public static final Creator<NoticeListInfo> CREATOR = new Creator<NoticeListInfo>() {
		@Override
		public NoticeListInfo createFromParcel(Parcel in) {
			return new NoticeListInfo(in);
		}

		@Override
		public NoticeListInfo[] newArray(int size) {
			return new NoticeListInfo[size];
		}
	};
}
