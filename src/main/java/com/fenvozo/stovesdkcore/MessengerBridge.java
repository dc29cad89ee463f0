/*
 * Forwards game-side messenger and friend calls to an optional messenger library that it reaches
 * only through reflection, so this module still runs when that library is absent. The constructor
 * loads two singletons, the messenger SDK and the roster manager, and records whether loading
 * worked in StoveConfig.STOVE_FLAG_MESSENGER_USE. Every later method finds the target method by
 * name and exact parameter types, invokes it, and logs any failure instead of throwing. If an
 * instance is null, the failure is a NullPointerException that is caught and logged, and the
 * method returns its default. searchMember alone has a fallback: a direct HTTP request when the
 * messenger is unavailable.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.messenger.listener.MessengerListener;
import com.fenvozo.messenger.listener.ViewCloseListener;
import com.fenvozo.messenger.listener.WorkResultListener;
import com.fenvozo.messenger.manager.RequestManager;
import com.fenvozo.messenger.model.AccountModel;
import com.fenvozo.messenger.model.BaseRosterModel;
import com.fenvozo.messenger.model.GameListInfoModel;
import com.fenvozo.messenger.model.MessageAlert;
import com.fenvozo.messenger.model.SocialModel;
import com.fenvozo.messenger.state.OpenRoomType;
import com.fenvozo.messenger.state.RoomType;
import com.fenvozo.messenger.state.SocialType;
import com.fenvozo.messenger.state.TabState;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.UserGameListEntity;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessengerBridge {
	private static final String TAG = MessengerBridge.class.getSimpleName();
	/**
	 * Lazily created singleton returned by getInstance; the check and assignment there are not
	 * synchronized.
	 */
	private static MessengerBridge mMessengerBridge;

	/**
	 * Static, so every MessengerBridge shares these two handles. They stay null if their class
	 * could not be loaded, and each later construction tries the load again.
	 */
	private static Object mMessengerInstance = null;
	private static Object mRosterManagerInstance = null;

	/**
	 * Loads the messenger first and the roster manager second. A roster failure sets the flag to
	 * false even after the messenger succeeded, so the flag is true only when the last attempted
	 * load worked.
	 */
	public MessengerBridge() {
		if(mMessengerInstance == null) {
			try {
				Class<?> messengerSdkClass = Class.forName("com.fenvozo.messenger.sdk.MessengerSDK");
				Method getInstanceMethod = messengerSdkClass.getMethod("getInstance", new Class[] {});
				// A null receiver is passed because getInstance is expected to be static; the
				// returned object is kept as a plain Object since its type is never referenced at
				// compile time.
				mMessengerInstance = getInstanceMethod.invoke(null, new Object[] {});

				// Other methods here read this flag: resume and pause return early when it is
				// false, and searchMember chooses between the messenger call and the HTTP fallback
				// on it.
				StoveConfig.STOVE_FLAG_MESSENGER_USE = true;
			} catch(Exception e) {
				// Any reflective failure counts as the messenger being unavailable, such as
				// ClassNotFoundException, NoSuchMethodException or an exception thrown inside
				// getInstance.
				StoveConfig.STOVE_FLAG_MESSENGER_USE = false;
			}
		}

		if(mRosterManagerInstance == null) {
			try {
				Class<?> rosterManagerClass = Class.forName("com.fenvozo.messenger.manager.RosterManager");
				Method getInstanceMethod = rosterManagerClass.getMethod("getInstance", new Class[] {});
				mRosterManagerInstance = getInstanceMethod.invoke(null, new Object[] {});
			} catch(Exception e) {
				// Reached only when the roster manager fails to load. A messenger that loaded
				// above is then still held, but the flag reports the feature as off.
				StoveConfig.STOVE_FLAG_MESSENGER_USE = false;
			}
		}
	}

	/**
	 * Returns the shared bridge and builds it on first use, which triggers the reflective loading
	 * in the constructor.
	 */
	public static MessengerBridge getInstance() {
		if(mMessengerBridge == null) {
			mMessengerBridge = new MessengerBridge();
		}

		return mMessengerBridge;
	}

	/**
	 * Asks the roster manager whether the two member numbers are friends. It returns false both
	 * for a real negative answer and for any lookup or invocation failure, so callers cannot tell
	 * the two apart.
	 */
	public boolean isCurrentAccountFriend(String fromMemberNo, String toMemberNo) {
		boolean result = false;
		try {
			Method isCurrentAccountFriendMethod = mRosterManagerInstance.getClass().getMethod("isCurrentAccountFriend",
					new Class[] {String.class, String.class});
			// The Object result is cast to Boolean and then unboxed; a null return would throw
			// here and fall into the catch, again giving false.
			result = (Boolean) isCurrentAccountFriendMethod.invoke(mRosterManagerInstance,
					new Object[] {fromMemberNo, toMemberNo});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
		return result;
	}

	public void startMessengerService(Context context, String memberNo, String gameAccessToken, String online) {
		try {
			// getMethod needs the exact declared parameter types; if the target declares other
			// types, this throws NoSuchMethodException and the call is only logged.
			Method startMessengerServiceMethod = mMessengerInstance.getClass().getMethod("startMessengerService",
					new Class[] {Context.class, String.class, String.class, String.class});
			startMessengerServiceMethod.invoke(mMessengerInstance, new Object[] {context, memberNo, gameAccessToken, online});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void resumeMessengerService(Context context) {
		try {
			Method resumeMessengerServiceMethod = mMessengerInstance.getClass().getMethod("resumeMessengerService",
					new Class[] {Context.class});

			resumeMessengerServiceMethod.invoke(mMessengerInstance, new Object[] {context});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void pauseMessengerService(Context context) {
		try {
			Method pauseMessengerServiceMethod = mMessengerInstance.getClass().getMethod("pauseMessengerService",
					new Class[] {Context.class});

			pauseMessengerServiceMethod.invoke(mMessengerInstance, new Object[] {context});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void renewAccessToken(Context context, String gameAccessToken) {
		try {
			Method renewAccessTokenMethod = mMessengerInstance.getClass().getMethod("renewAccessToken",
					new Class[] {Context.class, String.class});

			renewAccessTokenMethod.invoke(mMessengerInstance, new Object[] {context, gameAccessToken});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void sendJsonToMessage(Context context, String key, JSONObject jsonParam) {
		try {
			Method sendJsonToMessageMethod = mMessengerInstance.getClass().getMethod("sendJsonToMessage",
					new Class[] {Context.class, String.class, JSONObject.class});

			sendJsonToMessageMethod.invoke(mMessengerInstance, new Object[] {context, key, jsonParam});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	/**
	 * Unlike most methods here, resume checks the flag first, so it skips the reflective lookup
	 * and the error log when the messenger is unavailable.
	 */
	public void resume(Context context) {
		if (StoveConfig.STOVE_FLAG_MESSENGER_USE == false)
			return;

		try {
			Method resumeMethod = mMessengerInstance.getClass().getMethod("resume", new Class[] {Context.class});
			resumeMethod.invoke(mMessengerInstance, new Object[] { context });
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void pause(Context context) {
		if (StoveConfig.STOVE_FLAG_MESSENGER_USE == false)
			return;

		try {
			Method pauseMethod = mMessengerInstance.getClass().getMethod("pause", new Class[] {Context.class});
			pauseMethod.invoke(mMessengerInstance, new Object[] { context });
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void gameDestroy(Context context) {
		try {
			Method gameDestroyMethod = mMessengerInstance.getClass().getMethod("gameDestroy", new Class[] {Context.class});
			gameDestroyMethod.invoke(mMessengerInstance, new Object[] {context});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void setGameCharacterName(Context context, String characterName, String characterNo) {
		try {
			Method setGameCharacterNameMethod = mMessengerInstance.getClass().getMethod("setGameCharacterName",
					new Class[] {Context.class, String.class, String.class});

			setGameCharacterNameMethod.invoke(mMessengerInstance, new Object[] {context, characterName, characterNo});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void setOnMessengerListener(Context context, MessengerListener alertListener) {
		try {
			Method setOnMessengerListenerMethod = mMessengerInstance.getClass().getMethod("setOnMessengerListener",
					new Class[] {Context.class, MessengerListener.class});

			setOnMessengerListenerMethod.invoke(mMessengerInstance, new Object[] {context, alertListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void openMessengerMainWindow(Context context, boolean isStoveHome, TabState tab, final ViewCloseListener viewCloseListener) {
		try {
			// Boolean.class, not boolean.class, is used in the lookup, so the target must declare
			// a boxed Boolean parameter; isStoveHome is autoboxed when the argument array is
			// built.
			Method openMessengerMethod = mMessengerInstance.getClass().getMethod("openMessengerMainWindow",
					new Class[] {Context.class, Boolean.class, TabState.class, ViewCloseListener.class});
			openMessengerMethod.invoke(mMessengerInstance, new Object[] {context, isStoveHome, tab, viewCloseListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	/**
	 * Synchronized on the bridge, so concurrent account reads go through one at a time. It returns
	 * null when the messenger is missing or the invocation fails.
	 */
	public synchronized AccountModel getAccountModel(Context context) {
		AccountModel account = null;

		try {
			Method getAccountModelMethod = mMessengerInstance.getClass().getMethod("getAccountModel", new Class[] {Context.class});
			account = (AccountModel)getAccountModelMethod.invoke(mMessengerInstance, new Object[] {context});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}

		return account;
	}

	public void openQuickMessengerRoomWindow(Context context, MessageAlert messageAlert, final ViewCloseListener viewCloseListener) {
		try {
			Method openQuickMessengerRoomWindowMethod = mMessengerInstance.getClass().getMethod("openQuickMessengerRoomWindow",
					new Class[] {Context.class, MessageAlert.class, ViewCloseListener.class});
			openQuickMessengerRoomWindowMethod.invoke(mMessengerInstance, new Object[] {context, messageAlert, viewCloseListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void logout(Context context) {
		try {
			Method logoutMethod = mMessengerInstance.getClass().getMethod("logout", new Class[] {Context.class});
			logoutMethod.invoke(mMessengerInstance, new Object[] {context});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void pushMessage(Context context, Intent intent) {
		try {
			Method pushMessageMethod = mMessengerInstance.getClass().getMethod("pushMessage", new Class[] {Context.class, Intent.class});
			pushMessageMethod.invoke(mMessengerInstance, new Object[] {context, intent});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	/**
	 * Reads from the roster manager, not the messenger, and returns null on any failure.
	 */
	public BaseRosterModel getRosterModel(String memberNo) {
		BaseRosterModel rosterModel = null;

		try {
			Method getRosterModelMethod = mRosterManagerInstance.getClass().getMethod("getRosterModel",
					new Class[] {String.class});
			rosterModel = (BaseRosterModel)getRosterModelMethod.invoke(mRosterManagerInstance, new Object[] {memberNo});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}

		return rosterModel;
	}

	/**
	 * Uses the messenger's member search when the flag is on. Otherwise it fetches the member's
	 * game list from the server and builds a BaseRosterModel itself. Both paths report to
	 * workResultListener, but the fallback calls it on the Volley response thread.
	 */
	public void searchMember(final Context context, final String searchMemberNo, final WorkResultListener<BaseRosterModel> workResultListener) {
		if (StoveConfig.STOVE_FLAG_MESSENGER_USE) {
			try {
				Method searchMemberMethod = mMessengerInstance.getClass().getMethod("searchMember",
						new Class[] {Context.class, String.class, WorkResultListener.class});
				searchMemberMethod.invoke(mMessengerInstance, new Object[] {context, searchMemberNo, workResultListener});
			} catch(Exception e) {
				StoveLogger.e(TAG, "", e);
			}
		} else {
			// A progress indicator is shown for the network wait; both the success and the error
			// listener remove it before doing anything else.
			StoveProgress.createProgressBar(context, false);

			// The request entity carries the current user's member number, while the searched
			// member's number goes into the URL.
			UserGameListEntity entity = new UserGameListEntity(Stove.getMemberNo());
			// The URL template is filled by String.format, so it must hold one placeholder for the
			// searched member number.
			String url = String.format(StoveURL.STOVE_SERVER_URL_MEMBER_GAMELIST, searchMemberNo);
			JsonObjectRequest request = StoveUtils.newStoveRequest(
					context, Request.Method.GET, url, entity,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							StoveProgress.destroyProgressBar();
							try {
								int returnCode = response.getInt("return_code");

								// Only return_code 0 counts as success; any other code goes to
								// onFail together with the server's return_message, or an empty
								// string if that field is missing.
								if (returnCode == 0) {
									// The model is built from the searched member number alone,
									// with an empty second argument; only its game list and count
									// are filled in below.
									BaseRosterModel result = new BaseRosterModel(searchMemberNo, "");
									JSONArray gameList = response.getJSONArray("user_game_list");
									ArrayList<GameListInfoModel> list = new ArrayList<>();
									for(int i = 0; i < gameList.length(); i++) {
										JSONObject obj = gameList.getJSONObject(i);
										GameListInfoModel gm = new GameListInfoModel();
										gm.setGameId(obj.getString("gameId"));
										String nicknames = obj.getString("nicknames");
										// A nickname string is split on commas only when a comma
										// appears after index 0. For example, "a,b" becomes [a,
										// b], "a" becomes [a], and ",a" stays the single entry
										// ",a". Arrays.asList gives a fixed-size list.
										if(nicknames.indexOf(",") > 0) {
											gm.setCharacterNames(Arrays.asList(nicknames.split(",")));
										} else {
											ArrayList<String> tmp = new ArrayList<String>();
											tmp.add(nicknames);
											gm.setCharacterNames(tmp);
										}
										list.add(gm);
									}
									result.setGameList(list);
									// The count is taken from the JSON array length, which equals
									// the number of entries added to the list.
									result.setGameCount(gameList.length());
									workResultListener.onResult(result);
								} else {
									workResultListener.onFail(returnCode, response.optString("return_message"));
									return;
								}
							} catch (Exception e) {
								// Any parsing problem, such as a missing user_game_list, gameId or
								// nicknames field, is reported with the same code and text as a
								// transport error.
								workResultListener.onFail(39001, "Network Error");
								return;
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							StoveProgress.destroyProgressBar();
							StoveLogger.e(TAG, "searchMember Error...", volleyError);
							workResultListener.onFail(39001, "Network Error");
						}
					});
			// The request runs only once it is queued; everything before this line just builds it.
			RequestManager.getInstance(context).addToRequestQueue(request);
		}
	}

	public void searchFriendList(Context context, String characterNo, int pageSize, int nextPage, WorkResultListener<List<BaseRosterModel>> resultListener) {
		try {
			// As with the Boolean lookup above, the paging parameters are looked up as
			// Integer.class, and the int arguments are autoboxed to match.
			Method searchFriendListMethod = mRosterManagerInstance.getClass().getMethod("searchFriendList",
					new Class[] {Context.class, String.class, Integer.class, Integer.class, WorkResultListener.class});

			searchFriendListMethod.invoke(mRosterManagerInstance, new Object[] {context, characterNo, pageSize, nextPage, resultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void searchFriendCount(Context context, String characterNo, WorkResultListener<Integer> workResultListener) {
		try {
			Method searchFriendCount = mRosterManagerInstance.getClass().getMethod("searchFriendCount",
					new Class[] {Context.class, String.class, WorkResultListener.class});
			searchFriendCount.invoke(mRosterManagerInstance, new Object[] {context, characterNo, workResultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void removeSocialFriend(Context context, String characterNo, WorkResultListener<Boolean> workResultListener) {
		// The single character number is wrapped in an ArrayList because the roster call removes a
		// list of friends.
		ArrayList<String> list = new ArrayList<String>();
		list.add(characterNo);

		try {
			Method removeFriend = mRosterManagerInstance.getClass().getMethod("removeSocialFriend",
					new Class[] {Context.class, ArrayList.class, WorkResultListener.class, Boolean.class, ViewGroup.class});
			// The two trailing parameters of the roster method are always given false and null
			// from this bridge.
			removeFriend.invoke(mRosterManagerInstance, new Object[] {context, list, workResultListener, false, null});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void addSocialFriend(final Context context, SocialType type, String id, WorkResultListener<String> workResultListener) {
		try {
			Method addFriendMethod = mMessengerInstance.getClass().getMethod("addSocialFriend",
					new Class[] {Context.class, SocialType.class, String.class, WorkResultListener.class});
			addFriendMethod.invoke(mMessengerInstance, new Object[] {context, type, id, workResultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void openMessengerRoomWindow(Context context, String id, RoomType type, OpenRoomType alarmSets, final ViewCloseListener viewCloseListener) {
		try {
			Method openMessengerRoomWindowMethod = mMessengerInstance.getClass().getMethod("openMessengerRoomWindow",
					new Class[] {Context.class, String.class, RoomType.class, OpenRoomType.class, ViewCloseListener.class});
			openMessengerRoomWindowMethod.invoke(mMessengerInstance, new Object[] {context, id, type, alarmSets, viewCloseListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	/**
	 * Delegates to the messenger; the count arrives through workResultListener, and nothing is
	 * delivered if the reflective call fails.
	 */
	public void getSocialCount(Context context, SocialType type, String id, WorkResultListener<Integer> workResultListener) {
		try {
			Method getSocialCountMethod = mMessengerInstance.getClass().getMethod("getSocialCount",
					new Class[] {Context.class, SocialType.class, String.class, WorkResultListener.class});
			getSocialCountMethod.invoke(mMessengerInstance, new Object[] {context, type, id, workResultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void getRecommendFriendList(Context context, final WorkResultListener<ArrayList<BaseRosterModel>> workResultListener) {
		try {
			Method getRecommendFriendList = mMessengerInstance.getClass().getMethod("getRecommendFriendList",
					new Class[] {Context.class, WorkResultListener.class});
			getRecommendFriendList.invoke(mMessengerInstance, new Object[] {context, workResultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	public void updateUserPlatformInfo(Context context, String platformName, String platformPicture) {
		try {
			Method updateUserPlatformInfoMethod = mMessengerInstance.getClass().getMethod("updateUserPlatformInfo",
					new Class[] {Context.class, String.class, String.class});
			updateUserPlatformInfoMethod.invoke(mMessengerInstance, new Object[] {context, platformName, platformPicture});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}

	/**
	 * Forwards the key list and market to the messenger as given; results are returned only
	 * through the listener.
	 */
	public void getSocialSyncList(Context context, SocialType type, ArrayList<String> keyList, String market, WorkResultListener<List<SocialModel>> workResultListener) {
		try {
			Method socialSyncListMethod = mMessengerInstance.getClass().getMethod("getSocialSyncList",
					new Class[] {Context.class, SocialType.class, ArrayList.class, String.class, WorkResultListener.class});
			socialSyncListMethod.invoke(mMessengerInstance, new Object[] {context, type, keyList, market, workResultListener});
		} catch(Exception e) {
			StoveLogger.e(TAG, "", e);
		}
	}
}
