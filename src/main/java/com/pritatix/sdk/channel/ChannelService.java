/*
 * Routes account, payment, report and lifecycle calls to one active channel SDK object, chosen
 * from a map of channel instances built by reflection. The constructor keeps the trimmed channel
 * names and registers as an observer. When the observable notifies, update() creates and
 * initializes each channel and stores it under its capitalized name; the last one created becomes
 * active. Channels that report fast login share one lazily loaded lite service, which receives the
 * whole map and handles fast login, logout, binding checks and the help page. Until update() has
 * run there is no active channel, so most calls do nothing.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.IPritatixLite;
import com.pritatix.sdk.object.ActivateObject;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ChannelService extends BaseService implements Observer {

    /**
     * The active channel that most methods delegate to. It stays null until update() creates a
     * channel, and it is replaced by setChannel, pay, connect and disconnect; an unknown name
     * makes it null, which turns the delegating calls into no-ops.
     */
    private ChannelSdkBase mChannelSdkBase = null;
    /**
     * Keys are capitalized names such as "Xiaomi", produced by the same first-upper, rest-lower
     * rule that setChannel, connect, disconnect and getChannelExtInfo apply before lookup.
     */
    private Map<String, ChannelSdkBase> mChannelMap = null;
    /**
     * Created at most once in update(), and only when some channel reports fast login; while it is
     * null, register, findPwd, pritatixLogin, helper and connect do nothing.
     */
    private IPritatixLite mPritatixServiceLite;
    private List<String> mChannels = null;
    private CallBackService mCallBackService;

    /**
     * Each name is trimmed and blank ones are skipped, so {" xiaomi ", " "} keeps only "xiaomi"; a
     * null array leaves the list empty, but every element must be non-null because trim() is
     * called on it.
     */
    public ChannelService(String[] channelNames, Observable observable, CallBackService callBackService) {
        mChannels = new ArrayList<>();

        if (channelNames != null) {
            for (String sChannelName : channelNames) {
                if (!TextUtils.isEmpty(sChannelName.trim())) {
                    mChannels.add(sChannelName.trim());
                }
            }
        }
        // Channel instances exist only after this observable notifies and update() runs;
        // `observable` must be non-null.
        observable.addObserver(this);
        this.mCallBackService = callBackService;
        mChannelMap = new HashMap<>();
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback mIPritaTixCallback) {
        super.initSDK(activity, mIPritaTixCallback);
    }

    @Override
    public void setChannel(String channelName) {
        // Turns "xIAOMI" into "Xiaomi" to match the map keys; the name must be non-empty for
        // substring(0, 1), and a name with no entry leaves no active channel.
        channelName = channelName.substring(0, 1).toUpperCase()
                + channelName.substring(1).toLowerCase();

        mChannelSdkBase = mChannelMap.get(channelName);
    }

    public void resetChannelContext(ChannelSdkBase sdk) {
        sdk.changeContext(mActivity);
    }

    /**
     * Unlike setChannel, this does no case normalization, so the caller must pass the capitalized
     * key.
     */
    public ChannelSdkBase getChannel(String channelName) {
        return mChannelMap.get(channelName);
    }

    @Override
    public void update(Observable observable, Object data) {

        // One try wraps the whole loop: an exception from init() or from loading the lite service
        // stops the remaining channels from being created, while channels already stored stay in
        // the map.
        try {
            for (String sChannelName : mChannels) {
                sChannelName = sChannelName.substring(0, 1).toUpperCase()
                        + sChannelName.substring(1).toLowerCase();

                // A null result means the class could not be loaded or constructed; that channel
                // is then skipped and the loop continues.
                ChannelSdkBase channelSdk = createChannelInstance(sChannelName);

                if (channelSdk != null) {
                    // Both callbacks are attached before init() runs, and the channel is stored
                    // only after init() returns.
                    channelSdk.setCallBackService(mCallBackService);
                    channelSdk.setPritaTixCallback(mIPritaTixCallback);
                    channelSdk.init();
                    mChannelMap.put(sChannelName, channelSdk);
                    // Each created channel becomes active in turn, so with names {"a", "b"} both
                    // load and "B" ends up active.
                    mChannelSdkBase = channelSdk;

                    if (mChannelSdkBase.isFastLogin()) {
                        // The null check keeps a single lite instance shared by every fast-login
                        // channel.
                        if (mPritatixServiceLite == null) {
                            // 只实例化一次
                            Class<?> cls = Class.forName("com.pritatix.sdk.channel.pritatix.PritatixServiceLite");
                            // The class is loaded by name through its no-argument constructor and
                            // is initialized with the current Activity and both callbacks.
                            mPritatixServiceLite = (IPritatixLite) cls.newInstance();
                            mPritatixServiceLite.init(mActivity, mIPritaTixCallback, mCallBackService);
                        }

                        // Each fast-login channel gets the shared lite service's handler.
                        mChannelSdkBase.setHandler(mPritatixServiceLite.getHandler());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //当连接渠道时，实例传递给LeitingLite
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.setChannelMap(mChannelMap);
        }
    }

    /**
     * 通过类名动态创建不同平台的sdk入口
     *
     * @param name
     * @return
     */
    private ChannelSdkBase createChannelInstance(String name) {
        // For example, the name "Xiaomi" loads com.pritatix.sdk.channel.xiaomi.XiaomiSdkUser, which
        // must have a constructor taking (Activity, String).
        String sdkClassName = "com.pritatix.sdk.channel."
                + name.toLowerCase() + "." + name + "SdkUser";
        ChannelSdkBase sdk = null;
        try {
            // Any reflection failure, such as a missing class or a missing (Activity, String)
            // constructor, is caught here and turns into a null return.
            sdk = (ChannelSdkBase) Class.forName(sdkClassName)
                    .getConstructor(Activity.class, String.class)
                    .newInstance(mActivity, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdk;
    }

    @Override
    public void login(IPritaTixCallback mIPritaTixCallback) {
        //如果该登录接口，接入者在调用时传入回调即可更新回调对象，否则在init时传入有效的回调对象
        if (null != mIPritaTixCallback) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        //判断接入的平台，如果该service未实例化，则无法正常调用，统一在此处拦截
        if (null != mChannelSdkBase) {
            //非极速版本登录需弹出等待框提示用户
            if (!mChannelSdkBase.isFastLogin()) {
                // Cancelling the wait dialog reports a login failure with the cancel status code
                // through the active channel.
                ProgressUtil.show(mActivity, ResUtil.getString(mActivity, "lt_hint_text"),
                        ResUtil.getString(mActivity, "lt_wait_login_msg"),
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                String code = String.valueOf(BaseConstantUtil.STATUS_LOGIN_AUTH_CANCLE);
                                String msg = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                                // The field is read when the user cancels, not when the dialog
                                // opens, so the failure goes to whichever channel is active at
                                // that moment.
                                mChannelSdkBase.loginFailNotify(code, msg);
                            }
                        });
                // The action is set to login before the channel login starts.
                mChannelSdkBase.mAction = ChannelSdkBase.LOGIN_ACTION;
                mChannelSdkBase.doSdkLogin(mIPritaTixCallback);
            } else { //如果平台需要通过极速登录接口登录
                // Fast-login channels were paired with the lite service in update(), which created
                // it for them.
                mPritatixServiceLite.fastLogin();
            }
        }
    }

    @Override
    public void pritatixLogin(IPritaTixCallback mIPritaTixCallback) {
        //如果该登录接口，接入者在调用时传入回调即可更新回调对象，否则在init时传入有效的回调对象
        if (null != mIPritaTixCallback) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        // The callback may be stored even when no lite service exists and nothing else happens.
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.pritatixLogin();
        }
    }

    @Override
    public void register(IPritaTixCallback mIPritaTixCallback) {
        if (null != mPritatixServiceLite) {
            // Opens the lite service's screen named "register"; the callback argument is not used.
            mPritatixServiceLite.openSdkActivity("register");
        }
    }

    @Override
    public void findPwd(IPritaTixCallback mIPritaTixCallback) {
        if (null != mPritatixServiceLite) {
            mPritatixServiceLite.openSdkActivity("findPwd");
        }
    }

    @Override
    public void qqLogin(IPritaTixCallback mIPritaTixCallback) {
        // Unlike login(), this neither stores the callback argument nor sets mAction before
        // starting the channel's QQ login.
        if (null != mChannelSdkBase) {
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, "lt_hint_text"),
                    ResUtil.getString(mActivity, "lt_wait_login_msg"),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String code = String.valueOf(BaseConstantUtil.STATUS_LOGIN_AUTH_CANCLE);
                            String msg = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                            mChannelSdkBase.loginFailNotify(code, msg);
                        }
                    });
            mChannelSdkBase.doSdkQqLogin(mIPritaTixCallback);
        }
    }

    @Override
    public void wxLogin(IPritaTixCallback mIPritaTixCallback) {
        // Same flow as qqLogin, but it starts the channel's WeChat login.
        if (null != mChannelSdkBase) {
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, "lt_hint_text"),
                    ResUtil.getString(mActivity, "lt_wait_login_msg"),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String code = String.valueOf(BaseConstantUtil.STATUS_LOGIN_AUTH_CANCLE);
                            String msg = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                            mChannelSdkBase.loginFailNotify(code, msg);
                        }
                    });
            mChannelSdkBase.doSdkWxLogin(mIPritaTixCallback);
        }
    }

    @Override
    public void pay(String payInfo, IPritaTixCallback mIPritaTixCallback) {
        //如果该支付接口，接入者在调用时传入回调即可更新回调对象，否则在init时传入有效的回调对象
        if (null != mIPritaTixCallback) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        if (null != mChannelSdkBase) {
            // A non-empty pay proxy name makes the channel stored under that key the active one
            // for this and all later calls; the name is used as is, so it must match a key
            // exactly, such as "Xiaomi".
            String payChannel = mChannelSdkBase.getPayProxy();
            if (!TextUtils.isEmpty(payChannel)) {
                mChannelSdkBase = mChannelMap.get(payChannel);
            }
            mChannelSdkBase.doSdkPay(payInfo, mIPritaTixCallback);
        }
    }

    @Override
    public boolean logout(IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            //极速版退出
            if (mChannelSdkBase.isFastLogin()) {
                // For fast-login channels, logout waits for the user: the positive button logs out
                // through the lite service, and the negative button only closes the dialog.
                CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                dialog.setTitle(ResUtil.getString(mActivity, "lt_logout_text"));
                dialog.setMessage(ResUtil.getString(mActivity, "lt_logout_msg"));
                // 设置肯定按钮
                dialog.setPositiveButton(ResUtil.getString(mActivity, "lt_logout_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        if (null != mPritatixServiceLite) {
                            mPritatixServiceLite.logout();
                        }
                    }
                });
                // 设置否定按钮
                dialog.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                    }
                });
                // 创建对话框
                dialog.create().show();
            } else {
                mChannelSdkBase.doSdkLogout(mIPritaTixCallback);
            }
        }
        // Returns true in every case, including when there is no active channel or the user
        // cancels.
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.doSdkQuit(mIPritaTixCallback);
        }
        return true;
    }

    @Override
    public void switchAccount(IPritaTixCallback mIPritaTixCallback) {
        // The callback is stored only while a channel is active, and the channel receives the
        // argument, which may be null.
        if (null != mChannelSdkBase) {
            if (null != mIPritaTixCallback) {
                this.mIPritaTixCallback = mIPritaTixCallback;
            }
            mChannelSdkBase.doSdkSwitchAccount(mIPritaTixCallback);
        }
    }

    @Override
    public void bindAccount(IPritaTixCallback mIPritaTixCallback) {
        //如果该绑定账号接口，接入者在调用时传入回调即可更新回调对象，否则在init时传入有效的回调对象
        if (null != mIPritaTixCallback) {
            this.mIPritaTixCallback = mIPritaTixCallback;
        }
        // Needs both the active channel and the lite service; when the lite service has no
        // logged-in user, a toast is shown instead of binding.
        if (null != mChannelSdkBase && null != mPritatixServiceLite) {
            if (null == mPritatixServiceLite.getLoginUser()) {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"), Toast.LENGTH_LONG).show();
            } else {
                // If the channel already has its own login user, the lite service checks whether
                // that account is bound, using the game, cid and channel type; otherwise the
                // channel runs its own bind flow.
                UserBean bindBean = mChannelSdkBase.getLoginUser();
                if (null != bindBean) {
                    UserBean bindCheckUser = new UserBean();
                    bindCheckUser.setGame(mGame);
                    bindCheckUser.setCid(bindBean.getCid());
                    bindCheckUser.setChannelType(bindBean.getChannelType());
                    mPritatixServiceLite.checkChannelBindStatus(bindCheckUser);
                } else {
                    mChannelSdkBase.doSdkBindAccount(mIPritaTixCallback);
                }
            }
        }
    }

    @Override
    public void unbindAccount(IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.doSdkUnbindAccount(mIPritaTixCallback);
        }
    }

    @Override
    public void onResume() {
        // Lifecycle events reach only the active channel, not every channel in the map.
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onRestart();
        }
    }

    @Override
    public void onStop() {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onStop();
        }
    }

    @Override
    public void onStart() {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result before the active channel sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mChannelSdkBase) {
            mChannelSdkBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void activate(IPritaTixCallback mIPritaTixCallback) {
        // Opens the activation page through openSDKActivity, which does nothing when no channel is
        // active.
        String objectName = ActivateObject.class.getName();
        String pageName = "Activation_code.html";
        //调用打开激活页面方法
        openSDKActivity(objectName, pageName);
    }

    @Override
    public void loginReport(String result, IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.loginReport(result);
        }
    }

    @Override
    public void createRoleReport(String result, IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.createRoleReport(result);
        }
    }

    @Override
    public void levelUpReport(String result, IPritaTixCallback mIPritaTixCallback) {
        if (null != mChannelSdkBase) {
            mChannelSdkBase.levelUpReport(result);
        }
    }

    /**
     * 打开SDK内的web页面
     *
     * @param fileName
     */
    private void openSDKActivity(String objectName, String fileName) {
        // The page URL is the account URL, then BaseConstantUtil.PAGE, then the file name; without
        // a logged-in channel user an empty UserBean is sent.
        if (null != mChannelSdkBase) {
            UserBean user = mChannelSdkBase.getLoginUser();
            StringBuffer accountUrl = new StringBuffer(SdkConfigUtil.getSdkConfig().getAccountUrl());
            String webUrl = accountUrl.append(BaseConstantUtil.PAGE)
                    .append(fileName)
                    .toString();

            if (null == user) {
                user = new UserBean();
            }

            // sid and cookie are filled from userId and token before the user is serialized as the
            // page parameters.
            user.setSid(user.getUserId());
            user.setCookie(user.getToken());

            String params = user.objToStr();
            openSDKActivity(objectName, webUrl, params);
        }
    }

    /**
     * 登录通知处理
     */
    @Override
    public void loginNotify(String userJson) {
        // A JSON parse exception is caught and leaves user null, which is reported as a
        // data-format login failure.
        if (null != mChannelSdkBase) {
            UserBean user = null;
            try {
                user = new Gson().fromJson(userJson, UserBean.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (null == user) {
                mChannelSdkBase.loginFailNotify(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION, ResUtil.getString(mActivity, "lt_data_format_msg"));
            } else {
                // Only token, status and userId are passed on to the channel's success
                // notification.
                Bundle data = new Bundle();
                data.putString("token", user.getToken());
                data.putString("status", user.getStatus());
                data.putString("userId", user.getUserId());
                mChannelSdkBase.loginSuccessNotify(data);
            }
        }
    }

    @Override
    public void helper(String gameRoleLevel, String gameRoleName, String gameZone, IPritaTixCallback mIPritaTixCallback) {
        // Requires the lite service and a logged-in lite user; otherwise a toast is shown or
        // nothing happens.
        if (null != mPritatixServiceLite) {
            //判断是否已经登录
            if (mPritatixServiceLite.isUserLogin()) {
                UserBean user = mPritatixServiceLite.getLoginUser();
                // The final URL is helpUrl + "/sdk/game_problem.do?" + the encoded query from
                // formatParams.
                String wwwUrl = new StringBuffer(SdkConfigUtil.getSdkConfig().getHelpUrl())
                        .append("/sdk/game_problem.do?")
                        .toString();
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("username", user.getUsername());//登陆用户网游账号
                data.put("game", mGame);//游戏项目字符
                data.put("gameName", mGameName);//游戏名称
                data.put("sid", user.getSid());
                data.put("roleName", gameRoleName);//游戏角色名称
                data.put("gameZone", gameZone);//游戏服务器
                data.put("roleLevel", gameRoleLevel);//角色等级
                //判断语言是否中文，否则传入英文
                if ("zh".equals(PhoneUtil.getLanguage(mActivity))) {
                    data.put("lang", "zh_CN");//当前语言环境
                } else {
                    data.put("lang", "en_US");//当前语言环境
                }
                String helperUrl = wwwUrl + formatParams(data);
                String params = user.objToStr();
                String objectName = "BaseObject";
                String pageName = "helper";
                openSDKActivity(objectName, helperUrl, params, pageName);
            } else {
                Toast.makeText(mActivity, "进入客服专区失败T_T", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Left empty: no action is taken when the user is not logged in.
     */
    @Override
    public void helperUnLogin(IPritaTixCallback mIPritaTixCallback) {
    }

    /**
     * Joins entries as key=value pairs separated by '&', e.g. {a=1, b=x} becomes "a=1&b=x". Values
     * are URL-encoded and the order follows HashMap iteration. A null value appears as "null".
     */
    private String formatParams(Map<String, Object> params) {
        StringBuffer result = new StringBuffer("");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The result is empty only before the first entry, so "&" is added before every entry
            // except the first.
            if (!"".equals(result.toString())) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            // Only values are encoded, for example a space becomes %20; keys are appended
            // unencoded.
            result.append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return result.toString();
    }

    /**
     * 连接渠道：已绑定则切换账号，否则绑定账号
     *
     * @param channelName
     * @param callable
     */
    @Override
    public void connect(String channelName, Callable<Integer> callable) {
        // Needs the lite service; the connect callback is registered with it before the login
        // check, so it is set even when the user is not logged in.
        if (null != mPritatixServiceLite) {
            channelName = channelName.substring(0, 1).toUpperCase()
                    + channelName.substring(1).toLowerCase();
            //该渠道进行绑定登录
            mPritatixServiceLite.setConnectCallback(callable);
            //判断用户有没有登录
            UserBean user = mPritatixServiceLite.getLoginUser();
            if (null != user) {
                // The named channel becomes the active one; a name with no entry leaves none
                // active, and nothing more happens.
                mChannelSdkBase = mChannelMap.get(channelName);
                if (null != mChannelSdkBase) {
                    //判断此平台是否已绑定，并更改对应的接口调用（连接和切换）
                    if (!TextUtils.isEmpty(user.getBind()) && user.getBind().contains(String.valueOf(mChannelSdkBase.getChannelType()))) {
                        // The stored callback is passed, so switchAccount and bindAccount keep the
                        // same one.
                        switchAccount(mIPritaTixCallback);
                    } else {
                        bindAccount(mIPritaTixCallback);
                    }
                }
            } else {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 调用渠道的登出方法并返回成功
     *
     * @param channelName
     * @param callable
     */
    @Override
    public void disconnect(String channelName, Callable<Integer> callable) {
        channelName = channelName.substring(0, 1).toUpperCase()
                + channelName.substring(1).toLowerCase();

        // The named channel becomes active even when the call that follows is only a logout.
        mChannelSdkBase = mChannelMap.get(channelName);
        if (null != mChannelSdkBase) {
            mChannelSdkBase.doSdkLogout(null);
            // Success (0) is reported right after logout is requested, without waiting for it; for
            // an unknown channel the callable is never called.
            callable.call(0);
        }
    }

    @Override
    public void getChannelExtInfo(String channelName, String extKey, Callable<String> callable) {
        channelName = channelName.substring(0, 1).toUpperCase()
                + channelName.substring(1).toLowerCase();

        // The active channel is left unchanged; for an unknown name the callable is never called.
        if (null != mChannelMap.get(channelName)) {
            mChannelMap.get(channelName).getChannelExtInfo(extKey, callable);
        }
    }
}
