/*
 * Holds each server endpoint as a mutable static string, made by appending a fixed path to one
 * address. The static block fills them all from the default address when the class loads, and
 * setServerAddress overwrites them together. A value copied out before that call keeps the old
 * address. Two entries are patterns whose %s callers fill in with String.format.
 */
package com.fenvozo.stovesdkcore;

/**
 * Endpoints of the platform server, all built from one server address. The game (or a test) points
 * them at another server with setServerAddress before it opens a screen.
 */
public class StoveURL {
	public static final String DEFAULT_SERVER_ADDRESS = "https://api.gamehub.example";

	/**
	 * Always the last address passed to setServerAddress. An address ending in a slash gives paths
	 * with two slashes.
	 */
	public static String STOVE_SERVER_ADDRESS;

	public static String STOVE_SERVER_URL_MEMBER_GET_TERMS;
	public static String STOVE_SERVER_URL_MEMBER_SET_TERMS;
	public static String STOVE_SERVER_URL_MEMBER_JOIN;
	public static String STOVE_SERVER_URL_MEMBER_AWAKE;
	/** %s is the member number being searched. */
	public static String STOVE_SERVER_URL_MEMBER_GAMELIST;
	public static String STOVE_SERVER_URL_AUTH_EASY_LOGIN;
	public static String STOVE_SERVER_URL_ANALYSIS_LOG;

	public static String STOVE_SERVER_API_AUTH_ACCESS_TOKEN;
	public static String STOVE_SERVER_API_AUTH_CHANGE_PASSWD;
	/** %s is the game id. */
	public static String STOVE_SERVER_API_GAME_INFO;

	public static String STOVE_SERVER_URL_SDKWEB_EVENT;
	public static String STOVE_SERVER_URL_SDKWEB_COUPON;
	public static String STOVE_SERVER_URL_SDKWEB_FAQ;
	public static String STOVE_SERVER_URL_SDKWEB_GAMENEWS;
	public static String STOVE_SERVER_URL_SDKWEB_INQUIRY;
	public static String STOVE_SERVER_URL_SDKWEB_FREECHARGE;
	public static String STOVE_SERVER_URL_SDKWEB_INVITE;

	static {
		// Runs once when the class loads, so no endpoint is null before the game sets its own
		// address.
		setServerAddress(DEFAULT_SERVER_ADDRESS);
	}

	/**
	 * Reassigns every field in turn from the same address A, for example A + "/member/v1/join".
	 * Call it before any request reads the fields.
	 */
	public static void setServerAddress(String address) {
		STOVE_SERVER_ADDRESS = address;

		STOVE_SERVER_URL_MEMBER_GET_TERMS = address + "/member/v1/terms";
		STOVE_SERVER_URL_MEMBER_SET_TERMS = address + "/member/v1/terms/agreement";
		STOVE_SERVER_URL_MEMBER_JOIN = address + "/member/v1/join";
		STOVE_SERVER_URL_MEMBER_AWAKE = address + "/member/v1/awake";
		// The %s stays in the string for the caller to format; member number 42 gives A +
		// "/member/v1/42/gamelist".
		STOVE_SERVER_URL_MEMBER_GAMELIST = address + "/member/v1/%s/gamelist";
		STOVE_SERVER_URL_AUTH_EASY_LOGIN = address + "/auth/v1/easylogin";
		STOVE_SERVER_URL_ANALYSIS_LOG = address + "/analysis/v1/log";

		STOVE_SERVER_API_AUTH_ACCESS_TOKEN = address + "/auth/v1/web/token";
		STOVE_SERVER_API_AUTH_CHANGE_PASSWD = address + "/sdkweb/password/change";
		// With game id "example-game" the formatted value is A + "/game/v1/example-game/info".
		STOVE_SERVER_API_GAME_INFO = address + "/game/v1/%s/info";

		STOVE_SERVER_URL_SDKWEB_EVENT = address + "/sdkweb/event";
		STOVE_SERVER_URL_SDKWEB_COUPON = address + "/sdkweb/coupon";
		STOVE_SERVER_URL_SDKWEB_FAQ = address + "/sdkweb/faq";
		STOVE_SERVER_URL_SDKWEB_GAMENEWS = address + "/sdkweb/gamenews";
		STOVE_SERVER_URL_SDKWEB_INQUIRY = address + "/sdkweb/inquiry";
		STOVE_SERVER_URL_SDKWEB_FREECHARGE = address + "/sdkweb/freecharge";
		STOVE_SERVER_URL_SDKWEB_INVITE = address + "/sdkweb/invite";
	}
}
