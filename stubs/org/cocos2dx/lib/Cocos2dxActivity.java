// Stand-in for the cocos2d-x engine's activity: the GL view from onCreateView() in a FrameLayout
// as the content, and runOnGLThread handing events to the view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity
{
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		mGLSurfaceView = onCreateView();
		frame.addView(mGLSurfaceView);
		setContentView(frame);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void runOnGLThread(Runnable runnable)
	{
		mGLSurfaceView.queueEvent(runnable);
	}
}
