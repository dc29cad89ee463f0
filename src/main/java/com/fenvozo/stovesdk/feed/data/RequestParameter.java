/*
 * Names the JSON request keys and builds small request bodies. Each builder returns a new
 * JSONObject holding one or two keys. A JSONException is logged and the object is still returned,
 * possibly without the key.
 */
package com.fenvozo.stovesdk.feed.data;

import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParameter {

  private static final String TAG = RequestParameter.class.getSimpleName();

  public static final String GAME_NO = "game_no";

  public static final String MEMBER_NO = "member_no";

  public static final String ACCESS_TOKEN = "access_token";

  public static final String TITLE = "title";

  public static final String CONTENT = "content";

  public static final String MEDIA_NO = "media_no";

  public static final String IMAGE = "image";

  public static final String CARD_NO = "card_no";

  public static final String READ_TAG = "tag";

  public static final String FIRST_PAGE = "first_page";

  public static final String TEMP_CARD_NO = "temp_card_no";

  public static JSONObject getGameNo() {
    String gameNo = QosFeedUtils.getGameNo();
    JSONObject param = new JSONObject();

    try {
      param.put(GAME_NO, gameNo);
    }
    catch (JSONException e) {
      StoveLogger.e(TAG, "", e);
    }

    return param;
  }

  /**
   * member_no is stored as a JSON number because QosFeedUtils.getMemberNo returns a long.
   */
  public static JSONObject getMemberNo() {
    long memberNo = QosFeedUtils.getMemberNo();
    JSONObject param = new JSONObject();

    try {
      param.put(MEMBER_NO, memberNo);
    }
    catch (JSONException e) {
      StoveLogger.e(TAG, "", e);
    }

    return param;
  }

  /**
   * The refresh token uses a literal key rather than a constant. Both tokens are put as given, in
   * the order access token then refresh token.
   */
  public static JSONObject getRefreshAccessToken(String accessToken, String refreshToken) {
    JSONObject param = new JSONObject();

    try {
      param.put(ACCESS_TOKEN, accessToken);
      param.put("refresh_token", refreshToken);
    }
    catch (JSONException e) {
      StoveLogger.e(TAG, "", e);
    }

    return param;
  }

}
