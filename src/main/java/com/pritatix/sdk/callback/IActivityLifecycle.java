/*
 * Declares six no-argument hooks, one for each Activity lifecycle stage from start to destroy.
 */
package com.pritatix.sdk.callback;

/**
 * Activity生命周期回调接口
 */
public interface IActivityLifecycle {
    void onSdkResume();

    void onSdkPause();

    void onSdkRestart();

    void onSdkStop();

    void onSdkStart();

    void onSdkDestroy();
}
