/*
 * Shows one SDK web page in a WebView with back, forward, refresh, home and close buttons. The
 * screen number given at construction, also kept in the arguments bundle, picks which page loads
 * with auth headers and which analytics event is sent. The WebViewClient intercepts custom URL
 * schemes clicked in the page and turns them into SDK notifications, new SDK screens, external
 * pages or store and dialer intents; other URLs load in place. File pickers opened by the page go
 * through startActivityForResult and are answered in onActivityResult through whichever callback
 * the WebView supplied. Button states are recomputed after each page finishes, from firstPage,
 * isFirst and isMoving.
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
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveAPI;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.AnalysisWrapper;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.net.URISyntaxException;
import java.util.HashMap;

public class WebViewFragment extends StoveCoreFragment {
	private final String TAG = WebViewFragment.class.getSimpleName();

	private ImageButton mIbBack, mIbForward, mIbHome, mIbRefresh, mIbClose;

	public WebView webView;

	/**
	 * isMoving becomes true on any intercepted link or back/forward tap and false on home; isFirst
	 * turns false at the first intercepted link and is never reset. The home button needs both.
	 */
	private boolean isMoving=false;
	private boolean isFirst=true;
	/**
	 * URL most recently passed to webViewLoad; home and refresh return to it, and the back button
	 * is disabled while it is showing.
	 */
	private String firstPage = null;

	/**
	 * Compared against the StoveAPI LAUNCHUI values in setWebView to choose the page.
	 */
	private int uiNum;

	/**
	 * Decides whether the close button calls onBackPressed or finishes the activity.
	 */
	private boolean isInternal = false;

	/**
	 * Request code that onActivityResult matches to a chooser started by the chrome client.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Single-Uri callback from the openFileChooser overloads; null when the pick came through
	 * onShowFileChooser.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Array callback from onShowFileChooser; both callbacks are cleared after delivery so a later
	 * result cannot reach a stale one.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;



	public WebViewFragment() { }

	/**
	 * Stores the number in the field and in a new arguments bundle; isInternal keeps its default
	 * of false.
	 */
	public WebViewFragment(int num) {
		uiNum = num;
		setArguments(new Bundle());
		getArguments().putInt("uiNum", num);
	}
	
	/**
	 * isStaticUi becomes isInternal and is saved next to uiNum so a recreated fragment closes the
	 * same way.
	 */
	public WebViewFragment(int num, boolean isStaticUi) {
		uiNum = num;
		this.isInternal = isStaticUi;
		setArguments(new Bundle());
		getArguments().putInt("uiNum", num);
		getArguments().putBoolean("isInternal", isStaticUi);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StoveLogger.d(TAG, "WebViewFragment onCreate()");
		// A fragment that the system made again has only its arguments.
		if (getArguments() != null) {
			uiNum = getArguments().getInt("uiNum");
			isInternal = getArguments().getBoolean("isInternal");
		}
		View v = inflater.inflate(S.getLayoutId(getActivity(), "fragment_webview"), container, false);

		// Besides binding the buttons, this configures the WebView and starts the first load
		// through setWebView.
		layoutInit(v);
		
		return v;
	}

	private void layoutInit(View v) {
		mIbBack = v.findViewById(S.getIdsId(getContext(), "ib_back"));
		mIbBack.setOnClickListener(onClickListener);

		mIbForward = v.findViewById(S.getIdsId(getContext(), "ib_forward"));
		mIbForward.setOnClickListener(onClickListener);
		
		mIbRefresh = v.findViewById(S.getIdsId(getContext(), "ib_refresh"));
		mIbRefresh.setOnClickListener(onClickListener);
		
		mIbHome = v.findViewById(S.getIdsId(getContext(), "ib_home"));
		mIbHome.setOnClickListener(onClickListener);
		
		mIbClose = v.findViewById(S.getIdsId(getContext(), "ib_close"));
		mIbClose.setOnClickListener(onClickListener);

		webView = v.findViewById(S.getIdsId(getActivity(), "webview"));	
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true); // webView 자스 사용
		webSettings.setBuiltInZoomControls(false); // 줌컨트롤러 미사용
		webSettings.setUseWideViewPort(true); // html meta tag 사용
		// Each load goes to the network instead of the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of page contents is turned on only on API 19 and later, and only
			// when either log flag is set.
			if (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// Both clients are set before setWebView runs, so the first load already passes through
		// them.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient());
		
		setWebView();
	}

	private void setWebView() {
		// Each branch sends one analytics event and then loads its page; the invite screen sends
		// no event, and a number matching no branch loads nothing.
		if (uiNum == StoveAPI.LAUNCHUI_VALUE_EVENT) { // 이벤트
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.SetCharacter.code("05", "00"), AnalysisWrapper.ResultCode.Success);
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT);

		} else if (uiNum == StoveAPI.LAUNCHUI_VALUE_COUPON) { // 쿠폰
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.Main.code("10", "07"), AnalysisWrapper.ResultCode.Success);
			 webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON);

		} else if (uiNum == StoveAPI.LAUNCHUI_VALUE_FAQ) { // 고객센터
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.Main.code("10", "04"), AnalysisWrapper.ResultCode.Success);
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ);

		} else if (uiNum == StoveAPI.LAUNCHUI_VALUE_GAMENEWS) { // 운영공지
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.Main.code("10", "05"), AnalysisWrapper.ResultCode.Success);
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS);

		} else if (uiNum == StoveAPI.LAUNCHUI_VALUE_INQUIRY) { // 문의
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.Main.code("10", "06"), AnalysisWrapper.ResultCode.Success);
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_INQUIRY);
			
		} else if (uiNum == StoveAPI.LAUNCHUI_VALUE_FREECHARGE) { // 무료충전소
			AnalysisWrapper.getInstance().send(getActivity(), AnalysisWrapper.FunnelCode.Main.code("10", "55"), AnalysisWrapper.ResultCode.Success);
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_FREECHARGE);
			
		}else if(uiNum == StoveAPI.LAUNCHUI_VALUE_INVITE) { // 초대
			webViewLoad(StoveURL.STOVE_SERVER_URL_SDKWEB_INVITE);
		}
	}
	
	private class CustomWebChromeClient extends WebChromeClient{
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Calling the two-argument overload with null also sets mUploadMessage to null, so
			// only this array callback is answered; returning true tells the WebView that the
			// callback will be called.
			mFilePathCallback = filePathCallback;
			openFileChooser(null, "");
			return true;
		}

		// 웹뷰가 호출하는 숨겨진 파일 선택 콜백
		public void openFileChooser( ValueCallback<Uri> uploadMsg) {
			StoveLogger.e(TAG, "openFileChooser() 3.0");
			openFileChooser(uploadMsg, "");
		}

		/**
		 * The acceptType argument is ignored; the chooser always asks for images.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType) {
			StoveLogger.e(TAG, "openFileChooser() 3.0+");
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
			intent.addCategory(Intent.CATEGORY_OPENABLE); 
			intent.setType("image/*"); 
			startActivityForResult(Intent.createChooser(intent,"사진을 선택하세요"), FILECHOOSER_RESULTCODE); 
		}

		/**
		 * The capture argument is dropped and the call forwards like the one-argument form.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			StoveLogger.e(TAG, "openFileChooser() 4.0");
			openFileChooser(uploadMsg, "");
		}
		
		/**
		 * The three JavaScript dialog hooks only defer to the default handling.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			StoveLogger.d(TAG, "shouldOverrideUrlLoading url = " + url);
			
			// True means the WebView does not load the URL itself; only the final else and a
			// failed kakaolink launch defer to the default.
			boolean isOverrideUrlLoading = true;

			// Any intercepted link counts as moving, even when it opens outside this WebView.
			isMoving = true;
			isFirst = false;
			
			if (url.toLowerCase().startsWith("palmple://")) {
				// The query pairs are split on & and =, serialized as a JSON string and passed to
				// the notifier.
				StoveNotifier.notifyWebGameNotice(StoveGson.hashMapToString(StoveUtils.stringToMap(url.substring(24), "&", "=")));
			} else if (url.toLowerCase().startsWith("palmpleui")) {
				checkPalmpleUiUrl(url);
			} else if (url.toLowerCase().startsWith("kakaolink")) {
				try {
					// Hands the link to whichever app handles it; if none does, the default
					// handling decides.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException ne) {
					StoveLogger.e(TAG, ne.toString());
					isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
				}
			}else if (url.toLowerCase().startsWith("palmpleweb")) {
				url = url.replace("palmpleweb", "http");
				StoveUtils.openNewWebPage(getActivity(), url);
			} else if (url.toLowerCase().startsWith("palmplewebs")) {
				url = url.replace("palmplewebs", "https");
				StoveUtils.openNewWebPage(getActivity(), url);
			} else if (url.toLowerCase().startsWith("stoveweb")) {
				url = url.replace("stoveweb", "http");
				StoveUtils.openNewWebPage(getActivity(), url);
			} else if (url.toLowerCase().startsWith("stovewebs")) {
				url = url.replace("stovewebs", "https");
				StoveUtils.openNewWebPage(getActivity(), url);
			} else if (url.toLowerCase().startsWith("tel:")) {
				// ACTION_DIAL only opens the dialer with the number filled in.
				getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else if (url.toLowerCase().startsWith("market") || url.toLowerCase().startsWith("intent")) {
				//google play store
				try {
					// Parses an intent: URL into an Intent; the component and selector are cleared
					// so the system resolves the target from action and data rather than from a
					// component named in the URL.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException | URISyntaxException e) {
					StoveLogger.e(TAG, e.toString());
				}
			} else if (url.toLowerCase().startsWith("appstore") || url.toLowerCase().startsWith("tstore") || 
					url.toLowerCase().startsWith("onestore") || url.toLowerCase().startsWith("amzn")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					if (url.toLowerCase().startsWith("onestore") || url.toLowerCase().startsWith("tstore")) {
						// onestore
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("http://onesto.re"));
						startActivity(intent);
					} else if (url.toLowerCase().startsWith("appstore")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("http://me2.do/apps"));
						startActivity(intent);
					} else if (url.toLowerCase().startsWith("amzn")) {
						//amazone store
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("https://www.amazon.com/getandroidapp"));
						startActivity(intent);
					}
				}
			} else if (url.toLowerCase().startsWith("line:")) {
				url = url.replace("palmplewebs", "https");
				StoveUtils.openNewWebPage(getActivity(), url);
			} else {
				// Every unmatched scheme, including plain http and https, follows the default
				// WebViewClient behavior.
				isOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
			}
			
			return isOverrideUrlLoading;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A progress bar is shown from each page start until onPageFinished or onDetach
			// destroys it.
			StoveProgress.createProgressBar(getActivity(), true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url); 
			StoveProgress.destroyProgressBar();
			StoveLogger.d(TAG, "onPageFinished url = " + url);

			// Runs after every finished load, redirects included, so the button states follow the
			// history.
			changeNaviBtn();
		}
	}

	private void webViewLoad(final String url) {
		// Home and refresh call this too, so firstPage always holds the last URL loaded with
		// headers.
		firstPage = url;
		HashMap<String, String> headerMap = new HashMap<>();
		try {
			// If one lookup throws, the headers added before it are kept and the load still runs;
			// for example a valid token with a failing getAccountInfo sends only Authorization.
			headerMap.put("Authorization", Stove.getAccessToken(getActivity()));
			headerMap.put("character_no", ""+Stove.getAccountInfo().getNicknameNo());
			headerMap.put("characterno", ""+Stove.getAccountInfo().getNicknameNo());
		} catch (Exception e) {
		}

		// The headers go only with this request, not with links followed inside the page.
		webView.loadUrl(url, headerMap);
	}

	private void changeNaviBtn() {
		if (webView != null) {
			// Back stays disabled on the entry page even with history behind it, for example after
			// home reloads firstPage on top of earlier pages.
			mIbBack.setEnabled((webView.canGoBack() && !firstPage.equalsIgnoreCase(webView.getUrl())));
			mIbForward.setEnabled(webView.canGoForward());
			// Home is enabled only after the user has followed a link and has moved since the last
			// home press.
			mIbHome.setEnabled(!isFirst && isMoving);
		}
	}

	/**
	 * palmpleui://SCREEN?QUERY opens the SDK screen numbered SCREEN (a StoveUI number) with the query
	 * as its palmple_message, e.g. palmpleui://13?ui_num=2 opens the FAQ.
	 */
	private void checkPalmpleUiUrl(String url) {
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(getActivity(), StoveActivity.class);
			// The host must parse as an integer screen number; a non-numeric host is logged and
			// nothing opens.
			intent.putExtra(StoveUI.SUI_NUMBER, Integer.parseInt(uri.getHost()));
			intent.putExtra("palmple_message", StoveGson.hashMapToString(StoveUtils.stringToMap(uri.getQuery(), "&", "=")));
			startActivity(intent);
		} catch (NumberFormatException e) {
			StoveLogger.e(TAG, "unknown screen in " + url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(requestCode==FILECHOOSER_RESULTCODE){
			// With no pending callback there is nothing to answer, and the result is only passed
			// to super.
			if(mUploadMessage == null && mFilePathCallback == null)  return; 
			Uri result = null; 
			// A cancel or a result without data leaves result null, which both callbacks receive;
			// the array callback gets null, not an empty array.
			if(data != null && resultCode == Activity.RESULT_OK){ 
				result = data.getData(); 
			} 
			if(mUploadMessage != null) mUploadMessage.onReceiveValue(result); 
			if(mFilePathCallback != null) mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
			mUploadMessage=null; 
			mFilePathCallback=null;
		}
		// Called for every request code, including the file chooser's.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDetach() {
		if (webView != null) {
			// The WebView is destroyed and the field cleared when the fragment detaches; the
			// progress bar is also removed in case a load was still running.
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
		
		StoveProgress.destroyProgressBar();
		
		super.onDetach();

	}
	
	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			if (v == mIbBack) {
				// Marking isMoving here lets the home button turn on after the next page finishes.
				isMoving=true;
				if (webView.canGoBack()) { webView.goBack(); }
				
			} else if (v == mIbForward) {
				isMoving=true;
				if (webView.canGoForward()) { webView.goForward(); }
				
			} else if (v == mIbClose) {
					// Internal screens go through the activity's back handling, while others end
					// the whole activity.
					if(isInternal) {
						getActivity().onBackPressed();
					} else {
						getActivity().finish();
					}
			} else if (v == mIbRefresh) {
				// With no history, or while the entry page is shown, the page is reloaded through
				// webViewLoad so the auth headers are sent again; otherwise the current page is
				// reloaded.
				if (!webView.canGoBack() && !webView.canGoForward()) {
					webViewLoad(firstPage);
				} else {
					if (firstPage.equalsIgnoreCase(webView.getUrl())) {
						webViewLoad(firstPage);
					} else {
						webView.reload();
					}
				}
				
			} else if (v == mIbHome) {
				// Clearing isMoving disables home once the entry page finishes loading.
				isMoving=false;
				webViewLoad(firstPage);
			}
		}
	};

}
