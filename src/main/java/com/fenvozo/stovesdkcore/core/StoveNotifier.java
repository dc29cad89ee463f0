package com.fenvozo.stovesdkcore.core;

import android.content.Context;

import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

/**
 * Hands the SDK's results to the game, through the listener that the game sets here.
 */
public class StoveNotifier {
	private static final String TAG = StoveNotifier.class.getSimpleName();

	public interface StoveListener {
		void onLogin(LoginModel login);

		void onLaunchUI(LaunchUIModel launchUI);

		/** The query of a palmple://webgamenotice? link in an SDK web page, as a JSON object. */
		void onWebGameNotice(String json);

		/** A notice, update or ban that the server answered at sign-in, with its action and JSON. */
		void onReceive(String requestId, String action, String json);
	}

	private static StoveListener sListener;

	public static void setListener(StoveListener listener) {
		sListener = listener;
	}

	public static void notifyLogin(LoginModel login) {
		StoveLogger.d(TAG, "notifyLogin " + login.getCode() + " " + login.getMessage());
		if (sListener != null) {
			sListener.onLogin(login);
		}
	}

	public static void notifyLogin(Context context, String requestId, int code, String message) {
		notifyLogin(new LoginModel(requestId, code, message));
	}

	public static void notifyLaunchUI(LaunchUIModel launchUI) {
		if (sListener != null) {
			sListener.onLaunchUI(launchUI);
		}
	}

	public static void notifyWebGameNotice(String json) {
		if (sListener != null) {
			sListener.onWebGameNotice(json);
		}
	}

	public static void notifyReceive(String requestId, String action, String json) {
		if (sListener != null) {
			sListener.onReceive(requestId, action, json);
		}
	}
}
