package com.fenvozo.stovesdk.feed.imagegallery;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One tile of the image picker: a MediaStore image, or the camera tile (which has only a bitmap).
 * index is the selection number, 0 when not selected.
 */
public class QOSImageGalleryItem {
	private int uid;
	private Uri uri;
	private String displayName;
	private Bitmap bitmap;
	private boolean selected;
	private int index;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
