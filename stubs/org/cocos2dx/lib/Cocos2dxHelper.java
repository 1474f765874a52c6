// Stand-in for the cocos2d-x engine's helper: the activity that the engine works with.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper
{
	public static Activity sCocos2dxActivity;
}
