package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.pritatix.sdk.util.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hosts the engine's view and hands its lifecycle to the SDKs.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which creates the engine's view this reads.
        SysUtil.init_with_view(this, getGLSurfaceView());
        // The SDKs are set up after the engine's view is ready.
        PritatixSdkUtil.getInstance().initAllSDK(this);
    }

    public void hideTitleBarAndNavigationUi() {
        SysUtil.hideTitleBarAndNavigationUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on after the base class has seen them.
        PritatixSdkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach PermissionUtil after the base class has seen them.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PritatixSdkUtil.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PritatixSdkUtil.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PritatixSdkUtil.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PritatixSdkUtil.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDKs are torn down before super.onDestroy, while the activity is still alive; the
        // other callbacks run after super.
        PritatixSdkUtil.getInstance().onDestroy();
        super.onDestroy();
    }
}
