package com.fenvozo.stovesdkcore.utils;

import android.util.Log;

import com.fenvozo.stovesdkcore.StoveConfig;

/**
 * The SDK's log: debug and info lines only with a log flag on, errors always.
 */
public class StoveLogger {
	private static boolean enabled() {
		return StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG;
	}

	public static void d(String tag, String msg) {
		if (enabled()) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled()) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
