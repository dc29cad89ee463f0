/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls. One Volley queue for the process, and an image loader on it.
 */
package com.fenvozo.messenger.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestManager sInstance;

	private final RequestQueue mQueue;
	private final ImageLoader mImageLoader;

	private RequestManager(Context context) {
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
		mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RequestManager(context);
		}
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mQueue.add(request);
	}

	public void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
