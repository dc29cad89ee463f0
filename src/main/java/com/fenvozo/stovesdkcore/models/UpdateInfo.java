package com.fenvozo.stovesdkcore.models;

/**
 * An update that the server asks for at sign-in: code 2 is required, 1 is optional.
 */
public class UpdateInfo {
	private int update_code;
	private String update_url;
	private String message;

	public int getUpdate_code() {
		return update_code;
	}
}
