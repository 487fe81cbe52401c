package org.cocos2dx.cpp;

import android.util.Log;

public class MyLog {
    private static final String TAG = "Lorvario";

    public static void i(String msg) {
        // Info level under one fixed tag, so a single filter shows every message.
        Log.i(TAG, msg);
    }
}
