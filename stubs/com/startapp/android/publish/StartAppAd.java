// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): the interstitial
// is a plain dialog, shown once StartAppSDK.init was called.
package com.startapp.android.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class StartAppAd {

	private static AlertDialog ad = null;

	public static void showAd(Context context) {
		if (StartAppSDK.appId == null) return;
		ad = new AlertDialog.Builder(context).setMessage("Ad").show();
	}

	public static void onBackPressed(Activity activity) {
		if (ad != null) ad.dismiss();
		ad = null;
	}
}
