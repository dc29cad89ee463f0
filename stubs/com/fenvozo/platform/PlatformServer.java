/*
 * Stand-in for the SDK's platform server (a sign-in service that is not to be had here): a small
 * JDK HttpServer on 127.0.0.1 at a free port, started in-process by whoever needs it (tests, the
 * example). It answers the endpoints that the SDK calls (see StoveURL) from the state it keeps and
 * what its starter gives it. Point the SDK at it with StoveURL.setServerAddress(server.address()).
 */
package com.fenvozo.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
	public static final int CODE_UNKNOWN_TOKEN = 10001;
	public static final int CODE_UNKNOWN_MEMBER = 10002;
	public static final int CODE_MEMBER_ID_IN_USE = 10003;
	public static final int CODE_BANNED = 10122;
	public static final int CODE_SLEEPING = 11239;
	public static final int EXPIRES_IN = 3600;

	private static final Pattern GAME_LIST = Pattern.compile("/member/v1/(\\d+)/gamelist");

	/** A request as it came: its path, its path with the query, its Authorization header and JSON body. */
	public static class Request {
		public final String path;
		public final String uri;
		public final String authorization;
		public final JSONObject body;

		Request(String path, String uri, String authorization, JSONObject body) {
			this.path = path;
			this.uri = uri;
			this.authorization = authorization;
			this.body = body;
		}
	}

	/** A member that joined here. */
	public static class Member {
		public final long memberNo;
		public final long nicknameNo;
		public final JSONObject join;
		public String accessToken;
		public String refreshToken;
		public boolean sleeping;
		public JSONObject banNotice;
		public JSONArray gameList = new JSONArray();

		Member(long memberNo, JSONObject join) {
			this.memberNo = memberNo;
			this.nicknameNo = memberNo + 50000;
			this.join = join;
			this.refreshToken = "refresh-" + UUID.randomUUID();
			this.accessToken = "access-" + UUID.randomUUID();
		}
	}

	private final HttpServer mServer;
	private final Map<Long, Member> mMembers = new HashMap<Long, Member>();
	private final List<Request> mRequests = new ArrayList<Request>();
	private long mNextMemberNo = 1001;

	private int mTermsReturnCode = 0;
	private String mCompanyName = "";
	private JSONArray mTermsInfoList = new JSONArray();
	private JSONObject mLoginNotice;
	private JSONObject mLoginUpdate;

	private PlatformServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 at a free port. */
	public static PlatformServer start() throws IOException {
		PlatformServer server = new PlatformServer();
		server.mServer.start();
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The address to hand to StoveURL.setServerAddress. */
	public String address() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** What the terms list answers: its return_code, company_name and terms_info_list. */
	public synchronized void setTerms(int returnCode, String companyName, JSONArray termsInfoList) {
		mTermsReturnCode = returnCode;
		mCompanyName = companyName;
		mTermsInfoList = termsInfoList;
	}

	/** A notice that every sign-in returns in notice_info (null for none). */
	public synchronized void setLoginNotice(JSONObject notice) {
		mLoginNotice = notice;
	}

	/** An update that every sign-in returns in update_info (null for none). */
	public synchronized void setLoginUpdate(JSONObject update) {
		mLoginUpdate = update;
	}

	/** Creates a member as a join would, for a starter that needs one before the SDK runs. */
	public synchronized Member createMember() {
		Member member = new Member(mNextMemberNo++, new JSONObject());
		mMembers.put(member.memberNo, member);
		return member;
	}

	public synchronized Member member(long memberNo) {
		return mMembers.get(memberNo);
	}

	/** The requests received on paths that start with the prefix, oldest first. */
	public synchronized List<Request> requests(String pathPrefix) {
		List<Request> requests = new ArrayList<Request>();
		for (Request request : mRequests) {
			if (request.path.startsWith(pathPrefix)) {
				requests.add(request);
			}
		}
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			answer = answer(exchange);
		} catch (JSONException e) {
			answer = null;
		}
		byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		JSONObject body = readBody(exchange.getRequestBody());

		mRequests.add(new Request(path, exchange.getRequestURI().toString(), authorization, body));

		if (path.startsWith("/member/v1/terms/agreement")) {
			return result(0, "Success");
		} else if (path.startsWith("/member/v1/terms/")) {
			return result(mTermsReturnCode, mTermsReturnCode == 0 ? "Success" : "Fail")
					.put("company_name", mCompanyName)
					.put("terms_info_list", mTermsInfoList);
		} else if (path.equals("/member/v1/join")) {
			String memberId = body.optString("member_id", null);
			for (Member joined : mMembers.values()) {
				if (memberId != null && memberId.equals(joined.join.optString("member_id", null))) {
					return result(CODE_MEMBER_ID_IN_USE, "Member ID already in use");
				}
			}
			Member member = new Member(mNextMemberNo++, body);
			mMembers.put(member.memberNo, member);
			return signIn(member);
		} else if (path.equals("/auth/v1/easylogin")) {
			return easyLogin(body.optString("refresh_token"));
		} else if (path.equals("/member/v1/awake")) {
			Member member = byAccessToken(authorization);
			if (member == null) {
				return result(CODE_UNKNOWN_TOKEN, "Unknown access token");
			}
			member.sleeping = false;
			return result(0, "Success");
		} else if (path.equals("/auth/v1/web/token")) {
			Member member = byAccessToken(authorization);
			if (member == null) {
				return result(CODE_UNKNOWN_TOKEN, "Unknown access token");
			}
			return result(0, "Success").put("token", "web-" + UUID.randomUUID());
		} else if (path.equals("/analysis/v1/log")) {
			return result(0, "Success");
		}

		Matcher gameList = GAME_LIST.matcher(path);
		if (gameList.matches()) {
			Member member = mMembers.get(Long.parseLong(gameList.group(1)));
			if (member == null) {
				return result(CODE_UNKNOWN_MEMBER, "Unknown member");
			}
			return result(0, "Success").put("user_game_list", member.gameList);
		}
		return null;
	}

	private JSONObject easyLogin(String refreshToken) throws JSONException {
		Member member = null;
		for (Member candidate : mMembers.values()) {
			if (candidate.refreshToken.equals(refreshToken)) {
				member = candidate;
			}
		}
		if (member == null) {
			return result(CODE_UNKNOWN_TOKEN, "Unknown refresh token");
		}
		if (member.banNotice != null) {
			return result(CODE_BANNED, "Banned account").put("notice_info", member.banNotice);
		}
		if (member.sleeping) {
			// The token lets the SDK ask for the wake.
			return result(CODE_SLEEPING, "Sleeping account").put("access_token", member.accessToken);
		}
		member.accessToken = "access-" + UUID.randomUUID();
		return signIn(member);
	}

	private JSONObject signIn(Member member) throws JSONException {
		JSONObject result = result(0, "Success")
				.put("account_info", new JSONObject().put("member_no", member.memberNo).put("nickname_no", member.nicknameNo))
				.put("access_token", member.accessToken)
				.put("refresh_token", member.refreshToken)
				.put("expires_in", EXPIRES_IN);
		if (mLoginNotice != null) {
			result.put("notice_info", mLoginNotice);
		}
		if (mLoginUpdate != null) {
			result.put("update_info", mLoginUpdate);
		}
		return result;
	}

	private Member byAccessToken(String accessToken) {
		for (Member member : mMembers.values()) {
			if (member.accessToken.equals(accessToken)) {
				return member;
			}
		}
		return null;
	}

	private static JSONObject result(int code, String message) throws JSONException {
		return new JSONObject().put("return_code", code).put("return_message", message);
	}

	private static JSONObject readBody(InputStream in) throws IOException {
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		try {
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
