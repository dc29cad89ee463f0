package com.fenvozo.stovesdk.feed.network;

/**
 * The feed's server addresses, set for the launching zone by QosFeedSDK.initURL.
 */
public class App {
	public static String QOS_API;
	public static String QOS_WEB_DOMAIN;
	public static String QOS_WEB_URL;
}
