package com.lorvario.dungeon;

import android.app.Application;

import com.savegame.SavesRestoringPortable;

import org.cocos2dx.cpp.DexLoaderUtil;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        // This call runs before super.onCreate(), so keep that order.
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();

        // The dex is copied into place before initDex loads it from that path.
        DexLoaderUtil.copyDex(this,"android-support-v7-25.3.1.apk");

        DexLoaderUtil.initDex(this, DexLoaderUtil.getDexPath(this,"android-support-v7-25.3.1.apk"),
                getFilesDir().getAbsolutePath());
    }
}
