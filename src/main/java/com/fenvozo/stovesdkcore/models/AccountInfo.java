package com.fenvozo.stovesdkcore.models;

/**
 * The signed-in member: member_no and the game character's nickname_no.
 */
public class AccountInfo {
	private long member_no;
	private long nickname_no;

	public long getMemberNo() {
		return member_no;
	}

	public long getNicknameNo() {
		return nickname_no;
	}
}
