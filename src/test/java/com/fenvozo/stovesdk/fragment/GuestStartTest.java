/*
 * Tests the guest start. After the single term is ticked and start is tapped, the screen asks for
 * storage permission if it is missing. With permission, it either signs in with the member number
 * and refresh token in the guest file, or joins a new guest and saves that file. Before each test
 * the guest file is deleted and HEART_BEAT_TIME is zeroed, so a test can see both being written.
 * Server answers such as a notice, an update, a ban, a sleeping account or an unknown token decide
 * whether a login, a broadcast or a dialog follows.
 */
package com.fenvozo.stovesdk.fragment;

import static com.fenvozo.stovesdk.fragment.UserAgreeNewFragmentTest.startButton;
import static com.fenvozo.stovesdk.fragment.UserAgreeNewFragmentTest.term;
import static com.fenvozo.stovesdk.fragment.UserAgreeNewFragmentTest.terms;
import static com.fenvozo.stovesdk.fragment.UserAgreeNewFragmentTest.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuestStartTest extends StoveTestBase {

	@Before
	public void oneTerm() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("Service", 1, "Y")));
		StoveFile.getGuestFile().delete();
		HeartbeatService.HEART_BEAT_TIME = 0;
	}

	private void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Opens the guest terms, ticks the term and taps start. */
	private Activity start(int suiNumber) {
		// Waits for the term's toggle to be drawn, since clicking before the terms arrive would
		// find no toggle.
		Activity activity = open(screen(suiNumber));
		waitFor(() -> ticks(activity).size() == 1);
		ticks(activity).get(0).performClick();
		startButton(activity).performClick();
		return activity;
	}

	private PlatformServer.Member guestWithFile() {
		PlatformServer.Member member = server.createMember();
		// Writing the member's number and refresh token to the guest file sends start down the
		// easy-login path instead of a join.
		StoveFile.saveGuestInfo(member.memberNo, member.refreshToken);
		return member;
	}

	@Test
	public void withTheGuestFileEasyLoginSignsTheGuestIn() throws Exception {
		grantStorage();
		PlatformServer.Member member = guestWithFile();
		Activity activity = start(StoveUI.SUI_SMS_AGREE_GUEST);

		waitFor(() -> logins.size() == 1);
		assertEquals(0, logins.get(0).getCode());
		assertEquals(member.memberNo, Stove.getMemberNo());
		assertEquals(member.accessToken, Stove.getAccessToken(activity));
		// The heartbeat period is set to half the token lifetime returned by the server.
		assertEquals(PlatformServer.EXPIRES_IN / 2, HeartbeatService.HEART_BEAT_TIME);
		long expires = activity.getSharedPreferences("stove_sdk", 0).getLong("expire_time", 0);
		// The stored expiry must lie within 60 seconds of the full lifetime; with a lifetime of
		// 3600 s it must exceed now plus 3,540,000 ms.
		assertTrue(expires > System.currentTimeMillis() + (PlatformServer.EXPIRES_IN - 60) * 1000L);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutStoragePermissionStartOnlyAsksForIt() {
		Activity activity = start(StoveUI.SUI_TERMS_GUEST);
		idle();

		// Request code 1, together with no join or easylogin request, shows that the start stops
		// at the permission prompt.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(server.requests("/member/v1/join").isEmpty());
		assertTrue(server.requests("/auth/v1/easylogin").isEmpty());
	}

	@Test
	public void withoutTheGuestFileAGuestJoinsAndTheFileIsSaved() throws Exception {
		grantStorage();
		start(StoveUI.SUI_TERMS_GUEST);

		waitFor(() -> logins.size() == 1);
		assertEquals(0, logins.get(0).getCode());
		// join_type 0 is sent for the guest join, and the refresh token saved to the file is the
		// one the server holds for the new member.
		assertEquals(0, server.requests("/member/v1/join").get(0).body.getInt("join_type"));
		assertTrue(StoveFile.existGuestInfo());
		assertEquals(server.member(Stove.getMemberNo()).refreshToken, StoveFile.getGuestRefreshToken());
	}

	@Test
	public void noticeUpdateAndBanReachTheGame() throws Exception {
		grantStorage();
		PlatformServer.Member member = guestWithFile();

		// Each start reuses the same guest file; each entry in received holds the request id, the
		// action and the JSON payload.
		server.setLoginNotice(new JSONObject().put("title", "Maintenance"));
		start(StoveUI.SUI_TERMS_GUEST);
		waitFor(() -> received.size() == 1);
		assertEquals("com.palmple.action.NOTICE", received.get(0)[1]);
		assertEquals("Maintenance", new JSONObject(received.get(0)[2]).getString("title"));

		server.setLoginNotice(null);
		// update_code 2 turns the login into an update broadcast.
		server.setLoginUpdate(new JSONObject().put("update_code", 2));
		start(StoveUI.SUI_TERMS_GUEST);
		waitFor(() -> received.size() == 2);
		assertEquals("com.palmple.action.UPDATE", received.get(1)[1]);
		assertEquals(2, new JSONObject(received.get(1)[2]).getInt("update_code"));

		// An optional update that the user put off lets the login through.
		server.setLoginUpdate(new JSONObject().put("update_code", 1));
		// With update_code 1 and the update put off, the login completes with code 0.
		Stove.setUpdateCancelState(true);
		start(StoveUI.SUI_TERMS_GUEST);
		waitFor(() -> logins.size() == 1);
		assertEquals(0, logins.get(0).getCode());

		// The ban comes after a successful login, as the third broadcast, and carries request-1.
		member.banNotice = new JSONObject().put("message", "Banned until May");
		start(StoveUI.SUI_TERMS_GUEST);
		waitFor(() -> received.size() == 3);
		assertEquals("com.palmple.action.BAN", received.get(2)[1]);
		assertEquals("Banned until May", new JSONObject(received.get(2)[2]).getString("message"));
		assertEquals("request-1", received.get(2)[0]);
	}

	@Test
	public void aSleepingGuestIsAskedToWakeAndYesWakesAndSignsIn() throws Exception {
		grantStorage();
		PlatformServer.Member member = guestWithFile();
		member.sleeping = true;
		start(StoveUI.SUI_TERMS_GUEST);

		// The login waits on this dialog; positive wakes the member on the server and then signs
		// in.
		AlertDialog wake = waitForDialog();
		assertEquals("Sleeping account", shadowOf(wake).getMessage().toString());
		assertTrue(logins.isEmpty());
		wake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> logins.size() == 1);
		assertFalse(member.sleeping);
		assertEquals(0, logins.get(0).getCode());
		assertEquals(member.memberNo, Stove.getMemberNo());
	}

	@Test
	public void aSleepingGuestWhoSaysNoStaysSignedOut() throws Exception {
		grantStorage();
		PlatformServer.Member member = guestWithFile();
		member.sleeping = true;
		start(StoveUI.SUI_TERMS_GUEST);

		// Negative sends no /member/v1/awake request, so the member stays sleeping and nothing is
		// reported.
		waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertTrue(member.sleeping);
		assertTrue(server.requests("/member/v1/awake").isEmpty());
		assertTrue(logins.isEmpty());
	}

	@Test
	public void anyOtherCodeShowsTheServersMessage() throws Exception {
		grantStorage();
		// A refresh token the server does not know gives an error whose message is shown as sent;
		// no account is stored and the screen stays open.
		StoveFile.saveGuestInfo(1, "refresh-unknown");
		Activity activity = start(StoveUI.SUI_TERMS_GUEST);

		assertEquals("Unknown refresh token", shadowOf(waitForDialog()).getMessage().toString());
		assertTrue(logins.isEmpty());
		assertNull(Stove.getAccountInfo());
		assertFalse(activity.isFinishing());
	}
}
