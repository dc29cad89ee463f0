/*
 * Holds integer identifiers for the SDK's API operations and the string keys and values used in
 * their parameter objects. It has no logic; its fields are compile-time constants grouped by the
 * API they serve.
 */
package com.fenvozo.stovesdkcore;

/**
 * Fields are public static final, so their values are inlined into any code compiled against them.
 */
public class StoveAPI {
	// Base
	public static final int STOVE_API_SEND_ANALYSIS_LOG         =  -14;
	/**
	 * Base operations are numbered consecutively from 0 to 20, with the analysis log as the single
	 * negative value.
	 */
	public static final int STOVE_API_INITIALIZE                =    0;
	public static final int STOVE_API_LOGIN                     =    1;
	public static final int STOVE_API_LOGOUT                    =    2;
	public static final int STOVE_API_UNREGISTER                =    3;

	public static final int STOVE_API_LAUNCHUI                  =    4;
	public static final int STOVE_API_PURCHASE                  =    5;
	public static final int STOVE_API_CONFIGINFO                =    6;
	public static final int STOVE_API_SET_CHARACTER             =    7;
	public static final int STOVE_API_GET_PUSHINFO              =    8;
	public static final int STOVE_API_SET_PUSHINFO              =    9;
	public static final int STOVE_API_GET_GAMEACCESSTOKEN       =   10;
	public static final int STOVE_API_SHOW_QUICKMENU            =   11;
	public static final int STOVE_API_HIDE_QUICKMENU            =   12;
	public static final int STOVE_API_MESSENGER                 =   13;
	public static final int STOVE_API_ANALYSIS                  =   14;
	public static final int STOVE_API_GET_ITEMLIST              =   15;
	public static final int STOVE_API_GUEST_LOGIN               =   16;
	public static final int STOVE_API_CLOSE                     =   17;
	public static final int STOVE_API_CHANGE_USER               =   18;
	public static final int STOVE_API_RECEIVE_PUSH              =   19;
	public static final int STOVE_API_SNS_SHARE                 =   20;

	/**
	 * Lifecycle identifiers sit in a separate 9991–9995 range, so they cannot collide with the
	 * 0–20 operation numbers.
	 */
	public static final int STOVE_API_START                     = 9994;
	public static final int STOVE_API_DESTROY                   = 9993;
	public static final int STOVE_API_RESUME                    = 9992;
	public static final int STOVE_API_PAUSE                     = 9991;

	public static final int STOVE_API_STOP = 9995;
	/**
	 * The two subscription identifiers use their own 8881–8882 range, apart from both the base and
	 * lifecycle numbers.
	 */
	public static final int STOVE_API_GET_SUBSCRIBE             = 8882;
	public static final int STOVE_API_CANCEL_SUBSCRIBE          = 8881;

	// Parameter key of setcharacter
	public static final String SETCHARACTER_KEY_CHARACTER_NO    = "character_no";
	// Parameter key of initialize
	public static final String INITIALIZE_KEY_START_TYPE        = "start_type";
	/**
	 * Values for INITIALIZE_KEY_START_TYPE; only these two strings are defined here.
	 */
	public static final String START_TYPE_NORMAL                = "normal";
	public static final String START_TYPE_GUEST                 = "guest";
	// Parameter key of launchui
	public static final String LAUNCHUI_KEY_UI_NUMBER           = "ui_num";
	public static final String LAUNCHUI_KEY_POPUPNOTICE_PARAM   = "popupnotice_param";
	// launchui가 지원하는  상수 값들..
	public static final int LAUNCHUI_VALUE_CSPOLICY     =  1111;  // [고객지원약관]정책 약관을 열기.
	public static final int LAUNCHUI_VALUE_TERMSOFUSE   =  1112;  // [서비스이용]약관을 열기.
	public static final int LAUNCHUI_VALUE_PRIVACYPOLICY=  1113;  // [개인정보]약관을 열기.

	/**
	 * The UI values form three ranges: 1–18, 201–203, and the 1111–1113 terms values above. No
	 * value is repeated across them.
	 */
	public static final int LAUNCHUI_VALUE_EVENT        =     1;  // 이벤트 화면을 열기
	public static final int LAUNCHUI_VALUE_FAQ          =     2;  // 고객센터 FAQ 열기
	public static final int LAUNCHUI_VALUE_GAMENEWS     =     3;  // 게임 뉴스 열기
	public static final int LAUNCHUI_VALUE_SETTING      =     4;  // 스토브 설정 열기(로그인 이용시)
	public static final int LAUNCHUI_VALUE_INQUIRY      =     5;  // 고객센터 1:1문의 열기.
	public static final int LAUNCHUI_VALUE_COUPON       =     6;  // 쿠폰 등록 열기.(로그인 이용시)
	public static final int LAUNCHUI_VALUE_EXITPOPUP    =     7;  // 게임 종료 팝업 띄우기
	/**
	 * This and the next value go with LAUNCHUI_KEY_POPUPNOTICE_PARAM where extra popup input is
	 * needed.
	 */
	public static final int LAUNCHUI_VALUE_POPUPTNOTICE_AUTO  =    8;  // 팝업공지 띄우기(자동분기, 이벤트 or 페이스북 투데이)
	public static final int LAUNCHUI_VALUE_POPUPTNOTICE_MANUAL=    9;  // 팝업공지 띄우기(수동분기, url 직접입력)
	public static final int LAUNCHUI_VALUE_MYHOME       =    10;  // 마이 스토브로 이동
	public static final int LAUNCHUI_VALUE_REGISTER     =    11;  // 스토브 회원가입 열기(로그인 이용시)
	public static final int LAUNCHUI_VALUE_FREECHARGE   =    12;  // 스토브 무료충전소 열기(로그인 이용시)
	public static final int LAUNCHUI_VALUE_INVITE       =    13;  // 스토브 친구초대 열기(로그인 이용시)
	public static final int LAUNCHUI_VALUE_TALK         =    14;  // 스토브 대화열기
	public static final int LAUNCHUI_VALUE_QUICK_CHAT   =    15;  // 퀵챗
	public static final int LAUNCHUI_VALUE_PERM         =    16;  // 스토브 권한 설정
	public static final int LAUNCHUI_VALUE_STOVE_LOGIN  =    17;  // 스토브 로그인 열기(로그인 이용시)
	public static final int LAUNCHUI_VALUE_TARGET_PROMOTION = 18;  // 타겟 프로모션 팝업
	/**
	 * These three values follow a separate 201–203 numbering; the feed keys at the end of this
	 * class belong to the same feature area.
	 */
	public static final int LAUNCHUI_VALUE_STOVE_FEED = 201;
	public static final int LAUNCHUI_VALUE_STOVE_SCREENSHOT = 202;
	public static final int LAUNCHUI_VALUE_STOVE_INSTANCE_FEED = 203;

	// Parameter key of purchase
	public static final String PURCHASE_KEY_ITEMID              = "item_id";
	public static final String PURCHASE_KEY_NICKNAMENO          = "nickname_no";
	public static final String PURCHASE_KEY_SEND_NICKNAMENO     = "s_nickname_no";
	public static final String PURCHASE_KEY_RECEIVE_MEMBERNO    = "r_member_no";
	public static final String PURCHASE_KEY_RECEIVE_NICKNAMENO  = "r_nickname_no";
	/**
	 * The three restore keys together identify one earlier market transaction.
	 */
	public static final String PURCHASE_KEY_RESTORE_MARKET_ITEMID = "restore_itemid";
	public static final String PURCHASE_KEY_RESTORE_ORDERID = "restore_orderid";
	public static final String PURCHASE_KEY_RESTORE_REQUESTID = "restore_requestid";
	// Parameter key of analysis
	public static final String ANALYSIS_KEY_FUNNEL_CODE         = "funnel_code";
	/**
	 * Same "return_code" string that MessengerBridge.searchMember reads from server responses.
	 */
	public static final String ANALYSIS_KEY_RETURNCODE_CODE     = "return_code";
	// for Push
	public static final String PUSH_KEY_IS_ACTIVE				= "is_active";

	//for share sns
	public static final String SHARE_SNS_TYPE					= "sns_type";
	public static final String SHARE_SNS_TITLE					= "content_title";
	public static final String SHARE_SNS_DESC					= "content_description";
	public static final String SHARE_SNS_IMAGE_PATH				= "image_path";
	public static final String SHARE_SNS_IMAGE_URL				= "image_url";
	public static final String SHARE_SNS_URL					= "content_url";
	public static final String SHARE_SNS_SHARE_TYPE				= "share_type";

	// for feed
	public static final String FEED_GROUP_KEY						= "tag_group_key";
	public static final String FEED_IS_FULLSCREEN				= "is_fullscreen";
	public static final String FEED_IMAGE						= "image";
}
