package com.util.countriesoftheworld;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Splash and MainActivity. When Android creates it, it hands the app's context on to
 * HttpUtil and ConnectDatabase, whose static calls take none.
 */
public class ConnectService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		HttpUtil.context = getApplicationContext();
		ConnectDatabase.open(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
