/*
 * Immutable login result for the game, pairing the caller's request id with a result code and
 * message.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * A login result for the game.
 */
public class LoginModel {
	private final String requestId;
	private final int code;
	private final String message;

	public LoginModel(String requestId, int code, String message) {
		this.requestId = requestId;
		this.code = code;
		this.message = message;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
