package com.fenvozo.stovesdkcore.models;

/**
 * The body of a member game list request: the asking member's number.
 */
public class UserGameListEntity {
	private long member_no;

	public UserGameListEntity(long memberNo) {
		this.member_no = memberNo;
	}
}
