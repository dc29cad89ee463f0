package com.fenvozo.stovesdkcore.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming sooner than MIN_CLICK_INTERVAL after the last one it
 * took, so a double tap does not run an action twice.
 */
public abstract class StoveSingleClickListener implements View.OnClickListener {
	public static final long MIN_CLICK_INTERVAL = 600;

	private long mLastClickTime = -MIN_CLICK_INTERVAL;

	public abstract void onSingleClick(View v);

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		mLastClickTime = now;
		onSingleClick(v);
	}
}
