/*
 * Root plugin type: an empty Activity init hook and an overridable type tag.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

public abstract class PlugBase {

    public void init(Activity activity){};


    public String getPlugType(){
     return "PlugBase";
    }
}
