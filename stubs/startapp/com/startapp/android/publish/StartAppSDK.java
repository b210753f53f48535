/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: only the calls that the app makes,
 * and no ads are shown.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
