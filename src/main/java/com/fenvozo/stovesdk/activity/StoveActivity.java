/*
 * Shows one SDK screen as a fragment, chosen by the intent's SUI_NUMBER extra. onCreate builds a
 * FrameLayout container and, on a fresh start only, asks createFragment for the screen.
 * Terms-style numbers give UserAgreeNewFragment, the password number gives ChangePasswdFragment,
 * and the launch-UI number defers to createLaunchUIFragment, which reads a second number from the
 * JSON in the palmple_message extra. An unknown number at either step is logged and yields null,
 * and onCreate then finishes the activity.
 */
package com.fenvozo.stovesdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.fragment.ChangePasswdFragment;
import com.fenvozo.stovesdk.fragment.PopupNoticeFragment;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.fragment.WebViewFragment;
import com.fenvozo.stovesdkcore.StoveAPI;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONObject;

/**
 * Hosts the SDK's screens in palmple_container. The game opens one with the int extra
 * StoveUI.SUI_NUMBER and the extras that screen reads.
 */
public class StoveActivity extends Activity {
	private static final String TAG = StoveActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout container = new FrameLayout(this);
		// The id comes from resources, so fragments added to this container can be found and
		// restored by it.
		container.setId(S.getIdsId(this, "palmple_container"));
		setContentView(container);

		// On recreation the fragment manager restores the fragment it already held, so adding a
		// new one here would put a second copy in the container.
		if (savedInstanceState != null) {
			return;
		}

		// A missing extra gives -1, which matches no case and so ends in finish().
		Fragment fragment = createFragment(getIntent().getIntExtra(StoveUI.SUI_NUMBER, -1));
		if (fragment == null) {
			finish();
			return;
		}
		getFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
	}

	private Fragment createFragment(int uiID) {
		// getExtras() is null when the intent carries no extras; an empty Bundle keeps the putInt
		// and setArguments calls below working.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

		switch (uiID) {
		case StoveUI.SUI_TERMS:
		case StoveUI.SUI_SMS_AGREE:
		case StoveUI.SUI_SMS_AGREE_GUEST:
		case StoveUI.SUI_TERMS_GUEST:
		case StoveUI.SUI_TERMS_JOIN:
			// One fragment class serves all five terms variants; the number reaches it both
			// through the constructor and in the arguments under "uiID".
			Fragment terms = new UserAgreeNewFragment(uiID);
			extras.putInt("uiID", uiID);
			terms.setArguments(extras);
			return terms;
		case StoveUI.SUI_CHANGE_PWD:
			Fragment changePasswd = new ChangePasswdFragment();
			changePasswd.setArguments(extras);
			return changePasswd;
		case StoveUI.SUI_LAUNCHUI:
			return createLaunchUIFragment();
		default:
			StoveLogger.e(TAG, "unknown screen " + uiID);
			return null;
		}
	}

	private Fragment createLaunchUIFragment() {
		int uiNum;
		try {
			// A missing palmple_message or bad JSON throws and is caught below; a missing key
			// gives 0 from optInt, which then reaches the switch like any other number.
			uiNum = new JSONObject(getIntent().getStringExtra("palmple_message")).optInt(StoveAPI.LAUNCHUI_KEY_UI_NUMBER);
		} catch (Exception e) {
			StoveLogger.e(TAG, "launch ui message error", e);
			return null;
		}

		switch (uiNum) {
		// Both popup notice values share one fragment, which is built without a number.
		case StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_AUTO:
		case StoveAPI.LAUNCHUI_VALUE_POPUPTNOTICE_MANUAL:
			return new PopupNoticeFragment();
		case StoveAPI.LAUNCHUI_VALUE_EVENT:
		case StoveAPI.LAUNCHUI_VALUE_FAQ:
		case StoveAPI.LAUNCHUI_VALUE_GAMENEWS:
		case StoveAPI.LAUNCHUI_VALUE_INQUIRY:
		case StoveAPI.LAUNCHUI_VALUE_COUPON:
		case StoveAPI.LAUNCHUI_VALUE_FREECHARGE:
		case StoveAPI.LAUNCHUI_VALUE_INVITE:
			// The web pages receive uiNum through the constructor.
			return new WebViewFragment(uiNum);
		default:
			StoveLogger.e(TAG, "unknown launch ui " + uiNum);
			return null;
		}
	}
}
