/*
 * Posts funnel steps to the analysis log. FunnelCode builds a step code, and send wraps it with a
 * result value into a JSON body and queues an authorized POST through RequestManager. The single
 * instance is made lazily on the first getInstance call.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

import com.android.volley.Response;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveAPI;
import com.fenvozo.stovesdkcore.StoveURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends funnel steps (where a user is in the start flow) to the analysis log.
 */
public class AnalysisWrapper {
	private static final String TAG = AnalysisWrapper.class.getSimpleName();
	private static AnalysisWrapper sInstance;

	/** The funnel a step belongs to; code(major, minor) gives the step's full code. */
	public enum FunnelCode {
		Main("01"), Login("02"), SetCharacter("03");

		private final String prefix;

		FunnelCode(String prefix) {
			this.prefix = prefix;
		}

		/**
		 * Plain concatenation, so Login.code("01", "02") gives "020102"; the parts' lengths are
		 * not checked.
		 */
		public String code(String major, String minor) {
			return prefix + major + minor;
		}
	}

	public enum ResultCode {
		Success(0);

		private final int value;

		ResultCode(int value) {
			this.value = value;
		}
	}

	public static synchronized AnalysisWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new AnalysisWrapper();
		}
		return sInstance;
	}

	/**
	 * Returns at once and gives the caller no outcome.
	 */
	public void send(Context context, String funnelCode, ResultCode resultCode) {
		JSONObject body = new JSONObject();
		try {
			body.put(StoveAPI.ANALYSIS_KEY_FUNNEL_CODE, funnelCode);
			body.put(StoveAPI.ANALYSIS_KEY_RETURNCODE_CODE, resultCode.value);
		} catch (JSONException e) {
			// If the body can't be built, the error is logged and nothing is sent.
			StoveLogger.e(TAG, "", e);
			return;
		}
		// Only a successful answer is logged; the error listener is null, so a failed send gets no
		// handling here.
		RequestManager.getInstance(context).addToRequestQueue(StoveUtils.newStoveRequest(context,
				StoveURL.STOVE_SERVER_URL_ANALYSIS_LOG, body, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						StoveLogger.d(TAG, "analysis " + response);
					}
				}, null));
	}
}
