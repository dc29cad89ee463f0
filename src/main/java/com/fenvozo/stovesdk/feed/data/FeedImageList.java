package com.fenvozo.stovesdk.feed.data;

import java.util.ArrayList;

/**
 * The images of one feed card, and which of them the viewer opens on.
 */
public class FeedImageList {
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private int position;

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
