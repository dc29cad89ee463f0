/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working replacement with
 * only the members that this SDK calls.
 */
package com.fenvozo.messenger.model;

import java.util.List;

/** One game that a member plays, with the member's characters in it. */
public class GameListInfoModel {
	private String gameId;
	private List<String> characterNames;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public List<String> getCharacterNames() {
		return characterNames;
	}

	public void setCharacterNames(List<String> characterNames) {
		this.characterNames = characterNames;
	}
}
