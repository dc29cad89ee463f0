package com.fenvozo.stovesdkcore.service;

/**
 * Holds the heartbeat interval in seconds; a sign-in sets it to half of the token's lifetime.
 */
public class HeartbeatService {
	public static int HEART_BEAT_TIME = 1800;
}
