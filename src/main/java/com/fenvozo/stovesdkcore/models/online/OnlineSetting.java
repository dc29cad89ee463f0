package com.fenvozo.stovesdkcore.models.online;

/**
 * The game's settings for this run: launching zone (live, sandbox, qa or dev), market game id and
 * game id. The game sets them before it opens a screen.
 */
public class OnlineSetting {
	private static OnlineSetting sInstance;

	private String launchingZone;
	private String marketGameId;
	private String gameId;

	public static synchronized OnlineSetting getInstance() {
		if (sInstance == null) {
			sInstance = new OnlineSetting();
		}
		return sInstance;
	}

	public String getLaunchingZone() {
		return launchingZone;
	}

	public void setLaunchingZone(String launchingZone) {
		this.launchingZone = launchingZone;
	}

	public String getMarketGameId() {
		return marketGameId;
	}

	public void setMarketGameId(String marketGameId) {
		this.marketGameId = marketGameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
