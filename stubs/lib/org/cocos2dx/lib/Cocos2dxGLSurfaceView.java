// Stand-in for the Cocos2d-x Android Java library (org.cocos2dx.lib), which needs the native engine and Lua: only the members AppActivity calls; no native library is loaded.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * The engine's view. No renderer runs: the GL thread is played by the main looper, so queueEvent
 * posts its Runnable there.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void queueEvent(Runnable r) {
		glThread.post(r);
	}

	/**
	 * Empty here; the Cocos2d-x view pauses its renderer and GL thread.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
