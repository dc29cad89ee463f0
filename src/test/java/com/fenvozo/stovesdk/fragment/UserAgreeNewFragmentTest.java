/*
 * Tests the terms-agreement screen. It fetches the terms list from the server, draws a toggle for
 * each term in use and enables start only when all are ticked. It then sends the agreements, or
 * the join data on the join screen, and reports the login. The static helpers build term JSON and
 * find views by class under the window's decor view; GuestStartTest reuses them.
 */
package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvozo.platform.PlatformServer;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.TermModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.test.StoveTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAgreeNewFragmentTest extends StoveTestBase {

	/**
	 * term_seq is 100 plus the type, and the URL ends with the type after a %s placeholder; the
	 * detail test expects that placeholder filled with game-7, so type 2 opens .../game-7/2.
	 */
	static JSONObject term(String title, long type, String useYn) throws Exception {
		return new JSONObject().put("title", title).put("term_type", type).put("term_seq", 100 + type)
				.put("use_yn", useYn).put("term_url", "https://terms.gamehub.example/%s/" + type);
	}

	static JSONArray terms(JSONObject... terms) {
		JSONArray list = new JSONArray();
		for (JSONObject term : terms) {
			list.put(term);
		}
		return list;
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * ToggleButton is a subclass of Button, so matching the exact class skips the toggles and
	 * finds the plain start button; null means none is drawn yet.
	 */
	static Button startButton(Activity activity) {
		for (Button button : views(root(activity), Button.class)) {
			if (button.getClass() == Button.class) {
				return button;
			}
		}
		return null;
	}

	static List<ToggleButton> ticks(Activity activity) {
		return views(root(activity), ToggleButton.class);
	}

	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(root(activity), TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** Opens the screen and waits until its terms are drawn. */
	Activity openTerms(int suiNumber, int drawnTicks) {
		Activity activity = open(screen(suiNumber));
		// The list is drawn only after the server answers, and drawnTicks counts every toggle on
		// screen: three terms give 4, with the list's first row holding an extra toggle, while two
		// terms give 2.
		waitFor(() -> ticks(activity).size() == drawnTicks);
		return activity;
	}

	@Test
	public void tickingTheTermsAndStartingReportsTheLogin() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("Privacy", 2, "Y"), term("Service", 1, "Y")));
		Activity activity = openTerms(StoveUI.SUI_TERMS, 2);
		// Start stays disabled until every drawn toggle is ticked.
		assertFalse(startButton(activity).isEnabled());

		for (ToggleButton tick : ticks(activity)) {
			tick.performClick();
		}
		assertTrue(startButton(activity).isEnabled());
		startButton(activity).performClick();

		waitFor(() -> logins.size() == 1);
		assertEquals(0, logins.get(0).getCode());
		assertEquals("Success", logins.get(0).getMessage());
		assertEquals("request-1", logins.get(0).getRequestId());
		assertTrue(activity.isFinishing());
		// One agreement is sent per term, each with agreement_yn "Y".
		JSONArray sent = server.requests("/member/v1/terms/agreement").get(0).body.getJSONArray("terms_list");
		assertEquals(2, sent.length());
		assertEquals("Y", sent.getJSONObject(0).getString("agreement_yn"));
		assertEquals("Y", sent.getJSONObject(1).getString("agreement_yn"));
	}

	@Test
	public void onlyUsedTermsAreDrawnInTermTypeOrder() throws Exception {
		// A term with use_yn "N" is not drawn, so only one toggle appears.
		server.setTerms(0, "Fenvozo", terms(term("Unused", 1, "N"), term("Only", 3, "Y")));
		Activity one = openTerms(StoveUI.SUI_SMS_AGREE, 1);
		assertTrue(texts(one).contains("Only"));
		assertFalse(texts(one).contains("Unused"));
		// The terms request path starts with /member/v1/terms/1/1.6.1/ and ends with the market
		// game id and term_type 0.
		String request = server.requests("/member/v1/terms/").get(0).uri;
		assertTrue(request, request.startsWith("/member/v1/terms/1/1.6.1/"));
		assertTrue(request, request.endsWith("?market_game_id=market-7&term_type=0"));

		server.setTerms(0, "Fenvozo", terms(term("Third", 3, "Y"), term("First", 1, "Y"), term("Second", 2, "Y")));
		// Terms sent as types 3, 1 and 2 come back at adapter positions 1 to 3, sorted by type,
		// after the first row.
		Activity many = openTerms(StoveUI.SUI_TERMS, 4);
		ListView list = views(root(many), ListView.class).get(0);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("First", ((TermModel) list.getAdapter().getItem(1)).getTitle());
		assertEquals("Second", ((TermModel) list.getAdapter().getItem(2)).getTitle());
		assertEquals("Third", ((TermModel) list.getAdapter().getItem(3)).getTitle());
	}

	@Test
	public void agreeAllInTheListTicksEveryTermAndUntickingOneDisablesStart() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("A", 1, "Y"), term("B", 2, "Y"), term("C", 3, "Y")));
		Activity activity = openTerms(StoveUI.SUI_TERMS, 4);

		// The first toggle ticks every term row; unticking one disables start, and ticking it
		// again enables start at once, without idling.
		ticks(activity).get(0).performClick();
		idle();
		for (ToggleButton tick : ticks(activity)) {
			assertTrue(tick.isChecked());
		}
		assertTrue(startButton(activity).isEnabled());

		ticks(activity).get(2).performClick();
		idle();
		assertFalse(startButton(activity).isEnabled());
		ticks(activity).get(2).performClick();
		assertTrue(startButton(activity).isEnabled());
	}

	@Test
	public void agreeAllFollowsTheTermsTickedOneByOneAndARecycledRowKeepsItsDetailWord() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("A", 1, "Y"), term("B", 2, "Y"), term("C", 3, "Y")));
		Activity activity = openTerms(StoveUI.SUI_TERMS, 4);

		// Ticking the three term rows one by one also ticks the first toggle; unticking one clears
		// only the first toggle and leaves the other rows ticked.
		for (int row = 1; row <= 3; row++) {
			ticks(activity).get(row).performClick();
		}
		idle();
		assertTrue(ticks(activity).get(0).isChecked());
		ticks(activity).get(3).performClick();
		idle();
		assertFalse(ticks(activity).get(0).isChecked());
		assertTrue(ticks(activity).get(1).isChecked());
		assertTrue(ticks(activity).get(2).isChecked());

		ListView list = views(root(activity), ListView.class).get(0);
		// Row 0's view is passed as the recycled view for position 1, and the detail view with id
		// 100 must still show the agree-detail text.
		TextView detail = (TextView) list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(100);
		assertEquals(activity.getString(S.getStringId(activity, "useragree_ui_button_agreedetail")), detail.getText().toString());
	}

	@Test
	public void aRecreatedScreenDrawsItsTermsAgainAndLeavingBeforeTheyArriveEndsQuietly() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("A", 1, "Y"), term("B", 2, "Y"), term("C", 3, "Y")));
		// recreate() destroys and rebuilds the activity, and the rebuilt screen must draw its four
		// toggles again.
		StoveActivity activity = Robolectric.buildActivity(StoveActivity.class, screen(StoveUI.SUI_TERMS)).setup().recreate().get();
		waitFor(() -> ticks(activity).size() == 4);

		openAndLeaveBeforeTheAnswer(screen(StoveUI.SUI_TERMS));
		assertTrue(logins.isEmpty());
	}

	@Test
	public void aRefusedTermsListReportsAFailedLoginAndCloses() throws Exception {
		// A non-zero code with the terms list reports -1 "Fail" and closes the screen.
		server.setTerms(1, "Fenvozo", terms(term("A", 1, "Y")));
		Activity activity = open(screen(StoveUI.SUI_TERMS));

		waitFor(() -> logins.size() == 1);
		assertEquals(-1, logins.get(0).getCode());
		assertEquals("Fail", logins.get(0).getMessage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNetworkFailureShowsTheRetryDialogWhoseOkAsksAgain() throws Exception {
		// The extra path makes the terms request miss, which brings up the retry dialog; the
		// server still records the request under /gone.
		StoveURL.setServerAddress(server.address() + "/gone");
		open(screen(StoveUI.SUI_TERMS));

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, server.requests("/gone/member/v1/terms/").size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> server.requests("/gone/member/v1/terms/").size() == 2);
	}

	@Test
	public void aTermsDetailShowsItsPageAndClosingBringsTheListBackWithItsTicks() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("A", 1, "Y"), term("B", 2, "Y"), term("C", 3, "Y")));
		Activity activity = openTerms(StoveUI.SUI_TERMS, 4);
		// Row 1 is ticked, and then the detail control of child 2, term B, opens its page; closing
		// must restore the list with row 1 ticked and row 2 not.
		ticks(activity).get(1).performClick();

		ListView list = views(root(activity), ListView.class).get(0);
		list.getChildAt(2).findViewById(100).performClick();
		idle();

		assertTrue(texts(activity).contains("B"));
		WebView page = (WebView) activity.findViewById(S.getIdsId(activity, "webview"));
		assertEquals("https://terms.gamehub.example/game-7/2", shadowOf(page).getLastLoadedUrl());

		activity.findViewById(S.getIdsId(activity, "ib_close")).performClick();
		idle();
		List<ToggleButton> ticks = ticks(activity);
		assertEquals(4, ticks.size());
		assertTrue(ticks.get(1).isChecked());
		assertFalse(ticks.get(2).isChecked());
	}

	@Test
	@Config(qualifiers = "ko")
	public void inKoreanTickingThePushTermShowsTheNoticeWithCompanyAndDate() throws Exception {
		// The company name comes from the terms answer; ticking the push term shows that name,
		// today's date and the push-on string, and unticking it shows the push-off string.
		server.setTerms(0, "Fenvozo Games", terms(term("Push", 4, "Y")));
		Activity activity = openTerms(StoveUI.SUI_TERMS, 1);

		ticks(activity).get(0).performClick();

		// The date is formatted as yyyy.MM.dd to match the notice shown on screen.
		String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		String on = activity.getString(S.getStringId(activity, "useragree_alert_notice_push_on"));
		assertTrue(texts(activity).contains("Fenvozo Games " + date + "\n" + on + "."));

		ticks(activity).get(0).performClick();
		String off = activity.getString(S.getStringId(activity, "useragree_alert_notice_push_off"));
		assertTrue(texts(activity).contains("Fenvozo Games " + date + "\n" + off + "."));
	}

	@Test
	public void signUpSendsTheJoinDataWithTheAgreementsAndSignsTheMemberIn() throws Exception {
		server.setTerms(0, "Fenvozo", terms(term("Service", 1, "Y")));
		ArrayList<FbAccountInfo> facebook = new ArrayList<>();
		facebook.add(StoveGson.gson.fromJson("{\"fb_user_id\":\"fb-9\"}", FbAccountInfo.class));
		// The extras carry the join request id, credentials, join type, user info and Facebook
		// accounts into the join request.
		Activity activity = open(screen(StoveUI.SUI_TERMS_JOIN)
				.putExtra("stove_request_id", "join-1")
				.putExtra("stove_member_id", "member@gamehub.example")
				.putExtra("stove_password", "secret")
				.putExtra("stove_join_type", 2)
				.putExtra("stove_user_info", StoveGson.gson.fromJson("{\"nickname\":\"Neo\"}", UserInfo.class))
				.putParcelableArrayListExtra("stove_fb_account_info", facebook));
		waitFor(() -> ticks(activity).size() == 1);

		ticks(activity).get(0).performClick();
		startButton(activity).performClick();

		waitFor(() -> logins.size() == 1);
		assertEquals("join-1", logins.get(0).getRequestId());
		assertEquals(0, logins.get(0).getCode());
		// The join body carries each extra under its own key, plus a terms_list holding the
		// agreement.
		JSONObject join = server.requests("/member/v1/join").get(0).body;
		assertEquals("member@gamehub.example", join.getString("member_id"));
		assertEquals("secret", join.getString("password"));
		assertEquals(2, join.getInt("join_type"));
		assertEquals("Neo", join.getJSONObject("user_info").getString("nickname"));
		assertEquals("fb-9", join.getJSONArray("fb_account_list").getJSONObject(0).getString("fb_user_id"));
		assertEquals("Y", join.getJSONArray("terms_list").getJSONObject(0).getString("agreement_yn"));
		PlatformServer.Member member = server.member(Stove.getMemberNo());
		assertNotNull(member);
		assertEquals(member.accessToken, Stove.getAccessToken(activity));
		// A member join leaves no guest file behind.
		assertFalse(StoveFile.existGuestInfo());
		assertTrue(activity.isFinishing());

		// The same member id again is refused: the server's message shows and the screen stays.
		Activity again = open(screen(StoveUI.SUI_TERMS_JOIN).putExtra("stove_member_id", "member@gamehub.example")
				.putExtra("stove_password", "secret").putExtra("stove_join_type", 2));
		// This request carries only the member id, password and join type, and the server answers
		// that the same id is already taken.
		waitFor(() -> ticks(again).size() == 1);
		ticks(again).get(0).performClick();
		startButton(again).performClick();
		waitFor(() -> server.requests("/member/v1/join").size() == 2);
		assertEquals("Member ID already in use", shadowOf(waitForDialog()).getMessage().toString());
		assertEquals(1, logins.size());
		assertFalse(again.isFinishing());
	}
}
