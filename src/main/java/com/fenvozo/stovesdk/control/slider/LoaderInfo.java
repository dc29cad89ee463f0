package com.fenvozo.stovesdk.control.slider;

import android.widget.ImageView;

import com.google.gson.JsonObject;

/**
 * One slider item: its load key, the target's info and the view its image goes into.
 */
public class LoaderInfo {
	private final String loadKey;
	private final JsonObject targetInfo;
	private ImageView targetView;

	public LoaderInfo(String loadKey, JsonObject targetInfo) {
		this.loadKey = loadKey;
		this.targetInfo = targetInfo;
	}

	public String getLoadKey() {
		return loadKey;
	}

	public JsonObject getTargetInfo() {
		return targetInfo;
	}

	public ImageView getTargetView() {
		return targetView;
	}

	public void setTargetView(ImageView targetView) {
		this.targetView = targetView;
	}
}
