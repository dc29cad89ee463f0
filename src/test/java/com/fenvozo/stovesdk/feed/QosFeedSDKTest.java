/*
 * Exercises the feed SDK. A windowed feed view loads the launching zone's page and calls the close
 * listener. A fullscreen feed runs in its own activity, which closing finishes and destroying
 * tears down. A fullscreen launch that can't start reports a failed LaunchUI result. Each zone
 * name maps to its API and web addresses, and request bodies carry the game and member numbers.
 */
package com.fenvozo.stovesdk.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.feed.data.RequestParameter;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.view.QosFeedMainView;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class QosFeedSDKTest extends StoveTestBase {
	/**
	 * JUnit makes a new instance for each test, so this count starts at 0 in every test.
	 */
	private int closes;
	private final FeedViewCloseListener closeListener = () -> closes++;

	/**
	 * The feed's first WebView; its last loaded URL shows which page opened.
	 */
	static WebView page(View feed) {
		return views(feed, WebView.class).get(0);
	}

	static void tapClose(View feed) {
		// Checks the word the button draws first, so the tap lands on Close and not on another
		// icon button.
		ImageButton close = views(feed, ImageButton.class).get(0);
		assertEquals("Close", drawnWord(close));
		close.performClick();
	}

	@Test
	public void theFeedViewShowsTheZonesPageForItsTagGroupAndClosesToTheGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		QosFeedSDK sdk = QosFeedSDK.getInstance();

		// The options aren't fullscreen, so the feed view is returned instead of an activity
		// starting; the tag group key becomes a query parameter on the zone's page.
		sdk.openFeedMainWindow(game, "{\"is_fullscreen\":false,\"tag_group_key\":\"tg-1\"}", closeListener);
		View feed = sdk.getMainView();
		assertTrue(feed instanceof QosFeedMainView);
		assertEquals("https://qos.gamehub.example/?tag_group_key=tg-1", shadowOf(page(feed)).getLastLoadedUrl());

		feed.setId(4242);
		// Until the feed is the game's content, a lookup by id finds nothing; afterwards it
		// returns the same view.
		assertNull(sdk.findViewById(4242));
		game.setContentView(feed);
		assertSame(feed, sdk.findViewById(4242));

		tapClose(feed);
		assertEquals(1, closes);
		// Closing a windowed feed only notifies the listener; the game activity keeps running.
		assertFalse(game.isFinishing());

		// Options that aren't JSON leave the current main view in place.
		sdk.openFeedMainWindow(game, "not json", closeListener);
		assertSame(feed, sdk.getMainView());

		OnlineSetting.getInstance().setLaunchingZone("sandbox");
		// Without options, the sandbox zone loads its page with no query.
		sdk.openFeedMainWindow(game, closeListener);
		assertEquals("https://sandbox-qos.gamehub.example/", shadowOf(page(sdk.getMainView())).getLastLoadedUrl());
	}

	@Test
	public void fullscreenOpensTheFeedActivityWhichCloseEndsAndDestroysTheFeed() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		QosFeedSDK.getInstance().openFeedMainWindow(game, "{\"is_fullscreen\":true}", closeListener);
		View feed = QosFeedSDK.getInstance().getMainView();

		// A fullscreen request starts FeedFullscreenActivity rather than handing back a view to
		// place.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(FeedFullscreenActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<FeedFullscreenActivity> controller = Robolectric.buildActivity(FeedFullscreenActivity.class, started).setup();
		// The activity shows the same feed view object, not a copy.
		assertSame(feed, views(controller.get().getWindow().getDecorView(), QosFeedMainView.class).get(0));
		WebView page = page(feed);

		// Turning the device keeps this activity and its feed instead of re-creating it.
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		FeedFullscreenActivity shown = controller.get();
		controller.configurationChange(turned);
		assertSame(shown, controller.get());

		tapClose(feed);
		assertEquals(1, closes);
		// Here, closing both notifies the listener and finishes the activity.
		assertTrue(controller.get().isFinishing());

		controller.destroy();
		// Destroying the activity also destroys the feed's WebView.
		assertTrue(shadowOf(page).wasDestroyCalled());
	}

	@Test
	public void aFullscreenFeedThatCannotStartReportsAFailedLaunch() {
		// The application context can't start an activity without FLAG_ACTIVITY_NEW_TASK.
		QosFeedSDK.getInstance().openFeedMainWindow(RuntimeEnvironment.getApplication(),
				"{\"is_fullscreen\":true,\"requestId\":\"feed-1\",\"ui_num\":201}", closeListener);

		// The request id and ui_num come back from the options, and code -1 with "Fail" marks the
		// failed launch.
		assertEquals("feed-1", launchUIs.get(0).getRequestId());
		assertEquals(-1, launchUIs.get(0).getCode());
		assertEquals("Fail", launchUIs.get(0).getMessage());
		assertEquals(201, launchUIs.get(0).getUiNum());
	}

	@Test
	public void initUrlGivesEachZonesAddressesWithoutStacking() {
		// Zone names match regardless of case, and "alpha" gets the dev addresses.
		String[][] zones = { { "LIVE", "https://apis.gamehub.example/feed/v1/", "https://qos.gamehub.example/" },
				{ "Sandbox", "https://sandbox-apis.gamehub.example/feed/v1/", "https://sandbox-qos.gamehub.example/" },
				{ "qa", "https://qa-apis.gamehub.example/feed/v1/", "https://qa-qos.gamehub.example/" },
				{ "alpha", "https://dev-apis.gamehub.example/feed/v1/", "https://dev-qos.gamehub.example/" } };
		for (String[] zone : zones) {
			OnlineSetting.getInstance().setLaunchingZone(zone[0]);
			QosFeedSDK.getInstance().initURL();
			// Called twice to show that a second call sets the same addresses instead of adding to
			// them.
			QosFeedSDK.getInstance().initURL();
			assertEquals(zone[1], App.QOS_API);
			assertEquals(zone[2], App.QOS_WEB_URL);
		}
	}

	@Test
	public void requestParametersCarryTheGameAndTheSignedInMember() throws Exception {
		// Gson fills only member_no, so nickname_no stays 0.
		Stove.setAccountInfo(StoveGson.gson.fromJson("{\"member_no\":9001}", AccountInfo.class));

		assertEquals("game-7", RequestParameter.getGameNo().getString("game_no"));
		assertEquals(9001L, RequestParameter.getMemberNo().getLong("member_no"));
		// The refresh body carries both tokens, each under its own key.
		JSONObject refresh = RequestParameter.getRefreshAccessToken("access-1", "refresh-1");
		assertEquals("access-1", refresh.getString("access_token"));
		assertEquals("refresh-1", refresh.getString("refresh_token"));
	}
}
