package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;


import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.utils.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

	@Test
	public void eventPageLoadsWithTheAccessToken() {
		Context context = RuntimeEnvironment.getApplication();
		Stove.setAccessToken(context, "token-1");
		Intent intent = new Intent(context, StoveActivity.class)
				.putExtra(StoveUI.SUI_NUMBER, StoveUI.SUI_LAUNCHUI)
				.putExtra("palmple_message", "{\"ui_num\":1}");

		StoveActivity activity = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();

		ShadowWebView webView = shadowOf((WebView) activity.findViewById(S.getIdsId(activity, "webview")));
		assertEquals(StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT, webView.getLastLoadedUrl());
		assertEquals("token-1", webView.getLastAdditionalHttpHeaders().get("Authorization"));
	}
}
