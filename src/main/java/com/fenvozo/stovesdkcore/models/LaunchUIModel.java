/*
 * Immutable result of a LaunchUI screen: the request id the game passed, a result code and
 * message, and the screen's number, all set once in the constructor.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * The result of a screen that the game opened with LaunchUI.
 */
public class LaunchUIModel {
	private final String requestId;
	private final int code;
	private final String message;
	private final int uiNum;

	public LaunchUIModel(String requestId, int code, String message, int uiNum) {
		this.requestId = requestId;
		this.code = code;
		this.message = message;
		this.uiNum = uiNum;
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

	public int getUiNum() {
		return uiNum;
	}
}
