/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.model;

import com.fenvozo.messenger.state.SocialType;

/** A social account key that matched a member. */
public class SocialModel {
	private final SocialType type;
	private final String key;
	private final String memberNo;

	public SocialModel(SocialType type, String key, String memberNo) {
		this.type = type;
		this.key = key;
		this.memberNo = memberNo;
	}

	public SocialType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getMemberNo() {
		return memberNo;
	}
}
