/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.listener;

import com.fenvozo.messenger.model.MessageAlert;

public interface MessengerListener {
	/** A pushed message arrived. */
	void onMessage(MessageAlert alert);
}
