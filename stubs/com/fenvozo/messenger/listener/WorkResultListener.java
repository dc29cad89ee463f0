/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.listener;

public interface WorkResultListener<T> {
	void onResult(T result);

	void onFail(int code, String message);
}
