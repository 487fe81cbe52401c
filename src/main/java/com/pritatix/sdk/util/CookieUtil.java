/*
 * Builds hex MD5 tokens from account, order, login and phone data. Most methods join their inputs
 * with fixed separators, many adding the current date from DateUtil, then hash with commons-codec
 * DigestUtils; the pay and order tokens instead append the PAY_COOKIE salt. Md5 is a hand-written
 * hex MD5 over default-charset bytes, and getContentBytes supplies encoded bytes to the salted
 * methods.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;

public class CookieUtil {
    /**
     * 支付时使用
     */
    public static final String PAY_COOKIE = "YOUR_PAY_COOKIE_SALT";

    public static String createPayCookie(String account,String orderId,String hash){

        // Parts are joined with no separator, so account a with order 12 yields the same input as
        // account a1 with order 2.
        String cookie_str = account + orderId + hash + PAY_COOKIE;
        // Encoded as UTF-8 through getContentBytes, so non-ASCII accounts hash the same on every
        // device.
        return DigestUtils.md5Hex(CookieUtil.getContentBytes(cookie_str, "UTF-8"));
    }
    public static String createSearchOrderCookie(String order){

        // Only the order string and the salt are hashed; no date is mixed in, so the same order
        // always gives the same token.
        String cookie_str = order+PAY_COOKIE;
        return DigestUtils.md5Hex(CookieUtil.getContentBytes(cookie_str, "UTF-8"));
    }
    /**
     * 登录信息加密
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String encryptMobileCookie(String mobile, String password) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(mobile); // 手机或邮箱
            sb.append("%");
            sb.append(password); // 登录密码
            sb.append("%");
            // Builds (mobile%password%date); the compact date makes the token change whenever
            // DateUtil's formatted string changes, so two calls agree only while that string is
            // unchanged.
            sb.append(DateUtil.getDateStrCompact(new Date())); // 时间
            sb.append(")");
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {

        }
        // Any exception leaves the empty string as the result.
        return cookie;
    }

    /**
     * 登录信息加密
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String encryptMobileCookie(String mobile, String password,String packageName) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(mobile); // 手机或邮箱
            sb.append("%");
            sb.append(password); // 登录密码
            sb.append("%");
            // Same as the two-argument form but with the package name as an extra field before the
            // date: (mobile%password%package%date).
            sb.append(packageName); //包名
            sb.append("%");
            sb.append(DateUtil.getDateStrCompact(new Date())); // 时间
            sb.append(")");
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {

        }
        return cookie;
    }

    /**
     * 加密手机
     */
    @SuppressLint("DefaultLocale")
    public static String encryptMobileCodeCookie(String mobile, String password) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(mobile); // 手机号
            sb.append("%");
            // Hashes (mobile%date) only.
            sb.append(DateUtil.getDateStrCompact(new Date())); // 时间
            sb.append(")");
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {

        }
        return cookie;
    }
    /**
     * 通用加密方式Cookie
     *
     * @param str
     *            账号或用户ID
     * @param salt
     *            盐值
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String encryptCommonCookie(String str, String salt) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            // Uses # separators and no parentheses: str 42 and salt s give 42#date#s before
            // hashing.
            sb.append(str);
            sb.append("#");
            sb.append(DateUtil.getDateStrCompact(new Date()));
            sb.append("#");
            sb.append(salt);
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {

        }
        return cookie;
    }
    /**
     * 加密
     *
     * @param mobile
     * @param date
     * @return
     */
    public static String encryptMsg(String mobile, String date) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(mobile); // 手机号
            sb.append("%");
            // The caller's date sits between the mobile and the current compact date:
            // (mobile%date%now).
            sb.append(date);
            sb.append("%");
            sb.append(DateUtil.getDateStrCompact(new Date())); // 时间
            sb.append(")");
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {
        }
        return cookie;
    }

    public static String Md5(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null plainText throws
            // NullPointerException, which the catch does not handle.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negatives get 256 added: -1 becomes 255 and prints ff.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values, e.g. 10 prints as 0a, keeping two characters per byte
                // and 32 in total.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {

        }
        // Empty if MD5 is unavailable.
        return re_md5;
    }
    public static byte[] getContentBytes(String content, String charset) {
        // A null or empty charset falls back to the platform default.
        if (charset == null || "".equals(charset)) {
            return content.getBytes();
        }
        try {
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes an unchecked RuntimeException naming the charset.
            throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:"
                    + charset);
        }
    }
    @SuppressLint("DefaultLocale")
    public static String encryptLoginCookie(String mobile, String password,String url) {
        String cookie = "";
        try {
            StringBuffer sb = new StringBuffer();
            // Builds (mobile%password%url) with no date, so the same inputs always give the same
            // token.
            sb.append("(");
            sb.append(mobile); // 手机或邮箱
            sb.append("%");
            sb.append(password); // 登录密码
            sb.append("%");
            sb.append(url);
            sb.append(")");
            cookie = DigestUtils.md5Hex(sb.toString()).toLowerCase();
        } catch (Exception e) {

        }
        return cookie;
    }
}
