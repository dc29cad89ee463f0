package com.fenvozo.stovesdkcore.models;

/**
 * A notice (or ban notice) that the server sends at sign-in; the SDK hands it to the game as JSON.
 */
public class NoticeInfo {
	private String title;
	private String message;
	private String url;
}
