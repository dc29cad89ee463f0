/*
 * Callbacks a feed view uses to toggle its back and toggle buttons, show or hide progress, open an
 * image viewer and reset height measuring.
 */
package com.fenvozo.stovesdk.feed.view.listener;

import com.fenvozo.stovesdk.feed.data.FeedImageList;

public interface FeedViewListener {
    void enableBackButton(boolean enabled);

    void enableToggleButton(boolean enabled);

    void showProgressBar();

    void hideProgressBar();

    void openImageViewer(FeedImageList imageList);

    void resetHeightRuler();
}
