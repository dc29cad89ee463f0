package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvozo.messenger.manager.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter over slider items drawn from one layout. A subclass binds each item in viewImpl and
 * puts the item's values in extras under "loadKey#name": "#displayImageUrl" is loaded into
 * getTargetView(position), and a click on an item with "#gotoUrl" opens that page.
 */
public abstract class ImageSliderAdapter<T extends LoaderInfo> extends ArrayAdapter<T> {
	protected final Map<String, Object> extras = new HashMap<String, Object>();

	private final int mResId;

	public ImageSliderAdapter(Context context, int resId, List<T> items) {
		super(context, resId, items);
		mResId = resId;
	}

	protected abstract void viewImpl(T item, View view);

	public abstract ImageView getTargetView(int position);

	public Object getExtra(String key) {
		return extras.get(key);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResId, parent, false);
		T item = getItem(position);
		viewImpl(item, view);

		String imageUrl = (String) getExtra(item.getLoadKey() + "#displayImageUrl");
		ImageView target = getTargetView(position);
		if (imageUrl != null && target != null) {
			RequestManager.getInstance(getContext()).getImageLoader().get(imageUrl, ImageLoader.getImageListener(target, 0, 0));
		}

		final String gotoUrl = (String) getExtra(item.getLoadKey() + "#gotoUrl");
		view.setOnClickListener(gotoUrl == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gotoUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		return view;
	}
}
