/*
 * Stand-in for the messenger SDK's roster manager (outside code, not to be had here): a working,
 * in-memory replacement with the members that MessengerBridge reaches by reflection, plus the few
 * that a host (or a test) uses to fill the roster.
 */
package com.fenvozo.messenger.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvozo.messenger.listener.WorkResultListener;
import com.fenvozo.messenger.model.AccountModel;
import com.fenvozo.messenger.model.BaseRosterModel;
import com.fenvozo.messenger.sdk.MessengerSDK;
import com.fenvozo.messenger.state.SocialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class RosterManager {
	private static RosterManager sInstance;

	/** Members by member number, in number order. */
	private final Map<String, BaseRosterModel> mMembers = new TreeMap<String, BaseRosterModel>();
	/** The member that owns each game character. */
	private final Map<String, String> mCharacterOwners = new HashMap<String, String>();
	/** Each member's social account keys, by type. */
	private final Map<String, Map<SocialType, String>> mSocialKeys = new HashMap<String, Map<SocialType, String>>();
	private final Map<String, TreeSet<String>> mFriends = new HashMap<String, TreeSet<String>>();

	public static synchronized RosterManager getInstance() {
		if (sInstance == null) {
			sInstance = new RosterManager();
		}
		return sInstance;
	}

	public synchronized void addMember(String memberNo, String name, String characterNo) {
		mMembers.put(memberNo, new BaseRosterModel(memberNo, name));
		mCharacterOwners.put(characterNo, memberNo);
	}

	public synchronized void addSocialKey(String memberNo, SocialType type, String key) {
		socialKeys(memberNo).put(type, key);
	}

	public synchronized void makeFriends(String memberNo, String otherMemberNo) {
		friends(memberNo).add(otherMemberNo);
		friends(otherMemberNo).add(memberNo);
	}

	private Map<SocialType, String> socialKeys(String memberNo) {
		Map<SocialType, String> keys = mSocialKeys.get(memberNo);
		if (keys == null) {
			keys = new HashMap<SocialType, String>();
			mSocialKeys.put(memberNo, keys);
		}
		return keys;
	}

	/** The member's friends: the roster's own set. */
	public synchronized TreeSet<String> friends(String memberNo) {
		TreeSet<String> friends = mFriends.get(memberNo);
		if (friends == null) {
			friends = new TreeSet<String>();
			mFriends.put(memberNo, friends);
		}
		return friends;
	}

	/** The member whose social account of this type has the key, or null. */
	public synchronized String memberBySocialKey(SocialType type, String key) {
		for (Map.Entry<String, Map<SocialType, String>> entry : mSocialKeys.entrySet()) {
			if (key.equals(entry.getValue().get(type))) {
				return entry.getKey();
			}
		}
		return null;
	}

	public synchronized boolean hasSocialKey(String memberNo, SocialType type) {
		return socialKeys(memberNo).containsKey(type);
	}

	public synchronized List<BaseRosterModel> members() {
		return new ArrayList<BaseRosterModel>(mMembers.values());
	}

	public synchronized boolean isCurrentAccountFriend(String fromMemberNo, String toMemberNo) {
		return friends(fromMemberNo).contains(toMemberNo);
	}

	public synchronized BaseRosterModel getRosterModel(String memberNo) {
		return mMembers.get(memberNo);
	}

	/** The member that owns the character; null, after telling the listener, when none does. */
	private String owner(String characterNo, WorkResultListener<?> listener) {
		String owner = mCharacterOwners.get(characterNo);
		if (owner == null) {
			listener.onFail(MessengerSDK.CODE_UNKNOWN, "Unknown character " + characterNo);
		}
		return owner;
	}

	/** One page (from 1) of the friends of the character's member, pageSize a page, in member number order. */
	public void searchFriendList(Context context, String characterNo, Integer pageSize, Integer nextPage,
			WorkResultListener<List<BaseRosterModel>> listener) {
		List<BaseRosterModel> page = new ArrayList<BaseRosterModel>();
		synchronized (this) {
			String owner = owner(characterNo, listener);
			if (owner == null) {
				return;
			}
			List<String> friends = new ArrayList<String>(friends(owner));
			for (int i = (nextPage - 1) * pageSize; i >= 0 && i < friends.size() && page.size() < pageSize; i++) {
				page.add(mMembers.get(friends.get(i)));
			}
		}
		listener.onResult(page);
	}

	public void searchFriendCount(Context context, String characterNo, WorkResultListener<Integer> listener) {
		int count;
		synchronized (this) {
			String owner = owner(characterNo, listener);
			if (owner == null) {
				return;
			}
			count = friends(owner).size();
		}
		listener.onResult(count);
	}

	/** Ends the running account's friendship with the members of these characters. */
	public void removeSocialFriend(Context context, ArrayList<String> characterNos, WorkResultListener<Boolean> listener,
			Boolean showResult, ViewGroup resultView) {
		AccountModel account = MessengerSDK.getInstance().getAccountModel(context);
		if (account == null) {
			listener.onFail(MessengerSDK.CODE_NOT_SIGNED_IN, "Not signed in");
			return;
		}
		boolean removed = false;
		synchronized (this) {
			for (String characterNo : characterNos) {
				String friend = mCharacterOwners.get(characterNo);
				if (friend != null && friends(account.getMemberNo()).remove(friend)) {
					friends(friend).remove(account.getMemberNo());
					removed = true;
				}
			}
		}
		listener.onResult(removed);
	}
}
