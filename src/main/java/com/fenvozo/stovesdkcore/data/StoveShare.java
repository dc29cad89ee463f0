package com.fenvozo.stovesdkcore.data;

import android.content.Context;

/**
 * Small settings that the SDK keeps between runs.
 */
public class StoveShare {
	public static final String PREFS = "stove_share";
	public static final String KEY_POPUP_NOTICE_TIME = "popup_notice_time_";

	/** Records when the notice with this number was closed with "don't show again". */
	public static void setPopupNoticeTime(Context context, String noticeSeq) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(KEY_POPUP_NOTICE_TIME + noticeSeq, System.currentTimeMillis()).apply();
	}
}
