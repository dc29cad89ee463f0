/*
 * Shows notice web pages in a WebView in one of two modes: manual, opened with a single URL, or
 * automatic, fed a list of notices through the hosting activity's intent. onCreateView reads the
 * intent extras and picks a layout. layoutInit wires the buttons and loads the first URL. The
 * WebViewClient callbacks keep the isFirst flag and the navigation buttons in step with page
 * history. In automatic mode, closing a notice drops the head of the list and starts StoveActivity
 * with the rest, until one notice remains; then the launch UI result is reported and the screen
 * finishes.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveAPI;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.AnalysisWrapper;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupNoticeFragment extends StoveCoreFragment {

	private final String TAG = "PopupNoticeFragment";

	private ImageButton mIbClose;
	private WebView wvNotice;

	private ImageButton mIbBack, mIbForward, mIbRefresh, mIbHome;
	private Button mBtClose;

	/**
	 * isFirst is true while the WebView shows its starting page and disables the back and home
	 * buttons. isManual picks manual or list-driven mode for the whole life of the fragment.
	 */
	private boolean isFirst = true, isManual;

	/**
	 * firstUrl is the URL loaded at start and reloaded by the home button; in automatic mode it is
	 * the head notice's URL.
	 */
	private String requestId, noticeUrl, firstUrl;
	/**
	 * In automatic mode the head of this list is the notice on screen; nextPopup removes it and
	 * passes the rest on.
	 */
	private ArrayList<NoticeListInfo> noticeList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getActivity().getIntent() != null) {
			try {
				requestId = getActivity().getIntent().getStringExtra("palmple_requestid");

				// Only the string "true", in any case, enables manual mode; if the extra is absent
				// the call throws and the catch below finishes the screen.
				isManual = getActivity().getIntent().getStringExtra("isManual")
						.equalsIgnoreCase("true");

				if (isManual) {
					AnalysisWrapper.getInstance().send(getActivity(),
							AnalysisWrapper.FunnelCode.Main.code("10", "12"),
							AnalysisWrapper.ResultCode.Success);

					if (getActivity().getIntent().getStringExtra("noticeUrl") != null) {
						noticeUrl = getActivity().getIntent().getStringExtra(
								"noticeUrl");
					}
				} else {
					AnalysisWrapper.getInstance().send(getActivity(),
							AnalysisWrapper.FunnelCode.SetCharacter.code("04", "00"),
							AnalysisWrapper.ResultCode.Success);

					if (getActivity().getIntent().getSerializableExtra(
							"notice_list") != null) {
						noticeList = getActivity().getIntent()
								.getParcelableArrayListExtra(
										"notice_list");
					}
					// Automatic mode needs at least one notice because layoutInit reads element 0;
					// throwing here routes to the catch, which logs and finishes.
					if (noticeList == null || noticeList.isEmpty()) {
						throw new IllegalArgumentException("no notice_list");
					}
				}
			} catch (Exception e) {
				StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
				finish();
				return null;
			}
		}

		View mainView = null;

		String layout = "fragment_popupnotice";

		// Manual mode inflates the generic web view layout, otherwise the popup notice layout;
		// layoutInit picks the matching WebView id by the same flag.
		if (isManual) {
			layout = "fragment_webview";
		}

		mainView = inflater.inflate(S.getLayoutId(getActivity(), layout),
				container, false);

		layoutInit(mainView);

		return mainView;
	}

	private void layoutInit(View view) {

		int webViewId = S.getIdsId(getActivity(),
				isManual ? "webview" : "activity_popupnotice_webview");

		wvNotice = view.findViewById(webViewId);

		mIbClose = view.findViewById(S.getIdsId(getContext(),
				"ib_close"));
		// Each button is looked up by id and wired only if the inflated layout contains it.
		if (mIbClose != null)
			mIbClose.setOnClickListener(onClickListener);

		mIbBack = view.findViewById(S.getIdsId(getContext(),
				"ib_back"));
		if (mIbBack != null)
			mIbBack.setOnClickListener(onClickListener);

		mIbForward = view.findViewById(S.getIdsId(getContext(),
				"ib_forward"));
		if (mIbForward != null)
			mIbForward.setOnClickListener(onClickListener);

		mIbRefresh = view.findViewById(S.getIdsId(getContext(),
				"ib_refresh"));
		if (mIbRefresh != null)
			mIbRefresh.setOnClickListener(onClickListener);

		mIbHome = view.findViewById(S.getIdsId(getContext(),
				"ib_home"));
		if (mIbHome != null)
			mIbHome.setOnClickListener(onClickListener);

		mBtClose = view
				.findViewById(S.getIdsId(getContext(), "bt_close"));
		if (mBtClose != null)
			mBtClose.setOnClickListener(onClickListener);

		setWebView(wvNotice);

		if (isManual) {
			if (mBtClose != null) {
				// The close button, which records the notice time, is hidden in manual mode, so
				// only the close image button ends that screen.
				mBtClose.setVisibility(View.GONE);
			}

			firstUrl = noticeUrl;

			webViewLoad(firstUrl);
		} else {
			if (mBtClose != null) {
				mBtClose.setVisibility(View.VISIBLE);
			}

			firstUrl = noticeList.get(0).getNotice_url();

			webViewLoad(firstUrl);
		}
	}

	private void changeNaviBtn() {
		if (wvNotice != null) {
			// Back is enabled only when history exists and the page is not the starting one, so
			// reaching firstUrl disables it even if history remains.
			mIbBack.setEnabled(wvNotice.canGoBack() && !isFirst);

			mIbForward.setEnabled(wvNotice.canGoForward());

			mIbHome.setEnabled(!isFirst);
		}
	}

	private void nextPopup() {
		// The list still holds the notice on screen, so size 1 means it is the last. With three
		// notices, the first close starts a screen with two, the next with one, and the third
		// reports the result and finishes.
		if (noticeList.size() == 1) {
			StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : 8");
			StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 8", StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_AUTO));
			finish();
		} else {
			noticeList.remove(0);

			Intent intent = new Intent(getActivity(), StoveActivity.class);
			// The intent repeats the extras onCreateView reads: the same request id, isManual as
			// "false" and the shortened notice_list.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(StoveUI.SUI_NUMBER, StoveUI.SUI_LAUNCHUI);
			intent.putExtra("palmple_requestid", requestId);
			intent.putExtra("isManual", "false");
			intent.putParcelableArrayListExtra("notice_list",
					noticeList);

			JSONObject json = new JSONObject();

			try {
				json.put(StoveAPI.LAUNCHUI_KEY_UI_NUMBER, StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_AUTO);
			} catch (JSONException e) {
				// A failed put leaves the message JSON empty, but the intent is still sent.
				e.printStackTrace();
			}

			intent.putExtra("palmple_message", json.toString());
			startActivity(intent);
			// This screen finishes right after starting the next one.
			finish();
		}
	}

	private void setWebView(WebView webView) {
		WebSettings mWebViewSettings = webView.getSettings();
		mWebViewSettings.setJavaScriptEnabled(true);
		mWebViewSettings.setBuiltInZoomControls(false);
		mWebViewSettings.setUseWideViewPort(true);

		webView.setWebViewClient(new CrossViewClient());
		webView.setWebChromeClient(new CrossWebChromeClient());

		// 디버그 모드에서만 Chrome SDK 를 이용한 웹 디버깅 지원
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Web contents debugging needs KitKat or later and is switched on only when either log
			// flag is set.
			if(StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
	}

	private void webViewLoad(String url) {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();

		// Header failures are ignored and the page loads anyway; if the account info call throws,
		// Authorization is already in the map but characterno is not.
		try {
			extraHeaders.put("Authorization", Stove.getAccessToken(getActivity()));
			extraHeaders.put("characterno", Stove.getAccountInfo().getNicknameNo() + "");
		} catch (Exception e) {
			// 헤더 추가를 실패하는 것은 치명적인 오류가 아님.
		}

		wvNotice.loadUrl(url, extraHeaders);
	}

	@Override
	public void onDetach() {
		if (wvNotice != null) {
			wvNotice.destroyDrawingCache();
			wvNotice.destroy();
			wvNotice = null;
		}
		super.onDetach();
	}

	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			// In automatic mode the close image button advances without saving the notice time,
			// unlike close().
			if (v == mIbClose) {
				if (isManual) {
					StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_MANUAL));
					finish();
				} else {
					nextPopup();
				}
			} else if (mBtClose == v) {
				close();
			} else if (mIbBack == v) {
				if (wvNotice.canGoBack()) {
					wvNotice.goBack();
				}
			} else if (mIbForward == v) {
				if (wvNotice.canGoForward()) {
					wvNotice.goForward();
				}
			} else if (mIbRefresh == v) {
				wvNotice.reload();
			} else if (mIbHome == v) {
				// Home resets isFirst before loading, so back and home turn off once
				// onPageFinished runs.
				isFirst = true;

				webViewLoad(firstUrl);
			}
		}
	};

	public void close() {
		if (isManual) {
			StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_MANUAL));
			finish();
		} else {
			// The shown notice's sequence number is stored before advancing.
			StoveShare.setPopupNoticeTime(
					getActivity(),
					String.valueOf(noticeList.get(0).getNotice_seq()));

			nextPopup();
		}
	}

	private class CrossWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private class CrossViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL itself; handled schemes keep
			// true, and other URLs use the default decision.
			boolean override = true;

			// Any navigation attempt, even one handed to another app, clears isFirst;
			// onPageFinished may set it again.
			isFirst = false;

			try {
				// palmpleui URLs are swallowed: override stays true and nothing else happens.
				if (url.toLowerCase().startsWith("palmpleui")) {

				} else if (url.toLowerCase().startsWith("kakaolink")) {
					try {
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						StoveLogger.e(TAG, e.toString());
						// If no app handles the kakaolink URL, the default decision applies
						// instead.
						return super.shouldOverrideUrlLoading(view, url);
					}
				} else if (url.toLowerCase().startsWith("palmpleweb")) {

					url = url.replace("palmpleweb", "http");

					StoveUtils.openNewWebPage(getActivity(), url);
				} else if (url.toLowerCase().startsWith("palmplewebs")) {

					url = url.replace("palmpleweb", "https");

					StoveUtils.openNewWebPage(getActivity(), url);
				} else if (url.toLowerCase().startsWith("stoveweb")) {

					url = url.replace("stoveweb", "http");

					StoveUtils.openNewWebPage(getActivity(), url);
				} else if (url.toLowerCase().startsWith("stovewebs")) {

					url = url.replace("stovewebs", "https");

					StoveUtils.openNewWebPage(getActivity(), url);
				} else if (url.toLowerCase().startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else if (url.toLowerCase().startsWith("market") || url.toLowerCase().startsWith("intent")) {
					// market / intent 스킴은 외부 앱으로 넘겨서 처리
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Clearing component and selector and adding BROWSABLE limits the parsed
					// intent to browsable activities rather than a component named in the URL.
					intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (url.toLowerCase().startsWith("line:")) {
					url = url.replace("palmpleweb", "https");
					StoveUtils.openNewWebPage(getActivity(), url);
				} else {
					override = super.shouldOverrideUrlLoading(view, url);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a malformed intent URI or no matching activity, falls
				// back to the default decision.
				override = super.shouldOverrideUrlLoading(view, url);
			}

			return override;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			StoveLogger.d(TAG, "onPageStarted url = " + url);
			// A progress bar is created at each page start and destroyed in onPageFinished.
			StoveProgress.createProgressBar(getActivity(), true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			StoveProgress.destroyProgressBar();
			StoveLogger.d(TAG, "onPageFinished url = " + url);

			// After following a link, canGoBack is true and the URL differs, so isFirst stays
			// false; after home reloads firstUrl, the match sets it true even with history.
			if (!view.canGoBack() || url.equalsIgnoreCase(firstUrl)) {
				isFirst = true;
			}

			changeNaviBtn();
		}
	}
}
