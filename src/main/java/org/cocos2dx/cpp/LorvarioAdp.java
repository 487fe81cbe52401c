/*
 * Bridges calls from the native game layer to the PritatixSdkUtil singleton and routes its answers
 * back. Each static entry point copies its arguments into a Runnable posted through
 * SysUtil.runOnMainThread, so it returns before any SDK work runs and reports nothing directly.
 * Every SDK call receives the one shared callback object. Its three methods each pass a result
 * string to the matching nativeOn...Result call, tagged with the JNI-style class name from
 * getMyClassName. callCommon carries many further operations in one JSON string, whose integer
 * "action" field picks the branch.
 */
package org.cocos2dx.cpp;

import org.json.JSONObject;

/**
 * Adapter that forwards native requests to PritatixSdkUtil on the main thread. SDK results come
 * back to native code on the GL thread through the shared callback.
 */
public class LorvarioAdp extends MySdkAdp{
    /**
     * Lazily created single instance; LorvarioAdp declares no instance fields, and getMyClassName
     * reads this object only for its runtime class name.
     */
    private static LorvarioAdp singletone_ = null;
    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static LorvarioAdp getInstance()
    {
        if( singletone_ == null)
        {
            singletone_ = new LorvarioAdp();
        }
        return singletone_;
    }
    /**
     * Shared by bind, login, logout, pay and the callCommon branches that take a callback, so all
     * their results pass through these three methods. Each copies the incoming string into a
     * Runnable before forwarding it. The status argument is always 0, so any outcome information
     * travels only inside data.
     */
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
                    nativeOnLoginResult(getMyClassName(),0, data);
                }
            });
        }

        /**
         * 支付回调
         */
        @Override
        public void payCallback(final String data) {
            // Unlike the login and common callbacks, the payment result is forwarded without being
            // logged first.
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
        return getInstance().getClass().getName().replace('.','/');
    }
    /**
     * Asks the SDK to connect; the flag is final so the deferred Runnable can still read it after
     * bind has returned.
     */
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

    /**
     * sPay is logged and handed to the SDK unchanged; nothing here parses or checks it.
     */
    public static void pay(final String sPay) {
        MyLog.i("LorvarioAdp try to pay: " + sPay);
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PritatixSdkUtil.getInstance().pay(sPay,callback);
            }
        });
    }

    public static void callCommon(final String info) {
        MyLog.i("callCommon android:"+info);

        // Parsing happens inside the Runnable. A malformed string, or a missing or non-integer
        // action field, throws there and is caught at the bottom, where it is only printed and the
        // caller never learns of it. For example "{}" makes getInt throw, and nothing is
        // dispatched.
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jo = new JSONObject(info);
                    int action = jo.getInt("action");
                    // Action values that match no case fall to the empty default and are ignored.
                    switch(action){
                        case PritatixSdkUtil.COMMON_ACTION_EVENT_LOG_SDK_INIT:
                            // The Kochava setup runs before the Pritatix SDK is initialized, and
                            // the same info string is passed to it.
                            PritatixSdkUtil.getInstance().initKochavaSDK(info);
                            PritatixSdkUtil.getInstance().initPritatixSDK();
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_VEDIO_AD:
                            // This branch gets the parsed object rather than the raw text. It, the
                            // product-list branch and the social branch are the only ones that
                            // receive the callback; all others get just info or no argument.
                            PritatixSdkUtil.getInstance().requestVedioAd(jo,callback);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_GOOGLE_PRODUCTS_READ:
                            PritatixSdkUtil.getInstance().readProductList(callback);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_USE_DIAMOND:
                            // Logging branches receive the whole original JSON text, action field
                            // included, and read their own fields from it.
                            PritatixSdkUtil.getInstance().logUseDiamonds(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_COMPLETED_NEW_PLAYER_COURSE:
                            PritatixSdkUtil.getInstance().logCompletedNewPlayerCourse(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_GOOGLE_TROPHY_RANK:
                            PritatixSdkUtil.getInstance().googleTrophyRankChange(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_FULL_SCREEN:
                            // Branches with no argument ignore everything in the JSON except the
                            // action.
                            PritatixSdkUtil.getInstance().hideTitleBarAndNavigationUi();
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_GOOGLE_PLAY_APP_REVIEW:
                            PritatixSdkUtil.getInstance().appReview();
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_GOOGLE_PLAY_APP_ARCHIEVEMENT:
                            PritatixSdkUtil.getInstance().showAchievements();
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_SOCIAL:
                            PritatixSdkUtil.getInstance().startSocail(info,callback);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_FEEDBACK:
                            PritatixSdkUtil.getInstance().startFeedbackFAQ(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_SHARE_SDK_INIT:
                            PritatixSdkUtil.getInstance().initShareSDK(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_EVENT_LOG:
                            PritatixSdkUtil.getInstance().startEventLog(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_LOGIN:
                            PritatixSdkUtil.getInstance().logLogin(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_SECOND_DAY_PLAY:
                            PritatixSdkUtil.getInstance().logSecondDayPlay(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_REGISTER_LOGIN_CREATEROLE:
                            // This one action records two events from the same info, registration
                            // first and then login.
                            PritatixSdkUtil.getInstance().logRegister(info);
                            PritatixSdkUtil.getInstance().logLogin(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_PAY_CREATE:
                            PritatixSdkUtil.getInstance().logPayCreate(info);
                            break;
                        case PritatixSdkUtil.COMMON_ACTION_LOG_PAY_SUCCESS:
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
