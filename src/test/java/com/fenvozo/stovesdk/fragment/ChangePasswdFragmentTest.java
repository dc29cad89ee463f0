/*
 * Tests the change-password web screen for a member whose access token is stored before each test.
 * openPage opens the screen and waits for the web view's first load, which only follows the
 * request for a web token. The tests then steer the page by calling its WebViewClient with the
 * completion or failure address and pressing close. They check the login result reported back, the
 * stored access token and whether the activity finishes.
 */
package com.fenvozo.stovesdk.fragment;

import static com.fenvozo.stovesdk.fragment.WebViewFragmentTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.test.StoveTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChangePasswdFragmentTest extends StoveTestBase {
	private PlatformServer.Member member;

	@Before
	public void signedIn() {
		member = server.createMember();
		Stove.setAccessToken(RuntimeEnvironment.getApplication(), member.accessToken);
	}

	/** Opens the page and waits until it loads with its web token. */
	private Activity openPage() {
		Activity activity = open(screen(StoveUI.SUI_CHANGE_PWD));
		// The page URL carries a token from /auth/v1/web/token, so nothing loads until that
		// request answers.
		waitFor(() -> shadowOf(webView(activity, "webview")).getLastLoadedUrl() != null);
		return activity;
	}

	private void close(Activity activity) {
		activity.findViewById(S.getIdsId(activity, "ib_close")).performClick();
	}

	@Test
	public void thePageLoadsWithAWebTokenAndCompletingItReportsSuccess() {
		Activity activity = openPage();
		WebView webView = webView(activity, "webview");

		String page = shadowOf(webView).getLastLoadedUrl();
		// The web token is "web-" followed by hex digits and dashes, and the page language is
		// appended as en_us.
		assertTrue(page, page.matches(StoveURL.STOVE_SERVER_API_AUTH_CHANGE_PASSWD + "\\?token=web-[0-9a-f-]+&lang=en_us"));
		assertEquals(member.accessToken, shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
		assertEquals(member.accessToken, server.requests("/auth/v1/web/token").get(0).authorization);

		// Calling the client directly stands in for the page navigating to its completion address,
		// which marks the change as done before close.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://member.gamehub.example/modify_password_complete");
		close(activity);

		// After completion, close reports code 0 and keeps the access token.
		assertEquals(0, logins.get(0).getCode());
		assertEquals("request-1", logins.get(0).getRequestId());
		assertEquals(member.accessToken, Stove.getAccessToken(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingBeforeTheEndAsksAndCloseSignsOut() {
		Activity activity = openPage();

		close(activity);
		// Positive dismisses the warning and leaves the screen open with nothing reported;
		// negative reports -1 "Fail", clears the token and finishes.
		AlertDialog mustPass = ShadowAlertDialog.getLatestAlertDialog();
		mustPass.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(logins.isEmpty());
		assertFalse(activity.isFinishing());

		close(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(-1, logins.get(0).getCode());
		assertEquals("Fail", logins.get(0).getMessage());
		assertNull(Stove.getAccessToken(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingAfterAFailedChangeSignsOut() {
		Activity activity = openPage();
		WebView webView = webView(activity, "webview");

		// After the failure address, the next close signs out without asking.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://member.gamehub.example/modify_password_fail");
		close(activity);

		assertEquals(-1, logins.get(0).getCode());
		assertNull(Stove.getAccessToken(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeTheWebTokenArrivesEndsQuietly() {
		// Leaving before the web token answers reports no login.
		openAndLeaveBeforeTheAnswer(screen(StoveUI.SUI_CHANGE_PWD));
		assertTrue(logins.isEmpty());
	}
}
