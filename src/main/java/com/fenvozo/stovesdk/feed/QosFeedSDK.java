/*
 * Holds the process-wide feed entry point, which builds and stores a single shared main view, and
 * the feed's server addresses. openFeedMainWindow replaces the stored view on each call. In
 * fullscreen mode it starts FeedFullscreenActivity, which reads that view back through
 * getMainView. The view must therefore be assigned before the activity starts. initURL picks the
 * API and web addresses in App from the online launching zone.
 */
package com.fenvozo.stovesdk.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.view.QosFeedMainView;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONObject;

public class QosFeedSDK {

	private static final String TAG = QosFeedSDK.class.getSimpleName();
	private static QosFeedSDK mSDK;
	private static QosFeedMainView s_mainView;

	public static QosFeedSDK getInstance() {
		// The instance is created lazily on the first call, and later calls reuse it.
		if (mSDK == null)
			mSDK = new QosFeedSDK();
		return mSDK;
	}

	public void openFeedMainWindow(Context context, FeedViewCloseListener viewCloseListener) {
		s_mainView = new QosFeedMainView(context, viewCloseListener);
	}

	/**
	 * param is a JSON string. If it does not parse, the method returns without creating a view or
	 * reporting a launch event.
	 */
	public void openFeedMainWindow(Context context, String param, FeedViewCloseListener viewCloseListener) {
		boolean is_fullscreen;
		String requestId = "";
		int ui_num;
		try {
			JSONObject json = new JSONObject(param);
			is_fullscreen = json.optBoolean("is_fullscreen", false);
			requestId = json.optString("requestId");
			// optInt gives 0 when ui_num is absent, and optString gives an empty requestId.
			ui_num = json.optInt("ui_num");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// The view is stored before startActivity, because FeedFullscreenActivity fetches it
		// through getMainView in its onCreate.
		s_mainView = new QosFeedMainView(context, is_fullscreen, param, viewCloseListener);

		if (is_fullscreen) {
			try {
				Intent intent = new Intent(context, FeedFullscreenActivity.class);
				intent.putExtra("param", param);

				context.startActivity(intent);
			} catch (Exception e) {
				// UI 호출 실패 이벤트 전송
				LaunchUIModel ui = new LaunchUIModel(requestId, -1, "Fail", ui_num);
				// The failure event carries code -1, the text "Fail", and the request id and UI
				// number taken from param.
				StoveNotifier.notifyLaunchUI(ui);
			}
		}
	}

	public View getMainView() {
		return s_mainView;
	}

	public View findViewById(int id) {
		// A view that was never created, or is not currently shown, yields null instead of a
		// lookup.
		if (s_mainView == null || s_mainView.isShown() == false)
			return null;
		return s_mainView.findViewById(id);
	}

	public void initURL() {
		// The comparisons are case-insensitive. Any other value, including null, falls through to
		// the dev addresses.
		String launchZone = OnlineSetting.getInstance().getLaunchingZone();
		if ("live".equalsIgnoreCase(launchZone)) {
			App.QOS_API = "https://apis.gamehub.example/feed";
			App.QOS_WEB_DOMAIN = "https://qos.gamehub.example";
		} else if ("sandbox".equalsIgnoreCase(launchZone)) {
			App.QOS_API = "https://sandbox-apis.gamehub.example/feed";
			App.QOS_WEB_DOMAIN = "https://sandbox-qos.gamehub.example";
		} else if ("qa".equalsIgnoreCase(launchZone)) {
			App.QOS_API = "https://qa-apis.gamehub.example/feed";
			App.QOS_WEB_DOMAIN = "https://qa-qos.gamehub.example";
		} else {
			App.QOS_API = "https://dev-apis.gamehub.example/feed";
			App.QOS_WEB_DOMAIN = "https://dev-qos.gamehub.example";
		}
		// QOS_API is fully reassigned in each branch before this append, so calling initURL again
		// does not add a second suffix.
		App.QOS_API += "/v1/";
		App.QOS_WEB_URL = App.QOS_WEB_DOMAIN + "/";
	}

}
