/*
 * Shared SDK constants: message and status codes, orientation values, file and preference names,
 * server paths, timeouts and currency codes. Several fields are non-final statics, so any code can
 * reassign them at runtime.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {

    /**
     * Message codes run 0 to 10 without gaps; each must stay unique so the codes can be told
     * apart.
     */
    public static final int MSG_LOGIN_SUCCESS = 0;

    public static final int MSG_NEED_ACTIVATE = 1;

    public static final int MSG_LOGIN_FAIL = 2;

    public static final int MSG_ORDER_GENERATE_SUCCESS = 3;

    public static final int MSG_ORDER_GENERATE_FAIL = 4;

    public static final int MSG_PAY_SUCCESS = 5;

    public static final int MSG_PAY_FAIL = 6;
    public static final int MSG_LOGOUT = 7;
    public static final int MSG_QUIT = 8;
    public static final int MSG_NOTIFY = 9;
    public static final int MSG_ACTION = 10;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;

    /**
     * Not final, unlike the codes above, so its value can be changed after load.
     */
    public static int REQUEST_CODE_NO_BACK = 0;

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String PRITATIX_SDK_CONFIG_URL = "http://sdkconfig.example";

    public static final String PRITATIX_FILE_NAME = "data.txt";
    public static final String PRITATIX_FILE_ERROR = "error.txt";
    public static final String PRITATIX_FILE_PATH = "pritatixSdk";
    public static final String PRITATIX_PREFERENCE = "pritatixConfig";
    public static final String PRITATIX_PAY_RECORD="/terrace/notify_back!payRecord.action";
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String JS_OBJECT = "jsObject";
    /**
     * 登陆响应状态
     */
    public static final int STATUS_LOGIN_ERROR = -5;
    /**
     * 用户点击取消登陆（帐号登陆）
     */
    public static final int STATUS_LOGIN_USER_CANCLE = -6;
    /**
     * Login failure statuses occupy -1 through -6 together with the two documented above.
     */
    public static final int STATUS_LOGIN_AUTH_FAIL = -1;
    public static final int STATUS_LOGIN_AUTH_CANCLE = -2;
    public static final int STATUS_LOGIN_DATA_PARSE_EXCEPTION = -3;
    public static final int STATUS_LOGIN_RETURN_NULL = -4;

    /**
     * Status values are strings, so comparisons must use equals rather than ==.
     */
    public static String STATUS_SUCCESS = "1";
    public static String STATUS_FAIL = "2";
    public static String STATUS_NEED_ACTIVATE = "9";
    public static String STATUS = "status";
    public static String RESULT = "result";

    /**
     * HTTP result codes are strings from -1 to 8; they are non-final, so they can be reassigned.
     */
    public static String HTTP_RESULT_CANCEL = "-1";
    public static String HTTP_RESULT_FAIL = "0";
    public static String HTTP_RESULT_SUC = "1";
    public static String HTTP_RESULT_GAME = "2";
    public static String HTTP_RESULT_PHONE_IMEI = "3";
    public static String HTTP_RESULT_PWD = "4";
    public static String HTTP_RESULT_USERNAME = "5";
    public static String HTTP_RESULT_USER = "6";
    public static String HTTP_RESULT_PARAM = "7";
    //多应用组，cookie失效（踢人规则）
    public static String HTTP_RESULT_COOKIE = "8";
    /**
     * The login timeout is five times the default.
     */
    public static final int TIMEOUT_DEFAULT = 5000;
    public static final int TIMEOUT_LOGIN = 25000;
    /**
     * mobile/V4_0_0/
     */
    public static final String PAGE = "/mobile/V4_0_0/";

    /**
     * Starts as null and holds nothing until some caller assigns it.
     */
    public static String LOGIN_PARAMS;

    /**
     * Three-letter ISO 4217 currency codes.
     */
    public static String MONEY_CNY = "CNY";
    public static String MONEY_HKD = "HKD";
    public static String MONEY_TWD = "TWD";
    public static String MONEY_USD = "USD";
    public static String MONEY_EUR = "EUR";
    public static String MONEY_GBP = "GBP";
    public static String MONEY_JPY = "JPY";
}
