/*
 * Builds a full-size WebView with JavaScript enabled and a close button of 40 dp in the top end
 * corner, then loads the feed address once QosFeedSDK.initURL has set App's URLs. feedUrl adds the
 * tag group key from the param JSON as a query parameter when one is given. Closing tells the
 * listener and, in fullscreen mode, finishes the first Activity found among the view's parents.
 * destroy releases the WebView and drops the listener.
 */
package com.fenvozo.stovesdk.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.feed.QosFeedSDK;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdkcore.StoveAPI;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.LabeledImageButton;

import org.json.JSONObject;

/**
 * The community feed: the feed page for the launching zone (and the param's tag group, when given)
 * with a close control. The game adds it to its layout, or FeedFullscreenActivity shows it.
 */
public class QosFeedMainView extends FrameLayout {
	private static final String TAG = QosFeedMainView.class.getSimpleName();

	private final boolean mIsFullscreen;
	private FeedViewCloseListener mCloseListener;
	private WebView mWebView;

	public QosFeedMainView(Context context, FeedViewCloseListener listener) {
		this(context, false, null, listener);
	}

	public QosFeedMainView(Context context, boolean isFullscreen, String param, FeedViewCloseListener listener) {
		super(context);
		mIsFullscreen = isFullscreen;
		mCloseListener = listener;

		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links load inside this WebView rather than being handed
		// to a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageButton close = new LabeledImageButton(context, null);
		close.setBackgroundResource(S.getDrawableId(context, "selector_btn_close"));
		close.setContentDescription("Close");
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Converts 40 dp to pixels: at density 2.75 this gives 110 px, at 1.5 it gives 60 px.
		int size = Math.round(40 * getResources().getDisplayMetrics().density);
		addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.END));

		// feedUrl reads App.QOS_WEB_URL, so initURL has to run before it.
		QosFeedSDK.getInstance().initURL();
		mWebView.loadUrl(feedUrl(param));
	}

	private static String feedUrl(String param) {
		String tagGroupKey = null;
		if (param != null) {
			try {
				// optString returns the null fallback when the key is absent; bad JSON is logged
				// and handled the same way, giving the plain feed URL.
				tagGroupKey = new JSONObject(param).optString(StoveAPI.FEED_GROUP_KEY, null);
			} catch (Exception e) {
				StoveLogger.e(TAG, "feed param error", e);
			}
		}
		// An empty value also counts as no key. A value "abc" is appended as FEED_GROUP_KEY=abc,
		// joined with ? or & depending on whether the URL already has a query.
		if (tagGroupKey == null || tagGroupKey.isEmpty()) {
			return App.QOS_WEB_URL;
		}
		return Uri.parse(App.QOS_WEB_URL).buildUpon().appendQueryParameter(StoveAPI.FEED_GROUP_KEY, tagGroupKey).build().toString();
	}

	/** Tells the game that the feed closed; in fullscreen also ends the activity that shows it. */
	private void close() {
		// The listener runs before any activity is finished; after destroy() it is null and
		// nothing is called.
		if (mCloseListener != null) {
			mCloseListener.onViewClose();
		}
		if (mIsFullscreen) {
			// The walk starts at the parent, not at this view, and stops at the first parent whose
			// context unwraps to an Activity. If the view is not attached to a View parent,
			// nothing is finished.
			for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
				Context context = ((View) parent).getContext();
				while (!(context instanceof Activity) && context instanceof ContextWrapper) {
					context = ((ContextWrapper) context).getBaseContext();
				}
				if (context instanceof Activity) {
					((Activity) context).finish();
					return;
				}
			}
		}
	}

	/** Frees the page; the view shows nothing after this. */
	public void destroy() {
		// A second call does nothing, since mWebView is already null; removing the view first
		// detaches it before it is destroyed.
		if (mWebView != null) {
			removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		mCloseListener = null;
	}
}
