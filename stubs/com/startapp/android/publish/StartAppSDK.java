// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): init only keeps the app id.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	static String appId = null;

	public static void init(Activity activity, String id, boolean returnAds) {
		appId = id;
	}
}
