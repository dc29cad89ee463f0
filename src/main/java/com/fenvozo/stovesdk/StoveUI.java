/*
 * Names screen and share codes as int constants, plus one string constant, SUI_NUMBER, whose text
 * differs from its name. Every code is distinct, but the codes are not declared in numeric order:
 * 0 to 26 and 30 form the main run, 98 and 99 sit after it, and 200 to 202 appear in the middle of
 * the declarations.
 */
package com.fenvozo.stovesdk;

/**
 * SUI number constants.
 */
public class StoveUI {
    /**
     * The only String constant in the class; every other member is an int code.
     */
    public static final String SUI_NUMBER = "PalmpleUI_Number";

    /**
     * Codes 0 to 19 run without gaps, one per constant.
     */
    public static final int SUI_START = 0;

    public static final int SUI_TERMS = 1;

    public static final int SUI_TERMS_DETAIL = 2;

    public static final int SUI_LOGIN = 3;

    public static final int SUI_JOIN = 4;

    public static final int SUI_BAN = 5;

    public static final int SUI_NOTICE = 6;

    public static final int SUI_UPDATE = 7;

    public static final int SUI_FIND_PASSWORD = 8;

    public static final int SUI_PURCHASE_GOOGLE = 9;

    public static final int SUI_PURCHASE_NSTORE = 10;

    public static final int SUI_PURCHASE_TSTORE = 11;

    public static final int SUI_MYRING = 12;

    public static final int SUI_LAUNCHUI = 13;

    public static final int SUI_SETTING = 14;

    public static final int SUI_ACCOUNT_MANAGEMENT = 15;

    public static final int SUI_RESET_PASSWORD = 16;

    public static final int SUI_TERMS_IN_SETTING = 17;

    public static final int SUI_SMALL_WEBVIEW = 18;

    public static final int SUI_MYRING_FRIEND = 19;

//------------------------------------------------------------------------------------------------------------------

    public static final int SUI_SNS_SHARE_GOOGLE_URL = 200;
    /**
     * The share codes start at 200, well clear of every other code here, so a range check can tell
     * them apart.
     */
    public static final int SUI_SNS_SHARE_FACEBOOK_URL = 201;
    public static final int SUI_SNS_SHARE_FACEBOOK_IMG = 202;

//------------------------------------------------------------------------------------------------------------------
    public static final int SUI_SMS_AGREE = 20;
    /**
     * 20 and 21 continue directly from 19, even though the share codes are declared between them.
     */
    public static final int SUI_SMS_AGREE_GUEST = 21;
//------------------------------------------------------------------------------------------------------------------

//------------------------------------------------------------------------------------------------------------------
    public static final int SUI_TERMS_GUEST = 22;
    public static final int SUI_GAME_AGREE = 23;
//------------------------------------------------------------------------------------------------------------------

//------------------------------------------------------------------------------------------------------------------
    public static final int SUI_TERMS_SNS = 24;

    /**
     * 22 to 26 close the gapless run; no constant uses 27 to 29.
     */
    public static final int SUI_TERMS_JOIN = 25;

    public static final int SUI_CHANGE_PWD = 26;
//------------------------------------------------------------------------------------------------------------------

//------------------------------------------------------------------------------------------------------------------

    public static final int SUI_UNREGISTER_CANCEL = 30;

//------------------------------------------------------------------------------------------------------------------

    public static final int SUI_PERMISSION = 98;
    /**
     * 98 and 99 are the highest codes below the share range; no constant uses 31 to 97.
     */
    public static final int SUI_SLEEP = 99;
//------------------------------------------------------------------------------------------------------------------
}
