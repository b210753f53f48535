/*
 * Stand-in for the StartApp ad SDK's splash settings, which are not rebuilt here: it shows no
 * splash.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme {
		USER_DEFINED
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setCustomScreen(int layout) {
		return this;
	}
}
