/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.state;

public enum OpenRoomType {
	NORMAL, ALARM
}
