/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.model;

/** The account that the messenger runs for. */
public class AccountModel {
	private final String memberNo;
	private String accessToken;
	private String characterName;
	private String characterNo;
	private String platformName;
	private String platformPicture;

	public AccountModel(String memberNo, String accessToken) {
		this.memberNo = memberNo;
		this.accessToken = accessToken;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCharacterName() {
		return characterName;
	}

	public String getCharacterNo() {
		return characterNo;
	}

	public void setCharacter(String characterName, String characterNo) {
		this.characterName = characterName;
		this.characterNo = characterNo;
	}

	public String getPlatformName() {
		return platformName;
	}

	public String getPlatformPicture() {
		return platformPicture;
	}

	public void setPlatform(String platformName, String platformPicture) {
		this.platformName = platformName;
		this.platformPicture = platformPicture;
	}
}
