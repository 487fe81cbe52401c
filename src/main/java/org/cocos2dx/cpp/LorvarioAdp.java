package org.cocos2dx.cpp;

import org.json.JSONObject;

/**
 * Adapter that forwards native requests to PritatixSdkUtil on the main thread. SDK results come
 * back to native code on the GL thread through the shared callback.
 */
public class LorvarioAdp extends MySdkAdp{
    /**
     * Lazy singleton without synchronization. Concurrent first calls can create more than one
     * instance.
     */
    private static LorvarioAdp singletone_ = null;
    public static LorvarioAdp getInstance()
    {
        if( singletone_ == null)
        {
            singletone_ = new LorvarioAdp();
        }
        return singletone_;
    }
    public static IGameCallback callback = new IGameCallback() {

        /**
         * 登录回调
         */
        @Override
        public void loginCallback(final String data) {
            MyLog.i("登录回调:" + data);
            SysUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The native side identifies the adapter by its slash-separated class name, so
                    // a subclass would report its own name.
                    nativeOnLoginResult(getMyClassName(),0, data);
                }
            });
        }

        /**
         * 支付回调
         */
        @Override
        public void payCallback(final String data) {
            SysUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPayResult(getMyClassName(),0, data);
                }
            });
        }

        /**
         * 通用回调
         */
        @Override
        public void commonCallback(final String data) {
            MyLog.i("commonCallback回调:" + data);
            SysUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnCommonResult(getMyClassName(),0, data);
                }
            });
        }

    };
    /**
     * Turns the class name into JNI path form, for example "org.cocos2dx.cpp.LorvarioAdp" becomes
     * "org/cocos2dx/cpp/LorvarioAdp".
     */
    public static String getMyClassName(){
        Class c = getInstance().getClass();
        return c.getName().replace('.','/');
    }
    public static void bind(final boolean bAutoLogin) {
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PritatixSdkUtil.getInstance().connect(bAutoLogin, callback);
            }
        });
    }
    public static void login() {
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PritatixSdkUtil.getInstance().login(callback);
            }
        });
    }
    public static void logout() {
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PritatixSdkUtil.getInstance().logout(callback);
            }
        });
    }

    public static void pay(final String sPay) {
        MyLog.i("LorvarioAdp try to pay: " + sPay);
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PritatixSdkUtil.getInstance().pay(sPay,callback);
            }
        });
    }

    /**
     * info must be a JSON object with an integer "action" field. Invalid JSON or a missing action
     * is caught and only logged, and unknown actions are ignored. Most handlers receive the raw
     * string, not the parsed object.
     */
    public static void callCommon(final String info) {
        MyLog.i("callCommon android:"+info);

        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jo = new JSONObject(info);
                    int action = jo.getInt("action");
                    switch(action){
                        case 48:
                            // The Kochava setup runs before the Pritatix SDK is initialized, and
                            // the same info string is passed to it.
                            PritatixSdkUtil.getInstance().initKochavaSDK(info);
                            PritatixSdkUtil.getInstance().initPritatixSDK();
                            break;
                        case 32:
                            PritatixSdkUtil.getInstance().requestVedioAd(jo,callback);
                            break;
                        case 35:
                            PritatixSdkUtil.getInstance().readProductList(callback);
                            break;
                        case 14:
                            PritatixSdkUtil.getInstance().logUseDiamonds(info);
                            break;
                        case 21:
                            PritatixSdkUtil.getInstance().logCompletedNewPlayerCourse(info);
                            break;
                        case 31:
                            PritatixSdkUtil.getInstance().googleTrophyRankChange(info);
                            break;
                        case 1001:
                            PritatixSdkUtil.getInstance().hideTitleBarAndNavigationUi();
                            break;
                        case 33:
                            PritatixSdkUtil.getInstance().appReview();
                            break;
                        case 34:
                            PritatixSdkUtil.getInstance().showAchievements();
                            break;
                        case 41:
                            PritatixSdkUtil.getInstance().startSocail(info,callback);
                            break;
                        case 101:
                            PritatixSdkUtil.getInstance().startFeedbackFAQ(info);
                            break;
                        case 51:
                            PritatixSdkUtil.getInstance().initShareSDK(info);
                            break;
                        case 47:
                            PritatixSdkUtil.getInstance().startEventLog(info);
                            break;
                        case 11:
                            PritatixSdkUtil.getInstance().logLogin(info);
                            break;
                        case 15:
                            PritatixSdkUtil.getInstance().logSecondDayPlay(info);
                            break;
                        case 19:
                            // Registration is logged and then also counted as a login.
                            PritatixSdkUtil.getInstance().logRegister(info);
                            PritatixSdkUtil.getInstance().logLogin(info);
                            break;
                        case 12:
                            PritatixSdkUtil.getInstance().logPayCreate(info);
                            break;
                        case 13:
                            PritatixSdkUtil.getInstance().logPaySuccess(info);
                            break;
                        default:
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
