// Stand-in for the Facebook sign-in plugin: sign-in is not rebuilt. It takes the activity's
// lifecycle calls, spelled as the game calls them, and does nothing with them.
package com.velvenia.FacebookX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookConnectPlugin {
	public FacebookConnectPlugin(Activity activity) {}

	public void onCreate(Bundle savedInstanceState) {}

	public void onResume() {}

	public void onPause() {}

	public void onDestory() {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
