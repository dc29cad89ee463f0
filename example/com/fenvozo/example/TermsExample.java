/*
 * Drives the terms screen end to end inside Robolectric against a local PlatformServer that serves
 * two terms. The SDK's static state (OnlineSetting, the StoveURL table and the StoveNotifier
 * listener) is set before the activity is built, so it is already in place when the screen starts.
 * The test then pumps the main looper until two toggles exist, ticks them, clicks the plain
 * buttons and pumps again until a login report arrives, which it prints.
 */
package com.fenvozo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, under Robolectric: start the platform server stand-in, set the game's settings,
 * the server address and its listener, open the terms, tick them, tap start and print the login.
 * Run: mvn -B test -Dtest=TermsExample
 */
@RunWith(RobolectricTestRunner.class)
public class TermsExample {
	/**
	 * Filled only by the onLogin callback set below; the second wait loop polls it, and only the
	 * first entry is printed.
	 */
	private final List<LoginModel> logins = new ArrayList<>();

	@Test
	public void run() throws Exception {
		PlatformServer server = PlatformServer.start();
		// Both term_url values are built from server.address(), so the pages they name are served
		// by this same server.
		server.setTerms(0, "Example Games", new JSONArray()
				.put(new JSONObject().put("title", "Terms of service").put("term_type", 1).put("term_seq", 1)
						.put("use_yn", "Y").put("term_url", server.address() + "/terms/1"))
				.put(new JSONObject().put("title", "Privacy policy").put("term_type", 2).put("term_seq", 2)
						.put("use_yn", "Y").put("term_url", server.address() + "/terms/2")));

		OnlineSetting.getInstance().setLaunchingZone("sandbox");
		OnlineSetting.getInstance().setMarketGameId("example-market");
		OnlineSetting.getInstance().setGameId("example-game");
		// setServerAddress rebuilds every StoveURL endpoint from this address, so the screen's
		// requests reach the local server rather than the default one.
		StoveURL.setServerAddress(server.address());
		// Only onLogin records anything; the other three callbacks are left empty.
		StoveNotifier.setListener(new StoveNotifier.StoveListener() {
			public void onLogin(LoginModel login) { logins.add(login); }
			public void onLaunchUI(LaunchUIModel launchUI) { }
			public void onWebGameNotice(String json) { }
			public void onReceive(String requestId, String action, String json) { }
		});

		// SUI_TERMS makes StoveActivity.createFragment build UserAgreeNewFragment, which receives
		// all of these extras as its arguments plus "uiID".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoveActivity.class)
				.putExtra(StoveUI.SUI_NUMBER, StoveUI.SUI_TERMS)
				.putExtra("palmple_requestid", "example-request");
		// setup() takes the activity through create, start and resume, so onCreate has already
		// added the fragment; the decor view is the root that find searches.
		View screen = Robolectric.buildActivity(StoveActivity.class, intent).setup().get().getWindow().getDecorView();

		// The toggles only exist once the terms have loaded; the loop has no bound of its own and
		// keeps pumping until at least two are found.
		while (find(screen, ToggleButton.class).size() < 2) {
			runMainThread();
		}
		// Each toggle is clicked exactly once, which flips its checked state.
		for (View tick : find(screen, ToggleButton.class)) {
			tick.performClick();
		}
		for (View button : find(screen, Button.class)) {
			// The exact class check skips Button subclasses, and ToggleButton is one, so the
			// toggles ticked above are not clicked a second time.
			if (button.getClass() == Button.class) {
				button.performClick();
			}
		}
		// The login is reported only after the server answers, so the looper is pumped until the
		// listener has added an entry.
		while (logins.isEmpty()) {
			runMainThread();
		}

		LoginModel login = logins.get(0);
		System.out.println("Login result: request " + login.getRequestId() + ", code " + login.getCode() + ", " + login.getMessage());
		server.stop();
	}

	/**
	 * Advances the main looper by 20 ms of Robolectric time, running the tasks due in that span,
	 * then sleeps 5 ms of real time so work on other threads can post back before the next round.
	 */
	private static void runMainThread() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Thread.sleep(5);
	}

	/**
	 * Pre-order depth-first search: the view itself comes first if it matches, then each child's
	 * matches in child order. For a layout holding two ToggleButtons and a Button, asking for
	 * ToggleButton gives the two toggles in order.
	 */
	private static List<View> find(View view, Class<?> type) {
		List<View> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}
