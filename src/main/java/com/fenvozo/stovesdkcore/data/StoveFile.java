package com.fenvozo.stovesdkcore.data;

import android.os.Environment;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The guest file on external storage. A guest join saves the refresh token there, so that the
 * next guest start (even after a reinstall) signs in with it.
 */
public class StoveFile {
	private static final String TAG = StoveFile.class.getSimpleName();

	public static File getGuestFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), ".stove"), "guest.dat");
	}

	public static boolean existGuestInfo() {
		return getGuestFile().isFile();
	}

	/** The saved refresh token, or null when there is no readable guest file. */
	public static String getGuestRefreshToken() {
		try {
			String text = new String(Files.readAllBytes(getGuestFile().toPath()), StandardCharsets.UTF_8);
			return new JSONObject(text).optString("refresh_token", null);
		} catch (Exception e) {
			StoveLogger.e(TAG, "guest file read error", e);
			return null;
		}
	}

	public static boolean saveGuestInfo(long memberNo, String refreshToken) {
		File file = getGuestFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			JSONObject json = new JSONObject();
			json.put("member_no", memberNo);
			json.put("refresh_token", refreshToken);
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			StoveLogger.e(TAG, "guest file write error", e);
			return false;
		}
	}
}
