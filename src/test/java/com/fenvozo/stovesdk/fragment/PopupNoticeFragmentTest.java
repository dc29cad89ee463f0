/*
 * Tests the popup notice screen in its two modes: a manual notice opened with isManual "true" and
 * one noticeUrl, and a queue built by notices from a notice_list. Closing a queued notice finishes
 * the screen and starts a fresh launch-UI screen that carries the remaining notices. Only closing
 * the last notice reports a result. Links in the page are turned into dial and view intents, and
 * assertLaunchUI checks the result reported through launchUIs.
 */
package com.fenvozo.stovesdk.fragment;

import static com.fenvozo.stovesdk.fragment.WebViewFragmentTest.clickLater;
import static com.fenvozo.stovesdk.fragment.WebViewFragmentTest.launchUI;
import static com.fenvozo.stovesdk.fragment.WebViewFragmentTest.nextStarted;
import static com.fenvozo.stovesdk.fragment.WebViewFragmentTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class PopupNoticeFragmentTest extends StoveTestBase {

	/**
	 * Each seq becomes a NoticeListInfo parsed from JSON whose URL ends in that seq, so a test can
	 * tell which notice a page shows; the intent asks for ui_num 8 with isManual "false".
	 */
	static Intent notices(int... seqs) {
		ArrayList<NoticeListInfo> list = new ArrayList<>();
		for (int seq : seqs) {
			list.add(StoveGson.gson.fromJson("{\"notice_url\":\"https://notice.gamehub.example/" + seq + "\",\"notice_seq\":" + seq + "}",
					NoticeListInfo.class));
		}
		return launchUI("{\"ui_num\":8}").putExtra("isManual", "false").putParcelableArrayListExtra("notice_list", list);
	}

	static void assertLaunchUI(LaunchUIModel launchUI, int code, String message, int uiNum) {
		assertEquals("request-1", launchUI.getRequestId());
		assertEquals(code, launchUI.getCode());
		assertEquals(message, launchUI.getMessage());
		assertEquals(uiNum, launchUI.getUiNum());
	}

	@Test
	public void aManualNoticeShowsItsPageAndCloseReportsSuccess() {
		Activity activity = open(launchUI("{\"ui_num\":9}").putExtra("isManual", "true")
				.putExtra("noticeUrl", "https://notice.gamehub.example/manual"));
		assertEquals("https://notice.gamehub.example/manual", shadowOf(webView(activity, "webview")).getLastLoadedUrl());

		clickLater(activity, "ib_close");

		// A manual notice reports code 0 with "Success" and its own ui_num, 9.
		assertLaunchUI(launchUIs.get(0), 0, "Success", 9);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingEachNoticeOpensTheNextAndTheLastReportsClosed() throws Exception {
		Activity first = open(notices(11, 12));
		assertEquals("https://notice.gamehub.example/11", shadowOf(webView(first, "activity_popupnotice_webview")).getLastLoadedUrl());

		clickLater(first, "ib_close");
		// Closing the first of two notices reports nothing yet; the next screen gets SUI_LAUNCHUI,
		// the same ui_num 8 and a list of one.
		assertTrue(first.isFinishing());
		assertTrue(launchUIs.isEmpty());
		Intent next = nextStarted();
		assertEquals(StoveUI.SUI_LAUNCHUI, next.getIntExtra(StoveUI.SUI_NUMBER, -1));
		assertEquals(8, new JSONObject(next.getStringExtra("palmple_message")).getInt("ui_num"));
		assertEquals(1, next.getParcelableArrayListExtra("notice_list").size());

		Activity second = open(next);
		assertEquals("https://notice.gamehub.example/12", shadowOf(webView(second, "activity_popupnotice_webview")).getLastLoadedUrl());
		clickLater(second, "ib_close");

		// Closing the last notice reports code 0 with "Closed UI - 8".
		assertLaunchUI(launchUIs.get(0), 0, "Closed UI - 8", 8);
		assertTrue(second.isFinishing());
	}

	@Test
	public void dontShowAgainRecordsTheNoticeTimeAndGoesOn() {
		Activity activity = open(notices(21, 22));
		long before = System.currentTimeMillis();

		// bt_close stores the current time under KEY_POPUP_NOTICE_TIME followed by the seq, here
		// 21, and still moves on to the one notice left.
		clickLater(activity, "bt_close");

		long recorded = activity.getSharedPreferences(StoveShare.PREFS, 0).getLong(StoveShare.KEY_POPUP_NOTICE_TIME + "21", 0);
		assertTrue(recorded >= before);
		assertEquals(1, nextStarted().getParcelableArrayListExtra("notice_list").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noticeLinksDialAndOpenTheirIntent() {
		Activity activity = open(notices(31));
		WebView webView = webView(activity, "activity_popupnotice_webview");
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// A tel: address becomes ACTION_DIAL with the same data.
		client.shouldOverrideUrlLoading(webView, "tel:0212345678");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());

		// An intent: address is parsed into a VIEW intent whose data uses the scheme named in the
		// fragment and whose package is taken from it.
		client.shouldOverrideUrlLoading(webView, "intent://shop.gamehub.example/item#Intent;scheme=https;package=com.example.shop;end");
		Intent shop = nextStarted();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https://shop.gamehub.example/item", shop.getDataString());
		assertEquals("com.example.shop", shop.getPackage());
	}

	@Test
	public void withoutIsManualOrTheNoticeListTheScreenEnds() {
		// A missing isManual, or isManual "false" with no notice_list, finishes the screen without
		// reporting.
		Activity activity = open(launchUI("{\"ui_num\":8}"));
		assertTrue(activity.isFinishing());

		Activity noList = open(launchUI("{\"ui_num\":8}").putExtra("isManual", "false"));
		assertTrue(noList.isFinishing());
		assertTrue(launchUIs.isEmpty());
	}
}
