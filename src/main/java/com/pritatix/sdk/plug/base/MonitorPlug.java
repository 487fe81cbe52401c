/*
 * Defines the monitoring plugin contract as empty hooks for register, login, pay, logout, quit and
 * custom events, each taking string data, so a subclass overrides just the events it reports.
 */
package com.pritatix.sdk.plug.base;

/**
 * 监控扩展插件基类
 */
public abstract class MonitorPlug extends PlugBase{
    /**
     * 注册
     */
    public void register(String param){
         return;
    }
    /**
     * 登录
     */
    public void login(String param){
    return;
    }
    /**
     * 购买支付
     */
    public void pay(String param){
     return;
    }
    /**
     * 注销
     */
    public void logout(String param){
        return;
    }
    /**
     * 退出
     */
    public void quit(String param){
        return;
    }
    /**
     * 自定义事件
     */
    public void eventReport(String eventName, String eventData){
        return;
    }

    @Override
    public String getPlugType() {
        // Tag that tells monitor plugins apart from the base and tool types.
        return "MonitorPlug";
    }
}
