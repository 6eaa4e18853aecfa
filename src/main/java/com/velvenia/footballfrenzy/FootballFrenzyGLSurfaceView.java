/*
 * Cocos2d-x GL view for the game that drops extra-finger presses before the engine sees them.
 */
package com.velvenia.footballfrenzy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FootballFrenzyGLSurfaceView extends Cocos2dxGLSurfaceView {

	public FootballFrenzyGLSurfaceView(Context context) {
        super(context);
    }
    
    public FootballFrenzyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pMotionEvent) {
        // ACTION_POINTER_DOWN, a second or later finger landing, is consumed here; every other
        // action, including pointer-up, goes to the superclass.
        switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
            return true;
        }
        return super.onTouchEvent(pMotionEvent);
    }
}
