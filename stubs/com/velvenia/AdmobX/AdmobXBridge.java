// Stand-in for the AdMob bridge: ads are not rebuilt, so there is nothing to initialise.
package com.velvenia.AdmobX;

import android.app.Activity;

public class AdmobXBridge {
	public static void initAdmobXBridge(Activity activity) {}
}
