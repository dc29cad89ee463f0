package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress spinner that the SDK's screens show while they wait for the server.
 */
public class StoveProgress {
	private static ProgressDialog sDialog;

	public static void createProgressBar(Context context, boolean cancelable) {
		destroyProgressBar();
		// A dialog needs an activity window; without one, nothing is shown.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		sDialog = new ProgressDialog(context);
		sDialog.setCancelable(cancelable);
		sDialog.show();
	}

	public static void destroyProgressBar() {
		if (sDialog != null) {
			try {
				sDialog.dismiss();
			} catch (Exception e) {
				// The window may be gone already.
			}
			sDialog = null;
		}
	}
}
