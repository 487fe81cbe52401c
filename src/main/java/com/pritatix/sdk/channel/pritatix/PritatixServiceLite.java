/*
 * Runs the Pritatix account flows for a game (fast or guest login, dialog login, logout, channel
 * bind checks, pay hand-off) and turns their results into JSON strings for the game. init must run
 * first: it stores the activity and callbacks, reads the game and channel properties and builds
 * the login dialog around the same mHandler. Work is passed to PritatixSdkUserLite, the login
 * dialog or a channel SDK together with mHandler. The handler's switch builds LoginBackBean or
 * PayBackBean results and passes them to IPritaTixCallback, and for successful login, register and
 * pay also to CallBackService. The logged-in user lives in the PritatixUserManagerLite singleton,
 * and channel SDKs are looked up by name in mChannelMap, which setChannelMap fills.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.activity.SdkFragmentActivity;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.channel.pritatix.view.ForgetPasswordFragment;
import com.pritatix.sdk.channel.pritatix.view.LoginDialogLite;
import com.pritatix.sdk.channel.pritatix.view.RegisterFragment;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Map;

/**
 * Pritatix account service: runs fast (guest) login, login-dialog login, logout, bind and pay
 * flows, and turns every result arriving on mHandler into a JSON string for the game's callbacks.
 */
public class PritatixServiceLite implements IPritatixLite {
    
    /**
     * Host activity set by init; it is used for resource strings, dialogs, toasts and permission
     * requests, and to launch SdkFragmentActivity.
     */
    private Activity mActivity;
    /**
     * Game id read from properties in init; it is set on each user sent for login, register, bind
     * check or upgrade, and on the login result.
     */
    private String mGame;
    private String mGameName;
    /**
     * Channel number from properties; it goes on outgoing users and on the successful login result
     * next to mGame.
     */
    private String mChannelNo;
    /**
     * Channel name taken from the obj of the latest channel message and used as the key into
     * mChannelMap. Dialog listeners read it when clicked, not when shown, so they use whatever
     * name is stored at that moment.
     */
    private String mChannelName;
    private String mMedia;
    /**
     * Game-facing callback that receives the JSON strings. Each use is null-checked, so with a
     * null callback the results are dropped without error.
     */
    private IPritaTixCallback mIPritaTixCallback;
    /**
     * Reporting service told about successful login, register and pay; each call also passes the
     * game callback. It is null-checked like the game callback.
     */
    private CallBackService mCallBackService;
    /**
     * Channel SDKs keyed by channel name. Message obj strings and pay proxy names are resolved
     * through this map, so it needs to be set before channel messages arrive.
     */
    private Map<String, ChannelSdkBase> mChannelMap;
    /**
     * Receives 1 after a channel login success is accepted, and 2 after a bind notice with status
     * "1".
     */
    private Callable<Integer> mConnectCallback;
    /**
     * Scratch reference to the channel SDK looked up most recently; it is reassigned before each
     * use and not relied on across messages.
     */
    private ChannelSdkBase mChannelSdkBase;
    /**
     * Login dialog built in init with mHandler. For results without a channel (null obj), its
     * visibility decides whether a success closes it or a failure shows its tip.
     */
    private LoginDialogLite mLoginDialog;

    @Override
    public void init(Activity activity, IPritaTixCallback callback, CallBackService cbService) {
        // Stores collaborators before reading properties. pritatixLogin does nothing until
        // mLoginDialog exists, and fastLogin needs mActivity, so both depend on this call.
        mActivity = activity;
        mIPritaTixCallback = callback;
        mCallBackService = cbService;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");
        mLoginDialog = new LoginDialogLite(activity, mHandler);
    }

    @Override
    public void setChannelMap(Map<String, ChannelSdkBase> map) {
        // Keeps the caller's map reference, so later changes the caller makes to that map are seen
        // here.
        mChannelMap =  map;
    }

    @Override
    public void setConnectCallback(Callable<Integer> connectCallback) {
        mConnectCallback = connectCallback;
    }

    @Override
    public UserBean getLoginUser() {
        // Reads from the shared user manager, so it reflects whatever the last login, save or
        // logout left there.
        return PritatixUserManagerLite.getInstance().getLoginUser();
    }

    @Override
    public Handler getHandler() {
        // Exposes mHandler so code outside this class can post login, pay, notify and action
        // messages into the same switch.
        return mHandler;
    }

    @Override
    public void fastLogin() {
        // Tries the stored auto-login user first. Only when there is none does it request
        // permission and fall back to a saved guest or a newly created user.
        UserBean user = PritatixUserManagerLite.getInstance().getAutoLoginUser(mActivity);
        if (user != null) {
            // A stored guest account is flagged fast ("1") before login. This path passes true to
            // doSdkLogin, while both guest paths below pass false.
            if (PritatixUserManagerLite.getInstance().isGuestUser(user.getUsername())) {
                user.setIsFast("1");
            }
            user.setGame(mGame);
            user.setChannelNo(mChannelNo);
            PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, true);
        } else {
            // Permission request code 260 with a localized prompt. Guest loading and creation
            // happen only in onPermissionGranted, so if permission is not granted this method
            // posts nothing to the handler.
            PermissionUtil.requestPermission(
                    mActivity,
                    260,
                    ResUtil.getString(mActivity, "lt_request_permission_msg"),
                    new PermissionUtil.PermissionGrant() {

                        // Nothing needs doing before the permission prompt appears.
                        @Override
                        public void onPermissionRequest() {

                        }

                        @Override
                        public void onPermissionGranted(int requestCode) {
                            // A previously saved guest logs in directly; media is set here, but
                            // not on the auto-login user above.
                            UserBean user = PritatixUserManagerLite.getInstance().loadGuestUser(mActivity);
                            if (user != null) {
                                user.setGame(mGame);
                                user.setChannelNo(mChannelNo);
                                user.setMedia(mMedia);
                                PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, false);
                            } else {
                                // With no saved guest, a new user is generated and sent through
                                // fastRegister. If createNewUser returns null, nothing is sent and
                                // no callback fires.
                                user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                                if (user != null) {
                                    user.setGame(mGame);
                                    user.setChannelNo(mChannelNo);
                                    user.setMedia(mMedia);
                                    PritatixSdkUserLite.fastRegister(mActivity, user, mHandler, false);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void pritatixLogin() {
        // Only opens the login page; results come back later through the handler's null-obj login
        // branches, which are the ones that check this dialog.
        if (mLoginDialog != null) {
            mLoginDialog.showLoginPage();
        }
    }

    @Override
    public boolean isUserLogin() {
        return PritatixUserManagerLite.getInstance().isUserLogin();
    }

    @Override
    public void logout() {
        // Clears the stored login before posting. The empty MSG_LOGOUT carries an empty data
        // Bundle, so the handler falls back to status "1" and the localized logout text.
        PritatixUserManagerLite.getInstance().userLogout(mActivity);
        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGOUT);
    }

    @Override
    public void checkChannelBindStatus(UserBean user) {
        // Delegates with mHandler, so the reply is handled by the switch below.
        PritatixSdkUserLite.checkChannelBindStatus(mActivity, user, mHandler);
    }

    @Override
    public void openSdkActivity(String key) {
        // "register" and "findPwd" select their fragment class names; any other key leaves
        // fragmentName empty. The activity gets the layout and fragment names as extras and is
        // started with request code 1.
        String fragment = "";
        if ("register".equals(key)) {
            fragment = RegisterFragment.class.getName();
        } else if ("findPwd".equals(key)) {
            fragment = ForgetPasswordFragment.class.getName();
        }
        Bundle bundle = new Bundle();
        bundle.putString("layout", "activity_fragment");
        bundle.putString("fragmentName", fragment);
        Intent intent = new Intent();
        intent.setClass(mActivity, SdkFragmentActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Built with the no-argument Handler constructor during field initialization, so it is bound
     * to the Looper of the thread that constructs this service, and every case runs on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what. Channel messages carry the channel name in obj and the
            // result fields in getData(); on the login cases a null obj selects the Pritatix
            // dialog path.
            switch (msg.what) {
                case BaseConstantUtil.MSG_LOGIN_SUCCESS:
                    ProgressUtil.dismiss();
                    final Bundle data = msg.getData();
                    // Missing isRegister defaults to false, which routes the success to
                    // loginCallBack rather than registerCallBack.
                    final boolean isRegister = data.getBoolean("isRegister", false);
                    if (msg.obj != null) { //channel
                        UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
                        // The switch warning appears only when a different user is already logged
                        // in, the login is not a registration, and that user's bind string
                        // contains the incoming channelType. For example, a logged-in user with
                        // bind "a,b" and channelType "b" under another username gets the dialog;
                        // bind empty or channelType "c" skips it.
                        if (loginUser != null && !data.get("username").equals(loginUser.getUsername()) 
                                && !isRegister && !TextUtils.isEmpty(loginUser.getBind()) 
                                && loginUser.getBind().contains(data.getString("channelType"))) {
                            // Saved so the cancel listener can find this channel in mChannelMap.
                            mChannelName = String.valueOf(msg.obj);
                            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
                            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_switch_remind_msg"));
                            // The confirm text is placed on the negative button and cancel on the
                            // positive one. Confirming reports connect status 1 and then finishes
                            // the login.
                            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                                    new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mConnectCallback != null) {
                                                mConnectCallback.call(1);
                                            }
                                            doAfterLoginSuccess(data,isRegister);
                                        }
                                    });
                            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                                    new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling only logs the channel out. The game
                                            // callback hears nothing from this branch, and the
                                            // previous Pritatix user stays logged in.
                                            mChannelSdkBase = mChannelMap.get(mChannelName);
                                            if (mChannelSdkBase != null) {
                                                mChannelSdkBase.doSdkLogout(null);
                                            }
                                        }
                                    });
                            alertDialog.create().show();
                        } else {
                            // No conflicting account: connect status and login result are issued
                            // at once, without a prompt.
                            if (mConnectCallback != null) {
                                mConnectCallback.call(1);
                            }
                            doAfterLoginSuccess(data,isRegister);
                        }
                    } else {
                        // Dialog login: the open dialog is closed first, and a different
                        // previously logged-in user gets the same switch warning, here without any
                        // bind check.
                        if (mLoginDialog != null && mLoginDialog.isVisible()) {
                            mLoginDialog.dismiss();
                            UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
                            if (loginUser != null && !data.get("username").equals(loginUser.getUsername())) {
                                CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
                                alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(ResUtil.getString(mActivity, "lt_switch_remind_msg"));
                                alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                doAfterLoginSuccess(data,isRegister);
                                            }
                                        });
                                // Cancel sends nothing; the dialog is already closed and the
                                // earlier user remains logged in.
                                alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                
                                            }
                                        });
                                alertDialog.create().show();
                            } else {
                                doAfterLoginSuccess(data,isRegister);
                            }
                        } else {
                            // When the dialog is not visible, the success is reported without
                            // closing anything or asking for confirmation.
                            doAfterLoginSuccess(data,isRegister);
                        }
                    }
                    break;
                    
                    
                case BaseConstantUtil.MSG_LOGIN_FAIL:
                    ProgressUtil.dismiss();
                    final Bundle failData = msg.getData();
                    // A missing status defaults to "2", and memo may be null. For example, the
                    // empty MSG_LOGIN_FAIL posted by the create and switch cancel buttons yields
                    // status "2" with no memo.
                    String status = failData.getString("status","2");
                    final String memo = failData.getString("memo");
                    // A channel failure logs that channel out. Otherwise the memo is shown in the
                    // login dialog, but only while it is visible.
                    if (msg.obj != null) {
                        mChannelName = String.valueOf(msg.obj);
                        mChannelSdkBase = mChannelMap.get(mChannelName);
                        if (mChannelSdkBase != null) {
                            mChannelSdkBase.doSdkLogout(null);
                        }
                    } else {
                        if (mLoginDialog != null && mLoginDialog.isVisible()) {
                            mLoginDialog.showLoginTip(memo);
                        }
                    }
                    
                    // Both paths then send the failure JSON to the game's loginCallBack;
                    // CallBackService is not notified of failures.
                    final LoginBackBean bean = new LoginBackBean();
                    bean.setStatus(status);
                    bean.setMemo(memo);
                    final String result = bean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, result); 
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(result);
                    }
                    break;
                    
                    
                case BaseConstantUtil.MSG_NOTIFY:
                    // Shows the message as a long toast. Only a notice with type "bind" and status
                    // "1" reports connect status 2; any other status or type just shows the toast.
                    ProgressUtil.dismiss();
                    Bundle bindData = msg.getData();
                    Toast.makeText(mActivity, bindData.getString("message"), Toast.LENGTH_LONG).show();
                    if ("1".equals(bindData.getString("status")) && "bind".equals(bindData.getString("type"))) {
                        if (mConnectCallback != null) {
                            mConnectCallback.call(2);
                        }
                    }
                    break;
                    
                    
                // Routes the pay bundle to the named channel SDK, or, when that SDK's getPayProxy
                // is non-empty, to the channel it names instead. If either lookup finds nothing,
                // no pay starts and no pay callback is sent from here.
                case 3:
                    Bundle bundle = msg.getData();
                    mChannelName = String.valueOf(msg.obj);                 
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        String proxyChannel = mChannelSdkBase.getPayProxy();
                        if (TextUtils.isEmpty(proxyChannel)) {
                            mChannelSdkBase.doChannelPay(bundle);
                        } else {
                            ChannelSdkBase proxyBase = mChannelMap.get(proxyChannel);
                            if (proxyBase != null) {
                                proxyBase.doChannelPay(bundle);
                            }
                        }
                    }
                    // The pay tip is dismissed after the hand-off, whether or not a channel was
                    // found.
                    ProgressUtil.dismissPayTip();
                    break;
                    
                    
                case 5:
                    ProgressUtil.dismissPayTip();
                    Bundle successData = msg.getData();
                    PayBackBean successBean = new PayBackBean();
                    // A success result always has status "1", the order number and money from the
                    // bundle, and the localized success text.
                    successBean.setStatus("1");
                    successBean.setPritatixNo(successData.getString("pritatixNo"));
                    successBean.setMoney(successData.getString("money"));
                    successBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));                    
                    String successStr = successBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, successStr);
                    if (mCallBackService != null) {
                        // CallBackService gets reportData from the bundle when it is non-empty,
                        // otherwise the same JSON the game receives; an absent reportData makes
                        // both get successStr.
                        String reportData = successData.getString("reportData");
                        if (TextUtils.isEmpty(reportData)) {
                            reportData = successStr;
                        }
                        mCallBackService.payCallBack(reportData,mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(successStr);
                    }
                    // After reporting, the named channel's paying flag is cleared; the fail and
                    // cancel cases below end with the same reset.
                    mChannelName = String.valueOf(msg.obj);                 
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                    
                    
                case 6:
                    ProgressUtil.dismissPayTip();
                    Bundle failBundle = msg.getData();
                    // The localized failure text is used unless the bundle's resultMsg is
                    // non-empty.
                    String failMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    if (failBundle != null && !TextUtils.isEmpty(failBundle.getString("resultMsg"))) {
                        failMsg = failBundle.getString("resultMsg");                        
                    }
                    // A missing status defaults to "2", the same default as login failure.
                    String failStatus = failBundle.getString("status","2");
                    PayBackBean failBean = new PayBackBean();
                    failBean.setStatus(failStatus);
                    failBean.setResultMsg(failMsg);                    
                    String failStr = failBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, failStr);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(failStr);
                    }
                    mChannelName = String.valueOf(msg.obj);                 
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                    
                    
                case 4:
                    ProgressUtil.dismissPayTip();
                    Bundle cancelData = msg.getData();
                    PayBackBean cancelBean = new PayBackBean();
                    // Status is fixed at "2", and the message joins resultMsg and arg1 with a
                    // colon. For resultMsg "cancel" and arg1 7 the text is "cancel:7"; a missing
                    // resultMsg gives "null:7".
                    cancelBean.setStatus("2");
                    cancelBean.setResultMsg(cancelData.getString("resultMsg") + ":" + msg.arg1);
                    String cancelStr = cancelBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, cancelStr); 
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(cancelStr);
                    }
                    mChannelName = String.valueOf(msg.obj);                 
                    mChannelSdkBase = mChannelMap.get(mChannelName);
                    if (mChannelSdkBase != null) {
                        mChannelSdkBase.setIsPaying(false);
                    }
                    break;
                    
                    
                case BaseConstantUtil.MSG_LOGOUT:
                    // Status and memo come from the bundle when non-empty, otherwise "1" and the
                    // localized logout text. Only the game callback is told; CallBackService is
                    // not.
                    LoginBackBean loginOutBean = new LoginBackBean();
                    Bundle outBundle = msg.getData();
                    if (outBundle != null && !TextUtils.isEmpty(outBundle.getString("status"))) {
                        loginOutBean.setStatus(outBundle.getString("status"));
                    } else {
                        loginOutBean.setStatus("1");
                    }
                    if (outBundle != null && !TextUtils.isEmpty(outBundle.getString("memo"))) {
                        loginOutBean.setMemo(outBundle.getString("memo"));
                    } else {
                        loginOutBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                    }
                    
                    String loginOutStr = loginOutBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, loginOutStr);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(loginOutStr);
                    }
                    break;
                    
                  
                case BaseConstantUtil.MSG_QUIT:
                    // Same shape as logout, but the default status is "3", the text is the quit
                    // message, and it goes to quitCallBack.
                    LoginBackBean quitBean = new LoginBackBean();
                    Bundle quitBundle = msg.getData();
                    if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("status"))) {
                        quitBean.setStatus(quitBundle.getString("status"));
                    } else {
                        quitBean.setStatus("3");
                    }
                    
                    if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("memo"))) {
                        quitBean.setMemo(quitBundle.getString("memo"));
                    } else {
                        quitBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                    }
                    
                    String quitStr = quitBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, quitStr);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(quitStr);
                    }
                    break;
                    
                case BaseConstantUtil.MSG_ACTION:
                    // Closes the progress indicator, stores the channel name, then lets
                    // proccessAction choose a dialog or request from the bundle's action.
                    ProgressUtil.dismiss();
                    mChannelName = String.valueOf(msg.obj);
                    proccessAction(mChannelName, msg.getData());
                    break;
                    
            }
        }
    };
    
    /**
     * Builds the login result, reports it to the callbacks and saves the user.
     * @param data login response data
     * @param isRegister whether the login came from a registration
     */
    private void doAfterLoginSuccess(Bundle data,boolean isRegister) {
        // The user is rebuilt from the response bundle. sid becomes the userId, the cookie becomes
        // the token, statusCode is always "0", and the timestamp is copied straight from the
        // bundle.
        final UserBean loginBean = PritatixSdkUserLite.getLoginUserInfo(data);
        LoginBackBean successBean = new LoginBackBean();
        successBean.setUserId(loginBean.getSid());
        successBean.setChannelNo(mChannelNo);
        successBean.setGame(mGame);
        successBean.setUserName(loginBean.getUsername());
        successBean.setStatus(loginBean.getStatus());
        successBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        successBean.setStatusCode("0");
        successBean.setBind(loginBean.getBind());
        successBean.setToken(loginBean.getCookie());
        successBean.setTimestamp(data.getString("timestamp"));
        // Priority "0" marks a guest, so the saved user gets fast "1" and the result gets guest
        // "1". Any other priority, including none, leaves both flags unset.
        if ("0".equals(data.getString("priority"))) {
            loginBean.setIsFast("1");
            successBean.setIsGuest("1");
        }
        String successStr = successBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, successStr);
        // isRegister picks registerCallBack or loginCallBack on CallBackService, while the game
        // callback gets loginCallBack in both cases.
        if (mCallBackService != null) {
            if (isRegister) {
                mCallBackService.registerCallBack(successStr,mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(successStr,mIPritaTixCallback);
            }
        }
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(successStr);
        }
        
        // The user is saved only after both callbacks, using loginBean with any guest flag already
        // applied.
        PritatixUserManagerLite.getInstance().saveNewUser(mActivity,loginBean);
    }
    
    /**
     * Handles a follow-up action requested after a channel login.
     * @param name channel name
     * @param data carries the action (create, switch, bind, checkBind, ...) and its parameters
     */
    private void proccessAction(final String name, final Bundle data) {
        // Actions not matched below, including a null action, are ignored without a reply.
        String action = data.getString("action");
        // Offers to create a new account bound to this channel. Confirming requests the same
        // permission as fastLogin, then fast-registers a generated user carrying the channel's cid
        // and channelType, passing true where the guest path passes false.
        if ("create".equals(action)) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_register_bind_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            PermissionUtil.requestPermission(
                                    mActivity,
                                    260,
                                    ResUtil.getString(mActivity, "lt_request_permission_msg"),
                                    new PermissionUtil.PermissionGrant() {

                                        @Override
                                        public void onPermissionRequest() {

                                        }

                                        @Override
                                        public void onPermissionGranted(int requestCode) {
                                            // If createNewUser returns null, nothing is registered
                                            // and no message reaches the handler.
                                            UserBean user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                                            if (user != null) {
                                                user.setCid(data.getString("cid"));
                                                user.setChannelType(data.getString("channelType"));
                                                user.setGame(mGame);
                                                user.setChannelNo(mChannelNo);
                                                user.setMedia(mMedia);
                                                PritatixSdkUserLite.fastRegister(mActivity, user, mHandler,true);
                                            }
                                        }
                                    });
                        }
                    });
            // Cancel posts an empty login failure, reported as status "2" with a null memo, and
            // logs the channel out. Because obj is null, that failure takes the dialog path rather
            // than the channel path.
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
                            mChannelSdkBase = mChannelMap.get(name);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            alertDialog.create().show();
        } else if ("switch".equals(action)) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_account_switch_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(name);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkSwitchAccount(null);
                            }
                        }
                    });
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
                            mChannelSdkBase = mChannelMap.get(name);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            alertDialog.create().show();
        } else if ("bind".equals(action)) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_bind_remind_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(name);
                            if (mChannelSdkBase != null) {
                                UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
                                // Without a logged-in Pritatix user, nothing is bound and no
                                // message is posted.
                                if (user != null) {
                                    UserBean channelUser = mChannelSdkBase.getLoginUser();
                                    user.setCid(channelUser.getCid());
                                    user.setChannelType(channelUser.getChannelType());
                                    PritatixSdkUserLite.doSdkBindAccount(mActivity, user, mHandler);
                                }
                            }
                        }
                    });
            // Cancel only logs the channel out; unlike create and switch, it posts no login
            // failure.
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChannelSdkBase = mChannelMap.get(name);
                            if (mChannelSdkBase != null) {
                                mChannelSdkBase.doSdkLogout(null);
                            }
                        }
                    });
            alertDialog.create().show();
        } else if ("checkBind".equals(action)) {
            UserBean user = new UserBean();
            user.setGame(mGame);
            user.setCid(data.getString("cid"));
            user.setChannelType(data.getString("channelType"));
            checkChannelBindStatus(user);
        } else if ("upgradeAccount".equals(action)) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_guest_upgrade_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserBean user = new UserBean();
                            user.setGame(mGame);
                            user.setUsername(data.getString("username"));
                            user.setUserpwd(data.getString("userpwd"));
                            user.setSid(data.getString("sid"));
                            user.setChannelNo(mChannelNo);
                            PritatixSdkUserLite.upgradeAccount(mActivity, user, mHandler);
                        }
                    });
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.create().show();
        } else if ("activateGame".equals(action)) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_activate_game_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserBean user = PritatixUserManagerLite.getInstance().createNewUser(mActivity);
                            user.setGame(mGame);
                            user.setUsername(data.getString("username"));
                            user.setUserpwd(data.getString("userpwd"));
                            user.setChannelNo(mChannelNo);
                            PritatixSdkUserLite.activateGame(mActivity, user, mHandler);
                        }
                    });
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.create().show();
        } else if ("guestLogin".equals(action)) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
            alertDialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(ResUtil.getString(mActivity, "lt_auto_login_fail_msg"));
            alertDialog.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored login is cleared before fastLogin reruns, so the retry
                            // starts from the user manager's state after logout.
                            PritatixUserManagerLite.getInstance().userLogout(mActivity);
                            fastLogin();
                        }
                    });
            alertDialog.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"), 
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.create().show();
        }
    }
    
}
