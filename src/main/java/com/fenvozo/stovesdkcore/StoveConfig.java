package com.fenvozo.stovesdkcore;

/**
 * Run-time switches of the SDK. The game sets the log flags; MessengerBridge sets
 * STOVE_FLAG_MESSENGER_USE once it finds the messenger SDK.
 */
public class StoveConfig {
	public static boolean STOVE_FLAG_MESSENGER_USE = false;
	public static boolean STOVE_FLAG_SHOW_LOG = false;
	public static boolean STOVE_FLAG_HELP_LOG = false;
	public static boolean STOVE_FLAG_HEARTBEAT_TEST = false;
}
