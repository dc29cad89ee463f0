/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.model;

/** A message pushed to the member: the room it belongs to, who sent it and its text. */
public class MessageAlert {
	private final String roomId;
	private final String sender;
	private final String message;

	public MessageAlert(String roomId, String sender, String message) {
		this.roomId = roomId;
		this.sender = sender;
		this.message = message;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}
}
