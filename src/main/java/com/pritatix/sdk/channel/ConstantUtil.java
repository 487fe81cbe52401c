/*
 * Holds shared constants: a log tag, a list of SDK configuration key names, and the path of the
 * phone login signature verification action.
 */
package com.pritatix.sdk.channel;

public class ConstantUtil {
    public static String TAG = "com.pritatix.sdk";
    /**
     * 校验平台提供的参数是否正确
     */
    public final static String[] PARAM_CHECKLIST = {"payUrl", "loginUrl", "accountUrl", "logUrl",
            "kernelUrl", "messageUrl", "bbsUrl", "helpUrl",
            "needActivate", "exitGame", "talkingDataAppKey", "talkingDataChannelId",
            "alipayPartner", "alipaySeller", "publicKey", "privateKey"};
    public static String PRITATIX_LOGIN_VERIFY = "/terrace/phone_login_verify!verifyLoginSign.action";
}
