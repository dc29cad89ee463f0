/*
 * Carries the server's answer to a sign-in: result code and message, the member, both tokens,
 * token lifetime, and optional notice and update details. With only getters, the fields are filled
 * by reflection from JSON keys matching their names; missing ones stay 0 or null.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * The server's answer to a sign-in (easy login or join).
 */
public class AutoLoginResult {
	private int return_code;
	private String return_message;
	private AccountInfo account_info;
	private String access_token;
	private String refresh_token;
	private int expires_in;
	private NoticeInfo notice_info;
	private UpdateInfo update_info;

	public int getReturn_code() {
		return return_code;
	}

	public String getReturn_message() {
		return return_message;
	}

	public AccountInfo getAccount_info() {
		return account_info;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public NoticeInfo getNotice_info() {
		return notice_info;
	}

	public UpdateInfo getUpdate_info() {
		return update_info;
	}
}
