// Stand-in for the cocos2d-x engine's Cocos2dxActivity: the engine is not rebuilt. It only gets the
// game's view from onCreateView(), gives it a renderer that draws nothing, and shows it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxGLSurfaceView view = onCreateView();
		view.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
		// Shown alone, where the real activity nests it in a FrameLayout with a Cocos2dxEditText.
		setContentView(view);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
