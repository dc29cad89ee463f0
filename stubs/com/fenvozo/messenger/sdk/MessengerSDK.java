/*
 * Stand-in for the messenger SDK (outside code, not to be had here): a working, in-memory
 * replacement with the members that MessengerBridge reaches by reflection, with the exact parameter
 * types it asks for. It keeps the running account, the service state and the open window, and
 * answers roster questions from RosterManager. closeWindow() is what a user's close would do.
 */
package com.fenvozo.messenger.sdk;

import android.content.Context;
import android.content.Intent;

import com.fenvozo.messenger.listener.MessengerListener;
import com.fenvozo.messenger.listener.ViewCloseListener;
import com.fenvozo.messenger.listener.WorkResultListener;
import com.fenvozo.messenger.manager.RosterManager;
import com.fenvozo.messenger.model.AccountModel;
import com.fenvozo.messenger.model.BaseRosterModel;
import com.fenvozo.messenger.model.MessageAlert;
import com.fenvozo.messenger.model.SocialModel;
import com.fenvozo.messenger.state.OpenRoomType;
import com.fenvozo.messenger.state.RoomType;
import com.fenvozo.messenger.state.SocialType;
import com.fenvozo.messenger.state.TabState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessengerSDK {
	public static final int CODE_NOT_SIGNED_IN = 40001;
	public static final int CODE_UNKNOWN = 40004;

	private static MessengerSDK sInstance;

	private AccountModel mAccount;
	private String mOnline;
	private boolean mServiceRunning;
	private boolean mServiceResumed;
	private boolean mResumed;
	private MessengerListener mListener;
	private String mOpenWindow;
	private ViewCloseListener mWindowCloseListener;
	private final List<String> mSentMessages = new ArrayList<String>();

	public static synchronized MessengerSDK getInstance() {
		if (sInstance == null) {
			sInstance = new MessengerSDK();
		}
		return sInstance;
	}

	public boolean isServiceRunning() {
		return mServiceRunning;
	}

	public boolean isServiceResumed() {
		return mServiceResumed;
	}

	public boolean isResumed() {
		return mResumed;
	}

	public String getOnline() {
		return mOnline;
	}

	/** The messages sent with sendJsonToMessage, each as "key:json". */
	public List<String> getSentMessages() {
		return mSentMessages;
	}

	/** The open window ("main:TAB", "quick:ROOM" or "room:ID:TYPE:OPEN"), or null. */
	public String getOpenWindow() {
		return mOpenWindow;
	}

	/** Closes the open window, telling its ViewCloseListener. */
	public void closeWindow() {
		ViewCloseListener listener = mWindowCloseListener;
		mOpenWindow = null;
		mWindowCloseListener = null;
		if (listener != null) {
			listener.onClose();
		}
	}

	private void openWindow(String window, ViewCloseListener listener) {
		closeWindow();
		mOpenWindow = window;
		mWindowCloseListener = listener;
	}

	public void startMessengerService(Context context, String memberNo, String gameAccessToken, String online) {
		mAccount = new AccountModel(memberNo, gameAccessToken);
		mOnline = online;
		mServiceRunning = true;
		mServiceResumed = true;
	}

	public void resumeMessengerService(Context context) {
		mServiceResumed = mServiceRunning;
	}

	public void pauseMessengerService(Context context) {
		mServiceResumed = false;
	}

	public void renewAccessToken(Context context, String gameAccessToken) {
		if (mAccount != null) {
			mAccount.setAccessToken(gameAccessToken);
		}
	}

	public void sendJsonToMessage(Context context, String key, JSONObject jsonParam) {
		mSentMessages.add(key + ":" + jsonParam);
	}

	public void resume(Context context) {
		mResumed = true;
	}

	public void pause(Context context) {
		mResumed = false;
	}

	public void gameDestroy(Context context) {
		closeWindow();
		mServiceRunning = false;
		mServiceResumed = false;
		mResumed = false;
	}

	public void setGameCharacterName(Context context, String characterName, String characterNo) {
		if (mAccount != null) {
			mAccount.setCharacter(characterName, characterNo);
		}
	}

	public void updateUserPlatformInfo(Context context, String platformName, String platformPicture) {
		if (mAccount != null) {
			mAccount.setPlatform(platformName, platformPicture);
		}
	}

	public void setOnMessengerListener(Context context, MessengerListener listener) {
		mListener = listener;
	}

	public AccountModel getAccountModel(Context context) {
		return mAccount;
	}

	public void logout(Context context) {
		closeWindow();
		mAccount = null;
		mServiceRunning = false;
		mServiceResumed = false;
	}

	/** A push from the messenger server: its room_id, sender and message go to the listener. */
	public void pushMessage(Context context, Intent intent) {
		MessageAlert alert = new MessageAlert(intent.getStringExtra("room_id"), intent.getStringExtra("sender"),
				intent.getStringExtra("message"));
		if (mListener != null) {
			mListener.onMessage(alert);
		}
	}

	public void openMessengerMainWindow(Context context, Boolean isStoveHome, TabState tab, ViewCloseListener listener) {
		openWindow("main:" + tab, listener);
	}

	public void openQuickMessengerRoomWindow(Context context, MessageAlert messageAlert, ViewCloseListener listener) {
		openWindow("quick:" + messageAlert.getRoomId(), listener);
	}

	public void openMessengerRoomWindow(Context context, String id, RoomType type, OpenRoomType openType, ViewCloseListener listener) {
		openWindow("room:" + id + ":" + type + ":" + openType, listener);
	}

	public void searchMember(Context context, String memberNo, WorkResultListener<BaseRosterModel> listener) {
		BaseRosterModel member = RosterManager.getInstance().getRosterModel(memberNo);
		if (member == null) {
			listener.onFail(CODE_UNKNOWN, "Unknown member " + memberNo);
		} else {
			listener.onResult(member);
		}
	}

	/** Befriends the member whose social account of this type has the id; answers that member's number. */
	public void addSocialFriend(Context context, SocialType type, String id, WorkResultListener<String> listener) {
		String friend = RosterManager.getInstance().memberBySocialKey(type, id);
		if (mAccount == null) {
			listener.onFail(CODE_NOT_SIGNED_IN, "Not signed in");
		} else if (friend == null) {
			listener.onFail(CODE_UNKNOWN, "Unknown " + type + " account " + id);
		} else {
			RosterManager.getInstance().makeFriends(mAccount.getMemberNo(), friend);
			listener.onResult(friend);
		}
	}

	/** How many friends of the member (id) have a social account of this type. */
	public void getSocialCount(Context context, SocialType type, String id, WorkResultListener<Integer> listener) {
		RosterManager roster = RosterManager.getInstance();
		int count = 0;
		for (String friend : roster.friends(id)) {
			if (roster.hasSocialKey(friend, type)) {
				count++;
			}
		}
		listener.onResult(count);
	}

	/** The members that are neither the running account nor its friends. */
	public void getRecommendFriendList(Context context, WorkResultListener<ArrayList<BaseRosterModel>> listener) {
		if (mAccount == null) {
			listener.onFail(CODE_NOT_SIGNED_IN, "Not signed in");
			return;
		}
		RosterManager roster = RosterManager.getInstance();
		ArrayList<BaseRosterModel> recommended = new ArrayList<BaseRosterModel>();
		for (BaseRosterModel member : roster.members()) {
			if (!member.getMemberNo().equals(mAccount.getMemberNo())
					&& !roster.isCurrentAccountFriend(mAccount.getMemberNo(), member.getMemberNo())) {
				recommended.add(member);
			}
		}
		listener.onResult(recommended);
	}

	/** The keys of this social type that belong to members, with those members. */
	public void getSocialSyncList(Context context, SocialType type, ArrayList<String> keyList, String market,
			WorkResultListener<List<SocialModel>> listener) {
		List<SocialModel> found = new ArrayList<SocialModel>();
		for (String key : keyList) {
			String member = RosterManager.getInstance().memberBySocialKey(type, key);
			if (member != null) {
				found.add(new SocialModel(type, key, member));
			}
		}
		listener.onResult(found);
	}
}
