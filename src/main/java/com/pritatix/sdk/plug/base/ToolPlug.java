/*
 * Base for in-app tool plugins: start receives an Activity and an Object callback, close releases
 * resources, both empty by default, and the type tag reports tool plugins.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * app内部工具扩展插件基类
 */
public abstract class ToolPlug extends PlugBase{


    /**
     * app内部启动具体工具
     * @param activity
     * @param callback
     */
    public void start(Activity activity,Callable<Object> callback){
        return;
    }

    /**
     * 销毁资源
     */
    public void close(){
        return;
    };
    @Override
    public String getPlugType() {
        return "ToolPlug";
    }
}
