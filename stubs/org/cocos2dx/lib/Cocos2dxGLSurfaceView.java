// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: the engine is not rebuilt. A plain
// GLSurfaceView with the two constructors the game calls; touches are GLSurfaceView's own.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		// Does no setup, where the real constructor also requests an OpenGL ES 2 context.
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
