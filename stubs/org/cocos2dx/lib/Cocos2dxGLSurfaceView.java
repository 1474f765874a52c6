// Stand-in for the cocos2d-x engine's GL view: it renders nothing, and the main looper stands in
// for the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public void queueEvent(Runnable runnable)
	{
		Log.i("Cocos2dxGLSurfaceView", "queueEvent");
		// Main looper here, not the GL thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
