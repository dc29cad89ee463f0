/*
 * Binds each QOSImageGalleryItem to a tile inflated from the layout given at construction, reusing
 * the recycled view when the list passes one in. A tile shows the item's bitmap when it has one
 * and otherwise its Uri, and shows the selection number only for selected items.
 */
package com.fenvozo.stovesdk.feed.imagegallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.stovesdkcore.utils.S;

import java.util.List;

/**
 * Shows each picker tile: the picture (the camera tile's own bitmap) and, when selected, its
 * selection number.
 */
public class QOSImageGalleryGridAdapter extends ArrayAdapter<QOSImageGalleryItem> {
	private final int mLayoutRes;

	public QOSImageGalleryGridAdapter(Context context, int layoutRes, List<QOSImageGalleryItem> items) {
		super(context, layoutRes, items);
		mLayoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view still shows the previous item, so every part of the tile is set again
		// below, for both selected and unselected cases.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayoutRes, parent, false);
		ImageView image = view.findViewById(S.getIdsId(getContext(), "iv_gallery_image"));
		TextView index = view.findViewById(S.getIdsId(getContext(), "tv_gallery_index"));

		QOSImageGalleryItem item = getItem(position);
		// A bitmap takes priority, and when one is present the Uri is not used.
		if (item.getBitmap() != null) {
			image.setImageBitmap(item.getBitmap());
		} else {
			image.setImageURI(item.getUri());
		}

		// For an unselected item the text is cleared as well as hidden; a selected item with index
		// 3 shows "3".
		index.setText(item.isSelected() ? String.valueOf(item.getIndex()) : "");
		index.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
		return view;
	}
}
