package com.fenvozo.stovesdkcore.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.res.Configuration;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.TermAgreeModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base of the SDK's screens: sign-up and sign-in requests, and the reports to the game.
 */
public class StoveCoreFragment extends Fragment {
	private static final String TAG = StoveCoreFragment.class.getSimpleName();

	/** A join with this type is a guest's. */
	public static final int JOIN_TYPE_GUEST = 0;

	public interface OnReceiveListener {
		void onReceive(String requestId, String action, String json);
	}

	/** Hands a notice, update or ban that came with a sign-in on to the game. */
	protected OnReceiveListener listener = new OnReceiveListener() {
		@Override
		public void onReceive(String requestId, String action, String json) {
			StoveNotifier.notifyReceive(requestId, action, json);
		}
	};

	/** Ends the screen: the activity that hosts this fragment. */
	public void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected boolean isNowLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Shows the fragment in the container; back brings the screen it replaced. */
	public void replaceFragment(int containerId, Fragment fragment, String tag) {
		getFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	private static void showMessage(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(S.getStringId(activity, "register_ui_button_confirm"), null)
				.show();
	}

	/**
	 * Stores a successful sign-in: account, token, its expiry and the heartbeat interval, which is
	 * half of expires_in by integer division (3599 gives 1799). The test flag leaves the interval
	 * unchanged.
	 */
	protected static void storeLogin(Activity activity, AutoLoginResult result) {
		Stove.setAccountInfo(result.getAccount_info());
		Stove.setAccessToken(activity, result.getAccess_token());
		Stove.setExpiresIn(Long.valueOf(result.getExpires_in()));
		Stove.setExpire_time(activity, Stove.getNewExpiresTime());
		if (!StoveConfig.STOVE_FLAG_HEARTBEAT_TEST) {
			HeartbeatService.HEART_BEAT_TIME = result.getExpires_in() / 2;
		}
	}

	/**
	 * Signs a member up with the agreed terms. On success the account is signed in (and a guest's
	 * refresh token saved in the guest file) and the login reported; a refusal shows the server's
	 * message.
	 */
	public void requestJoin(final Activity activity, final String requestId, final int joinType, String memberId,
			String passwd, UserInfo userInfo, ArrayList<FbAccountInfo> fbAccountList, ArrayList<TermAgreeModel> termsAgreeList) {
		HashMap<String, Object> join = new HashMap<String, Object>();
		join.put("join_type", joinType);
		join.put("member_id", memberId);
		join.put("password", passwd);
		join.put("user_info", userInfo);
		join.put("fb_account_list", fbAccountList);
		join.put("terms_list", termsAgreeList);

		StoveProgress.createProgressBar(activity, false);
		RequestManager.getInstance(activity).addToRequestQueue(StoveUtils.newStoveRequest(activity,
				Request.Method.POST, StoveURL.STOVE_SERVER_URL_MEMBER_JOIN, join, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						StoveProgress.destroyProgressBar();
						AutoLoginResult result = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
						if (result.getReturn_code() != 0 || result.getAccount_info() == null) {
							showMessage(activity, result.getReturn_message());
							return;
						}
						storeLogin(activity, result);
						if (joinType == JOIN_TYPE_GUEST) {
							StoveFile.saveGuestInfo(result.getAccount_info().getMemberNo(), result.getRefresh_token());
						}
						notifyLogin(activity, requestId, 0, result.getReturn_message(), result.getAccount_info());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StoveProgress.destroyProgressBar();
						StoveLogger.e(TAG, "join error", error);
						showMessage(activity, S.getString(activity, "profilesetting_ui_alert_error_networkerror"));
					}
				}));
	}

	/**
	 * Signs in with a refresh token. The listener gets the server's answer, or onLoadFail on a
	 * transport error; either way it removes the progress bar shown here.
	 */
	public void requestEasyLogin(final Activity activity, String requestId, String refreshToken,
			final LoadTask.OnLoadListener<AutoLoginResult> loadListener) {
		JSONObject body = new JSONObject();
		try {
			body.put("refresh_token", refreshToken);
		} catch (JSONException e) {
			StoveLogger.e(TAG, "", e);
		}

		StoveProgress.createProgressBar(activity, false);
		RequestManager.getInstance(activity).addToRequestQueue(StoveUtils.newStoveRequest(activity,
				StoveURL.STOVE_SERVER_URL_AUTH_EASY_LOGIN, body, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						loadListener.onLoadSuccess(StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StoveLogger.e(TAG, "easy login error", error);
						loadListener.onLoadFail(-1, S.getString(activity, "profilesetting_ui_alert_error_networkerror"));
					}
				}));
	}

	/** Reports the login to the game and closes the screen. */
	public void notifyLogin(Activity activity, String requestId, int code, String message, AccountInfo accountInfo) {
		StoveLogger.i(TAG, "login member " + (accountInfo == null ? 0 : accountInfo.getMemberNo()));
		StoveToast.showDevToast(activity, "Login", code, message);
		StoveNotifier.notifyLogin(activity, requestId, code, message);
		activity.finish();
	}
}
