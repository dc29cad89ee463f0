/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.model;

import java.util.List;

/** A member in the roster, with the games that member plays. */
public class BaseRosterModel {
	private final String memberNo;
	private final String name;
	private List<GameListInfoModel> gameList;
	private int gameCount;

	public BaseRosterModel(String memberNo, String name) {
		this.memberNo = memberNo;
		this.name = name;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public String getName() {
		return name;
	}

	public List<GameListInfoModel> getGameList() {
		return gameList;
	}

	public void setGameList(List<GameListInfoModel> gameList) {
		this.gameList = gameList;
	}

	public int getGameCount() {
		return gameCount;
	}

	public void setGameCount(int gameCount) {
		this.gameCount = gameCount;
	}
}
