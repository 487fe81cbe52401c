/*
 * Gathers static helpers that the native layer calls for locale, device, clipboard,
 * package-signature and ad-status queries, plus the thread hops used across the bridge.
 * init_with_view stores the activity, the GL surface view and a Handler in static fields that the
 * other methods read. Until it runs, runOnGLThread executes work at once on the caller,
 * runOnMainThread falls back to the AppActivity context, and the activity-based helpers do nothing
 * or return 0. Results that must be read on the UI thread, such as clipboard text, come back
 * asynchronously: the work is posted to the main thread, and its answer is queued to the GL thread
 * for a native callback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SysUtil {

    /**
     * Set only by init_with_view; while it is null, hideTitleBarAndNavigationUi does nothing and
     * hasInstalledApp returns 0.
     */
    private static Activity activity = null;
    private static String TAG = "SYSUTIL";
    /**
     * Filled by the first getSignInfoStrSplit call. The empty string that getSignInfoStr returns
     * on failure is cached as well, so a failed lookup is not retried.
     */
    private static String SignInfoStr_ = null;
    protected static GLSurfaceView sGLSurfaceView_ = null;
    /**
     * new Handler() binds to the looper of the thread that calls init_with_view, so posts land on
     * that thread. The null check keeps the first handler on later calls, while the view and the
     * activity are replaced each time.
     */
    protected static Handler sMainThreadHandler_ = null;
    public static void init_with_view(Activity _activity, GLSurfaceView view){
        sGLSurfaceView_ = view;
        if(sMainThreadHandler_ == null)
        {
            sMainThreadHandler_ = new Handler();
        }
        activity = _activity;
    }
    public static Activity getActivity() {
        return activity;
    }
    public static Context getContext() {
        return AppActivity.getContext();
    }

    public static void hideTitleBarAndNavigationUi(){
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flags need API 19 or later, where IMMERSIVE_STICKY was added; on
                        // older releases the call is skipped and the bars stay visible.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(
                                    0
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏底部导航栏
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("SDKTools", "hideTitleBarAndNavigationUi error");
                    }
                }
            });
        }
    }
    public static String getCurrentLanguage()
    {
        return Locale.getDefault().getLanguage();
    }
    public static String getCountry()
    {
        return Locale.getDefault().getCountry();
    }
    /**
     * Returns the Wi-Fi MAC address when it can be read. ANDROID_ID is used if reading the MAC
     * throws or gives the fixed 02:00:00:00:00:00 that current releases answer instead of it; a
     * null MAC is returned as null and does not trigger the fallback. The result is "" only when
     * both lookups throw.
     */
    public static String getDevicesId() {
        String phone_id = "";
        try
        {
            WifiManager wifiManager = (WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            phone_id = wifiInfo.getMacAddress();
            if ("02:00:00:00:00:00".equals(phone_id)) {
                phone_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            try {
                phone_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception ee)
            {
                ee.printStackTrace();
                phone_id = "";
            }
        }
        return phone_id;
    }
    public static void transContentToClipboard(final String content){
        try {
            // The try covers only the posting of the Runnable. An exception inside it, such as a
            // null clipboard service, is raised later on the main thread and is not caught here.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(content);
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns nothing: the text arrives later through
     * MySdkAdp.nativeOnGetContentFromClipboardResult, after hopping from the main thread to the GL
     * thread. An empty clipboard is reported as "".
     */
    public static void getContentFromClipboard(){
        try{
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    //检查是否有内容
                    final String content = (clipboardManager.getText() != null ?new StringBuffer(clipboardManager.getText()).toString() : "");
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            //调用结果
                            MySdkAdp.nativeOnGetContentFromClipboardResult(content);
                        }
                    });
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Always returns an empty string.
     */
    public static String getUniqueDeviceID(){
        return "";
    }
    public static String getsnx() {
        Context context = AppActivity.getContext();
        if(context == null) {
            return "";
        }
        try{
            // Integer.toHexString treats the hash as unsigned, so a hashCode of -1 becomes
            // "ffffffff"; the result has no sign and at most eight digits.
            return Integer.toHexString(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode());
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    public static String getMetaData(String key) {
        Context context = getContext();
        if(context == null) {
            return "";
        }
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo == null) {
                return  "";
            }
            // A package with no meta-data gives a null metaData bundle. The resulting
            // NullPointerException is swallowed by the empty catch, so every failure reads as "".
            String value = appInfo.metaData.getString(key);
            return  value == null? "": value;
        }catch (Exception e)
        {
        }
        return "";
    }
    /**
     * Opens url with whatever activity handles ACTION_VIEW. Exceptions, such as no activity
     * matching the intent, are not caught and reach the caller.
     */
    public static void hyperLink(String url)
    {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(it);
    }
    /**
     * Computes the same value as getsnx, the hex hash code of the first signature.
     */
    public static String py() {
        Context context = AppActivity.getContext();
        if(context == null) {
            return "";
        }
        try{
            return Integer.toHexString(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode());
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    public static int isVideoAdLoaded(final int type) {
        Log.v(TAG, "Fyber load VideoAd " + (PritatixSdkUtil.getInstance().isVideoAdLoaded(type) ? "true":"false") + " when type is " + type);
        // The SDK's boolean is turned into 1 or 0 for the native caller; isVideoAdInit below does
        // the same.
        return PritatixSdkUtil.getInstance().isVideoAdLoaded(type) ? 1: 0;
    }

    public static int isVideoAdInit(final int type) {
        Log.v(TAG, "Fyber init VideoAd " + (PritatixSdkUtil.getInstance().isVideoAdInit(type) ? "true":"false") + " when type is " + type);
        return PritatixSdkUtil.getInstance().isVideoAdInit(type) ? 1: 0;
    }

    public static void allVideoAdInit(){
        Log.v(TAG, "Fyber init all VideoAd");
        PritatixSdkUtil.getInstance().allVideoAdInit();
    }

    public static int hasInstalledApp(String packageName) {
        int retval = 0;
        if(activity != null){
            try{
                // getApplicationInfo throws NameNotFoundException for an unknown package, which
                // leaves retval at 0. GET_UNINSTALLED_PACKAGES also matches packages that were
                // removed with their data kept.
                activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                retval = 1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return retval;
    }

    public static String getSignInfoStrSplit(int part) {
        //分段返回签名信息
        if(SignInfoStr_ == null) {
            SignInfoStr_ = getSignInfoStr();
        }
        if(SignInfoStr_ == null) {
            return "";
        }
        if(part == 0) {
            return SignInfoStr_;
        }
        // Part n covers characters (n-1)*500 up to n*500. For a 1200-character string, part 3
        // gives 1000..1200, and part 4 starts at 1500, past the end, so it yields "". A start
        // equal to the length also yields "" through substring. A negative part gives a negative
        // start, which makes substring throw.
        int start = (part - 1) * 500;
        int end = start + 500;
        if(start > SignInfoStr_.length())
        {
            return "";
        }
        if(end > SignInfoStr_.length()) {
            end = SignInfoStr_.length();
        }
        return SignInfoStr_.substring(start, end);
    }

    public static String getSignInfoStr() {
        Context context = AppActivity.getContext();
        if(context == null) {
            return "";
        }
        try{
            Signature sig = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            // toChars renders the signature bytes as hexadecimal text, two characters per byte,
            // and getSignInfoStrSplit serves this text in 500-character parts.
            String pubKey = new String(sig.toChars());
            return pubKey;
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Decodes the bytes as one X.509 certificate and only logs its algorithm, public key, serial
     * number and subject. Nothing is returned, and a CertificateException is printed and ignored.
     */
    public static void parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            Log.v(TAG, "signName:"+cert.getSigAlgName());
            Log.v(TAG, "pubKey:"+pubKey);
            Log.v(TAG, "signNumber:"+signNumber);
            Log.v(TAG, "subjectDN:"+cert.getSubjectDN().toString());
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }
    public static String getDevInfo() {
        // HashMap fixes no key order, so model and manufacturer may appear in either order in the
        // JSON text.
        Map<String, String> map  = new HashMap<String,String>();
        map.put("model", android.os.Build.MODEL);
        map.put("manufacturer", android.os.Build.MANUFACTURER);
        String retval = new JSONObject(map).toString();
        Log.v(TAG, "devinfo: " + retval);
        return retval;
    }
    public static String getPackageResourcePath() {
        return getContext().getPackageResourcePath();
    }
    /**
     * queueEvent runs the Runnable later on the render thread. With no view stored, the Runnable
     * runs at once on whichever thread called, before this method returns.
     */
    public static void runOnGLThread(Runnable run){
        if(sGLSurfaceView_ != null) {
            sGLSurfaceView_.queueEvent(run);
        }
        else{
            Log.i("SysUtil", "runOnGLThread: call back invoked on main thread");
            run.run();
        }
    }
    /**
     * post queues the Runnable on the handler's thread; runOnUiThread runs it at once if the
     * caller is already on the UI thread and queues it otherwise. If there is neither a handler
     * nor an Activity context, the Runnable is dropped without a log.
     */
    public static void runOnMainThread(Runnable run){
        if(sMainThreadHandler_ != null) {
            sMainThreadHandler_.post(run);
        }
        else if(getContext() != null && getContext() instanceof  Activity)
        {
            ((Activity)getContext()).runOnUiThread(run);
        }
    }
    /**
     * Returns the name of the first account whose type is "com.google". It returns null when there
     * is no such account or when any exception is thrown, which the empty catch swallows.
     */
    public static String getGoogleAccount(){
        String google_account = null;
        try{
            android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(activity);
            android.accounts.Account[] accounts = accountManager.getAccounts();
            for (android.accounts.Account ac: accounts) {
                if (ac == null) {
                    continue;
                }
                if("com.google".equals(ac.type)){
                    google_account = ac.name;
                    break;
                }
            }
        }catch (Exception e){
        }
        return google_account;
    }
}
