/*
 * Shows the feed view that QosFeedSDK built and stored before launching this activity, and
 * destroys that view when the activity is destroyed.
 */
package com.fenvozo.stovesdk.feed;

import android.app.Activity;
import android.os.Bundle;

import com.fenvozo.stovesdk.feed.view.QosFeedMainView;

public class FeedFullscreenActivity extends Activity {

	private QosFeedMainView mFeedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFeedView = (QosFeedMainView) QosFeedSDK.getInstance().getMainView();
		setContentView(mFeedView);
	}

	@Override
	protected void onDestroy() {
		mFeedView.destroy();
		mFeedView = null;
		super.onDestroy();
	}

}
