package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host's package, so the SDK needs no R class of its own.
 */
public class S {
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdsId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getAnimId(Context context, String name) {
		return getId(context, name, "anim");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}
}
