/*
 * Gives the feed the current game id from OnlineSetting and the member number held by Stove.
 */
package com.fenvozo.stovesdk.feed.utils;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

public class QosFeedUtils {
	public static String getGameNo() {
		return OnlineSetting.getInstance().getGameId();
	}

	public static long getMemberNo() {
		return Stove.getMemberNo();
	}
}
