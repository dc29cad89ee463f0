package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdkcore.models.AccountInfo;

/**
 * The signed-in state: the account in memory, the access token and its expiry time kept in
 * SharedPreferences.
 */
public class Stove {
	private static final String PREFS = "stove_sdk";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRE_TIME = "expire_time";

	private static AccountInfo sAccountInfo;
	private static long sExpiresIn;
	private static boolean sUpdateCancelState;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getAccessToken(Context context) {
		return prefs(context).getString(KEY_ACCESS_TOKEN, null);
	}

	public static void setAccessToken(Context context, String accessToken) {
		prefs(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
	}

	public static AccountInfo getAccountInfo() {
		return sAccountInfo;
	}

	public static void setAccountInfo(AccountInfo accountInfo) {
		sAccountInfo = accountInfo;
	}

	/** The signed-in member's number, 0 when nobody is signed in. */
	public static long getMemberNo() {
		return sAccountInfo == null ? 0 : sAccountInfo.getMemberNo();
	}

	/** The token's lifetime in seconds. */
	public static void setExpiresIn(Long expiresIn) {
		sExpiresIn = expiresIn;
	}

	/** When a token issued now expires, in milliseconds since the epoch. */
	public static long getNewExpiresTime() {
		return System.currentTimeMillis() + sExpiresIn * 1000L;
	}

	public static void setExpire_time(Context context, long expireTime) {
		prefs(context).edit().putLong(KEY_EXPIRE_TIME, expireTime).apply();
	}

	/** True once the user has put off an optional update. */
	public static boolean getUpdateCancelState() {
		return sUpdateCancelState;
	}

	public static void setUpdateCancelState(boolean cancelled) {
		sUpdateCancelState = cancelled;
	}

	public static void logout(Context context) {
		sAccountInfo = null;
		sExpiresIn = 0;
		prefs(context).edit().remove(KEY_ACCESS_TOKEN).remove(KEY_EXPIRE_TIME).apply();
	}
}
