package com.fenvozo.stovesdkcore.loader;

/**
 * Holds the callback through which a server load reports its result.
 */
public class LoadTask {
	public interface OnLoadListener<T> {
		void onLoadSuccess(T result);

		void onLoadFail(int returnCode, String returnMessage);
	}
}
