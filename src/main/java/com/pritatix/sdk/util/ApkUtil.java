/*
 * Reads facts about the running app from PackageManager: hex digests of its first signing
 * certificate, the size and MD5 of its installed APK file, and its version name and code. Each
 * method looks up its own package by the context's package name, and the file-based methods find
 * the APK path by scanning the installed-application list. Most methods catch failures and return
 * a fallback value that differs per method; getApkSize has no catch, so its exceptions reach the
 * caller.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class ApkUtil {
	/**
	 * 得到APP的签名并对其进行MD5加密
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getApkSign(Context context) {
		String appSign = "";
		String formatedSign = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signer is hashed; an empty signature array throws here and ends in
			// the catch, giving an empty string.
			Signature sign = signs[0];
			md.update(sign.toByteArray());
			byte[] bt = md.digest();
			appSign = StringUtil.toHexString(bt);
			formatedSign = appSign;
			// The hex is lower-cased so callers get one fixed case whatever StringUtil emits.
			if(appSign!=null){
				formatedSign = appSign.toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			formatedSign = "";
		}
		return formatedSign;
	}

    /**
     * 获得apk文件签名（sha1）
     * @param context
     * @return
     */
	public static String getApkSHA1(Context context) {
		MessageDigest md = null;
		String sha1 = null;
		try {
			md = MessageDigest.getInstance("SHA1");
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			md.update(sign.toByteArray());
			byte[] bt = md.digest();
			// Unlike getApkSign, the hex keeps StringUtil's case, and a failure leaves null rather
			// than an empty string.
			sha1 = StringUtil.toHexString(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sha1;
	}

    /**
     * 获得当前包大小
     * @param context
     * @return
     */
	public static int getApkSize(Context context){
		int size = 0;
		List<ApplicationInfo> appList =context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		String currentPn = context.getPackageName();
		String dir = null;
		// Linear scan for the entry whose packageName equals our own; if none matches, size stays
		// 0.
		for(int i=0; i < appList.size(); i++){
			ApplicationInfo ai = appList.get(i);
			if(ai.packageName.equals(currentPn)){
				dir = ai.publicSourceDir;
				File file = new File(dir);
				// The long length is narrowed to int, so a file over Integer.MAX_VALUE bytes would
				// wrap.
				size = (int) file.length();
				break;
			}
		}
		return size;
	}
	/**
	 * 得到APK文件的签名
	 *
	 * @param context
	 * @return String MD5
	 */
	public static String getApkFileSign(Context context) {
		String md5Value = "";
		String fileSign = "";
		try {
			List<ApplicationInfo> appList =context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			String currentPn = context.getPackageName();
			String dir = null;
			for(int i=0; i < appList.size(); i++){
				ApplicationInfo ai = appList.get(i);
				if(ai.packageName.equals(currentPn)){
					dir = ai.publicSourceDir;
					File file = new File(dir);
					// Hashes the APK file contents, not the signing certificate as getApkSign
					// does.
					md5Value = MD5Util.getMD5(file);
					break;
				}
			}
			// With no matching package md5Value is still empty, so the result is empty; any
			// exception also leaves the empty default.
			fileSign = md5Value.toLowerCase();
		} catch (Exception e) {
		}
		return fileSign;
	}


    /**
     * 得到APP版本号(.+版本号)
     *
     * @param context
     * @return
     */
    public static String getApkVersion(Context context) {
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // E.g. versionName 2.1 and versionCode 7 give 2.1.7; a lookup failure returns the
            // empty string.
            version = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

	public static String getVersionName(Context context){
		String version ="";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getVersionCode(Context context){
		// -1 marks a failed lookup.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
