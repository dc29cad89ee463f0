/*
 * Builds the SDK's Volley requests; all three kinds put the member's access token into an
 * Authorization header when they are sent. Also holds small helpers: splitting key-value text into
 * a map, reading the app's version and label, and opening a page in the browser. The
 * sleeping-account dialog chains a yes/no choice, a blocking spinner, a wake POST and a boolean
 * callback.
 */
package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StoveUtils {
	private static final String TAG = StoveUtils.class.getSimpleName();

	public interface OnSleepAccountListener {
		void onAwake(boolean isAwake);
	}

	/** The header that every platform request carries: the member's access token. */
	private static Map<String, String> authHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		// With no stored token the map stays empty, and the request goes out without
		// Authorization.
		String accessToken = Stove.getAccessToken(context);
		if (accessToken != null) {
			headers.put("Authorization", accessToken);
		}
		return headers;
	}

	/** A request whose body is the entity as JSON (none when the entity is null). */
	public static JsonObjectRequest newStoveRequest(Context context, int method, String url, Object entity,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		JSONObject body = null;
		if (entity != null) {
			try {
				// The entity goes through Gson to text and then into a JSONObject. If it doesn't
				// serialize to an object (a list or a plain string, say), the error is logged and
				// the request is sent with no body.
				body = new JSONObject(StoveGson.gson.toJson(entity));
			} catch (JSONException e) {
				StoveLogger.e(TAG, "", e);
			}
		}
		return jsonRequest(context, method, url, body, listener, errorListener);
	}

	/** A POST with a JSON body. */
	public static JsonObjectRequest newStoveRequest(Context context, String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Always a POST.
		return jsonRequest(context, Request.Method.POST, url, body, listener, errorListener);
	}

	private static JsonObjectRequest jsonRequest(final Context context, int method, String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return new JsonObjectRequest(method, url, body, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				// Volley asks for headers when it sends the request, so the token is read at send
				// time, not when the request is built.
				return authHeaders(context);
			}
		};
	}

	/** A GET whose answer is read as text. */
	public static StringRequest newStoveRequest(final Context context, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// A GET with the same Authorization header; the answer comes back as raw text for the
		// caller to parse.
		return new StringRequest(Request.Method.GET, url, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				return authHeaders(context);
			}
		};
	}

	/** Opens the page outside the SDK, in the browser. */
	public static void openNewWebPage(Activity activity, String url) {
		// startActivity throws ActivityNotFoundException when no installed app can open the URL;
		// Uri.parse accepts any text.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** "a=1&b=2" with "&" and "=" gives {a=1, b=2}; an item without kvSep maps to "". */
	public static HashMap<String, String> stringToMap(String text, String itemSeparator, String keyValueSeparator) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Null text gives an empty map; so does "", since its only item is empty.
		if (text == null) {
			return map;
		}
		// split takes a regular expression, so a separator like "|" or "." must be escaped;
		// keyValueSeparator goes through indexOf and is literal. Example: "a=1&&b&c=x=y" gives
		// {a=1, b=, c=x=y}. Empty items are skipped, only the first separator in an item splits
		// it, and a repeated key keeps its last value.
		for (String item : text.split(itemSeparator)) {
			if (item.isEmpty()) {
				continue;
			}
			int at = item.indexOf(keyValueSeparator);
			if (at < 0) {
				map.put(item, "");
			} else {
				map.put(item.substring(0, at), item.substring(at + keyValueSeparator.length()));
			}
		}
		return map;
	}

	public static String getAppVersion(Context context) {
		try {
			// Any failure, such as the package not being found, returns "" instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			StoveLogger.e(TAG, "", e);
			return "";
		}
	}

	public static String getAppLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Tells that the account sleeps and asks whether to wake it. Yes asks the server to wake it and
	 * reports whether it did; no reports false.
	 */
	public static void showSleepAccountAlert(final Activity activity, boolean cancelable, String message,
			final OnSleepAccountListener listener) {
		// Each button calls the listener exactly once. Cancelling the dialog (when cancelable)
		// calls it never.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A non-cancelable spinner blocks the screen until the wake request ends, either
				// way.
				StoveProgress.createProgressBar(activity, false);
				RequestManager.getInstance(activity).addToRequestQueue(newStoveRequest(activity,
						StoveURL.STOVE_SERVER_URL_MEMBER_AWAKE, new JSONObject(), new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								StoveProgress.destroyProgressBar();
								// A return_code of 0 means awake. Any other value, or a missing
								// return_code (read as -1), reports false.
								listener.onAwake(response.optInt("return_code", -1) == 0);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// The error path closes the spinner too, so a failed request
								// doesn't leave it showing.
								StoveProgress.destroyProgressBar();
								StoveLogger.e(TAG, "awake error", error);
								listener.onAwake(false);
							}
						}));
			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onAwake(false);
			}
		});
		builder.show();
	}
}
