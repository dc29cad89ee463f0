package com.fenvozo.feed.listener;

/**
 * Handed in by the game with the feed; called when the user closes the feed.
 */
public interface FeedViewCloseListener {
	void onViewClose();
}
