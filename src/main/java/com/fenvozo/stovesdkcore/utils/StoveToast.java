package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.widget.Toast;

import com.fenvozo.stovesdkcore.StoveConfig;

/**
 * Toasts for the game's developers, shown only with a log flag on.
 */
public class StoveToast {
	public static void showDevToast(Activity activity, String title, int code, String message) {
		if (activity != null && (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG)) {
			Toast.makeText(activity, title + " [" + code + "] " + message, Toast.LENGTH_SHORT).show();
		}
	}
}
