/*
 * Declares the core game-facing SDK contract: it is initialised with an activity, a game callback
 * and a service callback, then offers fast and SDK-account login, a login-state query, logout,
 * access to the logged-in UserBean, a channel bind check, opening SDK screens by command,
 * injection of the channel map and a Handler accessor.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.os.Handler;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

/**
 * 游戏核心功能
 *
 */

public interface IPritatixLite {
	
	/** 
     * 初始化SDK 
     */ 
    void init(Activity activity, IPritaTixCallback callbackService, CallBackService ltServer);
    
    void setConnectCallback(Callable<Integer> connectCallback);
    
    boolean isUserLogin();
    
    void logout();
    
    /**
     * 自动快速登录游戏
     */
    void fastLogin();

    /**
     * SDK 账号登录游戏
     */
    void pritatixLogin();
    
    /**
     * 获取当前已成功登录的用户配置
     */
    UserBean getLoginUser();
        
    /**
     * 检查渠道是否已绑定 SDK 账号
     */
    public void checkChannelBindStatus(UserBean userBean);
    
    void openSdkActivity(String cmd);
    
    /**
     * 设置渠道接口
     */
    void setChannelMap(Map<String, ChannelSdkBase> channelMap);
    
    Handler getHandler();
}
