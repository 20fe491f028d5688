// Stand-in for the Cocos2d-x Android Java library (org.cocos2dx.lib), which needs the native engine and Lua: only the members AppActivity calls; no native library is loaded.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/** The engine's activity: shows the view onCreateView makes (nothing is drawn). */
public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
