// Stands for the cocos2d-x engine's GL view (Cocos2dxGLSurfaceView). There is no renderer and no GL
// thread: events queued on the view run in order on the main looper, and nothing is drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		mHandler.post(r);
	}

	// No GL thread was started, so there is nothing to pause or resume.
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
