/*
 * Drives the SDK's web screen through a StoveActivity opened with a launch-UI intent, whose JSON
 * message carries a ui_num that picks the page. Robolectric's shadow web view reports what the
 * screen did: the URL and headers it loaded, its history calls, and the web view client and chrome
 * client it installed. Links are fed straight to the client's shouldOverrideUrlLoading, and the
 * activities it starts are read one per call from the application's queue of started intents.
 * Shared state comes from StoveTestBase: the server that collects analysis logs, and the
 * webNotices list filled by the game listener.
 */
package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewFragmentTest extends StoveTestBase {

	/**
	 * The message extra is JSON, e.g. {"ui_num":2}, which the tests below expect to open the FAQ
	 * page.
	 */
	static Intent launchUI(String message) {
		return screen(StoveUI.SUI_LAUNCHUI).putExtra("palmple_message", message);
	}

	static WebView webView(Activity activity, String id) {
		// The view id is resolved by resource name at run time, so callers pass strings such as
		// "webview" or "ib_back".
		return (WebView) activity.findViewById(S.getIdsId(activity, id));
	}

	static Intent nextStarted() {
		// Takes the oldest started intent not yet read and returns null when none is left, which
		// the plain-link check relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks after the single-click guard's interval has passed. */
	static void clickLater(Activity activity, String id) {
		// Moving the main looper's clock on by a second runs pending work and puts the click past
		// the guard's interval; a bare performClick straight after lands inside it, as the
		// back-button check shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(S.getIdsId(activity, id)).performClick();
	}

	@Test
	public void eachPageLoadsItsStoveUrlWithTheTokenAndCharacterHeaders() throws Exception {
		// Token and account are set before any page opens, so every page below carries them; the
		// character headers take nickname_no 777, not member_no 5.
		Stove.setAccessToken(RuntimeEnvironment.getApplication(), "token-1");
		Stove.setAccountInfo(StoveGson.gson.fromJson("{\"member_no\":5,\"nickname_no\":777}", AccountInfo.class));
		// Parallel arrays: ui_num at index i must load pages[i], so 2 loads FAQ and 13 loads the
		// invite page.
		int[] uiNums = { 1, 2, 3, 5, 6, 12, 13 };
		String[] pages = { StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT, StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ,
				StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS, StoveURL.STOVE_SERVER_URL_SDKWEB_INQUIRY,
				StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON, StoveURL.STOVE_SERVER_URL_SDKWEB_FREECHARGE,
				StoveURL.STOVE_SERVER_URL_SDKWEB_INVITE };

		for (int i = 0; i < uiNums.length; i++) {
			ShadowWebView page = shadowOf(webView(open(launchUI("{\"ui_num\":" + uiNums[i] + "}")), "webview"));
			assertEquals(pages[i], page.getLastLoadedUrl());
			Map<String, String> headers = page.getLastAdditionalHttpHeaders();
			assertEquals("token-1", headers.get("Authorization"));
			assertEquals("777", headers.get("character_no"));
			// The same character number goes out under two header names, and both are checked.
			assertEquals("777", headers.get("characterno"));
		}
		// Each page but the invite reports its funnel step to the analysis log.
		waitFor(() -> server.requests("/analysis/v1/log").size() == 6);
		// Each logged step becomes "funnel_code/return_code", e.g. "030500/0", so one contains
		// check matches code and result together; only two of the six steps are checked, by
		// membership, not position.
		List<String> steps = new ArrayList<>();
		for (PlatformServer.Request step : server.requests("/analysis/v1/log")) {
			steps.add(step.body.getString("funnel_code") + "/" + step.body.getInt("return_code"));
		}
		// The whole step list is the failure message, so a miss shows every step that did arrive.
		assertTrue(steps.toString(), steps.contains("030500/0"));
		assertTrue(steps.toString(), steps.contains("011055/0"));
	}

	@Test
	public void theNavigationButtonsShowTheirWordsAndDoWhatTheirCodeSays() {
		// ui_num 2 opens the FAQ page, which is also the page the home button later returns to.
		Activity activity = open(launchUI("{\"ui_num\":2}"));
		for (String[] button : new String[][] { { "ib_back", "Back" }, { "ib_forward", "Forward" }, { "ib_home", "Home" },
				{ "ib_refresh", "Refresh" }, { "ib_close", "Close" } }) {
			// drawnWord takes the first text drawn, so each button must draw its label as text
			// rather than only an image.
			assertEquals(button[1], drawnWord(activity.findViewById(S.getIdsId(activity, button[0]))));
		}
		WebView webView = webView(activity, "webview");
		// Two history entries give the web view a page to go back from and then forward to again.
		shadowOf(webView).pushEntryToHistory(StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ);
		shadowOf(webView).pushEntryToHistory("https://faq.gamehub.example/answer/1");

		clickLater(activity, "ib_back");
		// This second click comes with no time passed, so the guard drops it and the back count
		// stays at one.
		activity.findViewById(S.getIdsId(activity, "ib_back")).performClick();
		assertEquals("a second click too soon is dropped", 1, shadowOf(webView).getGoBackInvocations());
		clickLater(activity, "ib_forward");
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		clickLater(activity, "ib_refresh");
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// Loading another page first makes the home button's effect visible as a change of the
		// last loaded URL back to FAQ.
		webView.loadUrl("https://faq.gamehub.example/answer/1");
		clickLater(activity, "ib_home");
		assertEquals(StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ, shadowOf(webView).getLastLoadedUrl());

		clickLater(activity, "ib_close");
		// Close finishes the activity rather than navigating the web view.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksReachTheGameTheSdkScreensAndOtherApps() throws Exception {
		Activity activity = open(launchUI("{\"ui_num\":1}"));
		WebView webView = webView(activity, "webview");
		// The screen's own client is called directly below; no page is actually loaded for these
		// links.
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, "palmple://webgamenotice?a=1&b=2"));
		JSONObject notice = new JSONObject(webNotices.get(0));
		assertEquals("1", notice.getString("a"));
		assertEquals("2", notice.getString("b"));

		client.shouldOverrideUrlLoading(webView, "palmpleui://13?ui_num=2");
		Intent screen = nextStarted();
		assertEquals(StoveActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals(StoveUI.SUI_LAUNCHUI, screen.getIntExtra(StoveUI.SUI_NUMBER, -1));
		assertEquals(StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ, shadowOf(webView(open(screen), "webview")).getLastLoadedUrl());

		String[][] outside = { { "palmpleweb://a.gamehub.example/x", "http://a.gamehub.example/x" },
				{ "palmplewebs://a.gamehub.example/x", "https://a.gamehub.example/x" },
				{ "stoveweb://a.gamehub.example/x", "http://a.gamehub.example/x" },
				{ "stovewebs://a.gamehub.example/x", "https://a.gamehub.example/x" },
				{ "market://details?id=game", "market://details?id=game" },
				{ "intent://shop.gamehub.example/item#Intent;scheme=https;package=com.example.shop;end", "https://shop.gamehub.example/item" },
				{ "onestore://details/game", "onestore://details/game" } };
		for (String[] link : outside) {
			assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}

		// tel: links open the dialer with ACTION_DIAL instead of ACTION_VIEW.
		client.shouldOverrideUrlLoading(webView, "tel:0212345678");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());

		// An ordinary https link returns false so the web view loads it itself, and no activity is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://online.gamehub.example/guideline"));
		assertNull(nextStarted());

		// A store link that no app here takes leaves the page as it is.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activities checked, starting the market intent finds no handler, yet the call still
		// returns true and nothing escapes shouldOverrideUrlLoading.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=game"));
	}

	@Test
	public void aFileChosenForTheUploadGoesBackToThePage() throws Exception {
		// ui_num 5 opens the inquiry page.
		Activity activity = open(launchUI("{\"ui_num\":5}"));
		WebView webView = webView(activity, "webview");
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		Uri[][] chosen = new Uri[1][];
		// The file chooser params are null here; returning true means the client has kept the
		// callback and will answer it later.
		assertTrue(chrome.onShowFileChooser(webView, value -> chosen[0] = value, null));

		// The screen starts a chooser for result, with the actual pick intent carried in its
		// EXTRA_INTENT extra.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri picture = Uri.parse("content://media/external/images/media/42");
		// Sending RESULT_OK back through the activity's result routes the picked Uri into the
		// stored callback as a one-element array.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		assertArrayEquals(new Uri[] { picture }, chosen[0]);

		// Older web views call the hidden openFileChooser instead.
		Uri[] legacy = new Uri[1];
		ValueCallback<Uri> upload = value -> legacy[0] = value;
		// Reached by reflection because the test holds the client only as a WebChromeClient;
		// getMethod finds public methods only.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		openFileChooser.invoke(chrome, upload);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		// This older path hands back a single Uri rather than an array.
		assertEquals(picture, legacy[0]);
	}
}
