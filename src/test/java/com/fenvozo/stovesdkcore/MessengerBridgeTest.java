/*
 * Checks that MessengerBridge forwards the game's calls to the MessengerSDK and RosterManager
 * singletons, whose state the tests then read back, with results arriving through
 * WorkResultListener callbacks. When StoveConfig.STOVE_FLAG_MESSENGER_USE is false, searchMember
 * asks the platform server over HTTP instead; that answer comes asynchronously, so those tests
 * wait on the listener's call count. Before each test every cached static instance is cleared, so
 * no roster, account or window state carries over from an earlier test.
 */
package com.fenvozo.stovesdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenvozo.messenger.listener.ViewCloseListener;
import com.fenvozo.messenger.listener.WorkResultListener;
import com.fenvozo.messenger.manager.RosterManager;
import com.fenvozo.messenger.model.AccountModel;
import com.fenvozo.messenger.model.BaseRosterModel;
import com.fenvozo.messenger.model.MessageAlert;
import com.fenvozo.messenger.model.SocialModel;
import com.fenvozo.messenger.sdk.MessengerSDK;
import com.fenvozo.messenger.state.OpenRoomType;
import com.fenvozo.messenger.state.RoomType;
import com.fenvozo.messenger.state.SocialType;
import com.fenvozo.messenger.state.TabState;
import com.fenvozo.platform.PlatformServer;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessengerBridgeTest extends StoveTestBase {

	/** Records what a call hands its listener. */
	static class Result<T> implements WorkResultListener<T> {
		/**
		 * value keeps the last result and failCode and failMessage the last failure; they are left
		 * alone by the other kind of callback.
		 */
		T value;
		int failCode;
		String failMessage;
		/**
		 * Counts both callbacks, so waiting for calls == 1 waits for whichever answer comes first.
		 */
		int calls;

		@Override
		public void onResult(T result) {
			value = result;
			calls++;
		}

		@Override
		public void onFail(int code, String message) {
			failCode = code;
			failMessage = message;
			calls++;
		}
	}

	private Activity game;
	private MessengerBridge bridge;
	private MessengerSDK messenger;

	@Before
	public void freshMessenger() {
		// All five static fields are cleared before any getInstance call, so the bridge and the
		// test then share one fresh messenger and roster.
		for (String field : new String[] { "mMessengerBridge", "mMessengerInstance", "mRosterManagerInstance" }) {
			ReflectionHelpers.setStaticField(MessengerBridge.class, field, null);
		}
		ReflectionHelpers.setStaticField(MessengerSDK.class, "sInstance", null);
		ReflectionHelpers.setStaticField(RosterManager.class, "sInstance", null);
		// A plain activity plays the game's activity that every bridge call takes.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		bridge = MessengerBridge.getInstance();
		messenger = MessengerSDK.getInstance();
	}

	@Test
	public void serviceCallsChangeTheMessengersState() throws Exception {
		// The messenger calls below need this flag on; the platform-server tests further down turn
		// it off.
		assertTrue(StoveConfig.STOVE_FLAG_MESSENGER_USE);

		bridge.startMessengerService(game, "100", "game-token", "online");
		// The account model is fetched once; the later checks on this same object show the bridge
		// changes it in place.
		AccountModel account = bridge.getAccountModel(game);
		assertEquals("100", account.getMemberNo());
		assertEquals("online", messenger.getOnline());
		// Service resume and screen resume are separate flags: pause and resume of the service
		// leave isResumed alone, and the reverse.
		bridge.pauseMessengerService(game);
		assertFalse(messenger.isServiceResumed());
		bridge.resumeMessengerService(game);
		assertTrue(messenger.isServiceResumed());
		bridge.resume(game);
		assertTrue(messenger.isResumed());
		bridge.pause(game);
		assertFalse(messenger.isResumed());

		bridge.renewAccessToken(game, "game-token-2");
		bridge.setGameCharacterName(game, "Hero", "c-100");
		bridge.updateUserPlatformInfo(game, "Neo", "https://img.gamehub.example/neo.png");
		// Sent messages are recorded as "key:json", e.g. score:{"points":7}.
		bridge.sendJsonToMessage(game, "score", new JSONObject().put("points", 7));
		assertEquals("game-token-2", account.getAccessToken());
		assertEquals("Hero", account.getCharacterName());
		assertEquals("c-100", account.getCharacterNo());
		assertEquals("Neo", account.getPlatformName());
		assertEquals(Arrays.asList("score:{\"points\":7}"), messenger.getSentMessages());

		// gameDestroy stops the service; logout then drops the account, so getAccountModel returns
		// null.
		bridge.gameDestroy(game);
		assertFalse(messenger.isServiceRunning());
		bridge.logout(game);
		assertNull(bridge.getAccountModel(game));
	}

	@Test
	public void friendsAndRosterAnswerFromTheRoster() {
		RosterManager roster = RosterManager.getInstance();
		// Members 100 to 400 each get the character number "c-" plus their member number.
		for (String no : new String[] { "100", "200", "300", "400" }) {
			roster.addMember(no, "member " + no, "c-" + no);
		}
		// Only 200 and 300 get Facebook keys, so 400 can be reached neither by key nor as a social
		// friend.
		roster.addSocialKey("200", SocialType.FACEBOOK, "fb-2");
		roster.addSocialKey("300", SocialType.FACEBOOK, "fb-3");
		bridge.startMessengerService(game, "100", "game-token", "online");

		Result<String> added = new Result<>();
		// The key fb-2 resolves to member 200, whose number comes back as the result; the
		// friendship is with the started account 100.
		bridge.addSocialFriend(game, SocialType.FACEBOOK, "fb-2", added);
		assertEquals("200", added.value);
		bridge.addSocialFriend(game, SocialType.FACEBOOK, "fb-3", new Result<>());
		Result<String> unknown = new Result<>();
		// A known key under the wrong social type matches no member and fails with CODE_UNKNOWN.
		bridge.addSocialFriend(game, SocialType.GOOGLE, "fb-2", unknown);
		assertEquals(MessengerSDK.CODE_UNKNOWN, unknown.failCode);
		assertTrue(bridge.isCurrentAccountFriend("100", "200"));
		assertFalse(bridge.isCurrentAccountFriend("100", "400"));

		Result<Integer> count = new Result<>();
		// Searching by character c-100 counts the friends of 100: 200 and 300, so 2.
		bridge.searchFriendCount(game, "c-100", count);
		assertEquals(2, (int) count.value);
		Result<List<BaseRosterModel>> page = new Result<>();
		// With friends 200 and 300, arguments 1 and 2 give only 300, so the first number skips one
		// friend.
		bridge.searchFriendList(game, "c-100", 1, 2, page);
		assertEquals("300", page.value.get(0).getMemberNo());
		assertEquals(1, page.value.size());
		Result<Integer> social = new Result<>();
		bridge.getSocialCount(game, SocialType.FACEBOOK, "100", social);
		// Both of 100's friends have a Facebook key, giving 2.
		assertEquals(2, (int) social.value);
		Result<ArrayList<BaseRosterModel>> recommended = new Result<>();
		bridge.getRecommendFriendList(game, recommended);
		// Recommended gives 400 alone, the one member who is neither 100 nor already a friend.
		assertEquals("400", recommended.value.get(0).getMemberNo());
		assertEquals(1, recommended.value.size());
		Result<List<SocialModel>> synced = new Result<>();
		// Of fb-3 and fb-9 only fb-3 belongs to a member, so one model, for 300, comes back.
		bridge.getSocialSyncList(game, SocialType.FACEBOOK, new ArrayList<>(Arrays.asList("fb-3", "fb-9")), "google", synced);
		assertEquals("300", synced.value.get(0).getMemberNo());
		assertEquals(1, synced.value.size());
		assertEquals("member 200", bridge.getRosterModel("200").getName());
		Result<BaseRosterModel> searched = new Result<>();
		bridge.searchMember(game, "400", searched);
		assertEquals("member 400", searched.value.getName());

		Result<Boolean> removed = new Result<>();
		bridge.removeSocialFriend(game, "c-200", removed);
		assertTrue(removed.value);
		// After removal, the friendship check with the arguments reversed is also false.
		assertFalse(bridge.isCurrentAccountFriend("200", "100"));
	}

	@Test
	public void windowsOpenAndTellTheGameWhenTheyClose() {
		int[] closed = new int[1];
		ViewCloseListener onClose = () -> closed[0]++;

		bridge.openMessengerMainWindow(game, true, TabState.CHAT, onClose);
		// The open window is recorded as text, here the kind and the tab.
		assertEquals("main:CHAT", messenger.getOpenWindow());
		// Closing runs the listener once and clears the open window.
		messenger.closeWindow();
		assertEquals(1, closed[0]);
		assertNull(messenger.getOpenWindow());

		bridge.openMessengerRoomWindow(game, "room-1", RoomType.GROUP, OpenRoomType.ALARM, onClose);
		assertEquals("room:room-1:GROUP:ALARM", messenger.getOpenWindow());
		bridge.openQuickMessengerRoomWindow(game, new MessageAlert("room-2", "200", "hi"), onClose);
		// Opening the quick window while the room window is open closes the room window first,
		// firing its listener and raising the count from 1 to 2.
		assertEquals(2, closed[0]);
		assertEquals("quick:room-2", messenger.getOpenWindow());
	}

	@Test
	public void aPushedMessageReachesTheMessengerListener() {
		MessageAlert[] alerts = new MessageAlert[1];
		bridge.setOnMessengerListener(game, alert -> alerts[0] = alert);

		// The push intent's room_id, sender and message extras become the MessageAlert handed to
		// the listener set just before.
		bridge.pushMessage(game, new Intent().putExtra("room_id", "room-3").putExtra("sender", "300").putExtra("message", "ready?"));

		assertEquals("room-3", alerts[0].getRoomId());
		assertEquals("300", alerts[0].getSender());
		assertEquals("ready?", alerts[0].getMessage());
	}

	@Test
	public void withoutTheMessengerSearchMemberAsksThePlatformForTheGameList() throws Exception {
		// With the messenger off, searchMember goes to the platform server instead of the roster.
		StoveConfig.STOVE_FLAG_MESSENGER_USE = false;
		PlatformServer.Member member = server.createMember();
		member.gameList = new JSONArray()
				.put(new JSONObject().put("gameId", "g1").put("nicknames", "a,b"))
				.put(new JSONObject().put("gameId", "g2").put("nicknames", ",a"));
		Result<BaseRosterModel> found = new Result<>();

		bridge.searchMember(game, String.valueOf(member.memberNo), found);

		// The answer comes from the server on another thread, so the test waits for the callback.
		waitFor(() -> found.calls == 1);
		assertEquals(String.valueOf(member.memberNo), found.value.getMemberNo());
		assertEquals(2, found.value.getGameCount());
		assertEquals("g1", found.value.getGameList().get(0).getGameId());
		// nicknames is one comma-separated string: "a,b" gives two names.
		assertEquals(Arrays.asList("a", "b"), found.value.getGameList().get(0).getCharacterNames());
		// ",a" gives one name, the whole string, comma included.
		assertEquals(Arrays.asList(",a"), found.value.getGameList().get(1).getCharacterNames());
	}

	@Test
	public void withoutTheMessengerARefusalAndBadAnswersFail() throws Exception {
		StoveConfig.STOVE_FLAG_MESSENGER_USE = false;
		Result<BaseRosterModel> refused = new Result<>();
		bridge.searchMember(game, "999999", refused);
		waitFor(() -> refused.calls == 1);
		// The server's refusal code and message reach onFail unchanged.
		assertEquals(PlatformServer.CODE_UNKNOWN_MEMBER, refused.failCode);
		assertEquals("Unknown member", refused.failMessage);

		PlatformServer.Member member = server.createMember();
		// A game entry without nicknames makes the answer unusable, so it fails with the same code
		// and message as an unreachable server.
		member.gameList = new JSONArray().put(new JSONObject().put("gameId", "g3"));
		Result<BaseRosterModel> missingKeys = new Result<>();
		bridge.searchMember(game, String.valueOf(member.memberNo), missingKeys);
		waitFor(() -> missingKeys.calls == 1);
		assertEquals(39001, missingKeys.failCode);
		assertEquals("Network Error", missingKeys.failMessage);

		// Pointing the address at a missing path makes the request itself fail, which gives the
		// same 39001 code.
		StoveURL.setServerAddress(server.address() + "/gone");
		Result<BaseRosterModel> unreachable = new Result<>();
		bridge.searchMember(game, String.valueOf(member.memberNo), unreachable);
		waitFor(() -> unreachable.calls == 1);
		assertEquals(39001, unreachable.failCode);
	}
}
