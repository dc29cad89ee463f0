package com.fenvozo.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test as a game would: the platform server stand-in on this machine, OnlineSetting and
 * the server address set, and a listener that records what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoveTestBase implements StoveNotifier.StoveListener {
	protected PlatformServer server;
	protected final List<LoginModel> logins = new ArrayList<>();
	protected final List<LaunchUIModel> launchUIs = new ArrayList<>();
	protected final List<String> webNotices = new ArrayList<>();
	protected final List<String[]> received = new ArrayList<>();

	@Before
	public void startPlatform() throws Exception {
		server = PlatformServer.start();
		StoveURL.setServerAddress(server.address());
		OnlineSetting.getInstance().setLaunchingZone("live");
		OnlineSetting.getInstance().setMarketGameId("market-7");
		OnlineSetting.getInstance().setGameId("game-7");
		StoveNotifier.setListener(this);
		// The SDK's singletons outlive a test: each test starts signed out, on a new request queue.
		Stove.setAccountInfo(null);
		Stove.setUpdateCancelState(false);
		ReflectionHelpers.setStaticField(RequestManager.class, "sInstance", null);
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	@Override
	public void onLogin(LoginModel login) {
		logins.add(login);
	}

	@Override
	public void onLaunchUI(LaunchUIModel launchUI) {
		launchUIs.add(launchUI);
	}

	@Override
	public void onWebGameNotice(String json) {
		webNotices.add(json);
	}

	@Override
	public void onReceive(String requestId, String action, String json) {
		received.add(new String[] { requestId, action, json });
	}

	protected static Intent screen(int suiNumber) {
		return new Intent(RuntimeEnvironment.getApplication(), StoveActivity.class)
				.putExtra(StoveUI.SUI_NUMBER, suiNumber)
				.putExtra("palmple_requestid", "request-1");
	}

	protected static StoveActivity open(Intent intent) {
		StoveActivity activity = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen and leaves it while the stand-in holds its answer, then lets the answer come. */
	protected void openAndLeaveBeforeTheAnswer(Intent intent) {
		synchronized (server) {
			Robolectric.buildActivity(StoveActivity.class, intent).setup().pause().stop().destroy();
		}
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs what the main thread has due, letting 20 ms pass. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main thread until the condition holds (the stand-in answers on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** Waits until a message dialog (not the progress spinner) shows, and gives it. */
	protected static AlertDialog waitForDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The first text that the view draws. */
	protected static String drawnWord(View view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).text;
	}

	/** The shown views of a type under root, in drawing order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
