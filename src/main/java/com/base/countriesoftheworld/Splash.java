/*
 * Shows a splash screen for up to five seconds, then opens MainActivity. onCreate starts
 * ConnectService, spins the loading image, applies asset fonts and the version label, and starts a
 * thread that waits on its own monitor. A touch notifies that same monitor, so the wait can end
 * early.
 */
package com.base.countriesoftheworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.R;
import com.util.countriesoftheworld.ConnectService;

public class Splash extends Activity {

	Context context;

	ImageView my_image;

	// Typeface
	Typeface tf1;
	Typeface tf2;
	Typeface tf3;
	PackageInfo packageInfo;
	String strVersion;

	private void startService() {
		Intent intent = new Intent(context, ConnectService.class);
		startService(intent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		context = this;

		startService();

		// The listener must exist before load_animations attaches it to the rotation.
		listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				System.out.println("End Animation!");
			}
		};
		my_image = (ImageView) findViewById(R.id.imgLoading);
		load_animations();

		tf1 = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.monngon_menu));

		tf2 = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_title_bold));

		tf3 = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_decorator));

		TextView txtWelcome = (TextView) findViewById(R.id.txtWelcome);
		TextView txt_version = (TextView) findViewById(R.id.txt_version);
		TextView txtStart = (TextView) findViewById(R.id.txtStart);

		txtWelcome.setTypeface(tf2);
		txt_version.setTypeface(tf2);
		txtStart.setTypeface(tf3);

		if (packageInfo != null) {
			txt_version.setText("Version : " + packageInfo.versionName + "_"
					+ packageInfo.versionCode);
		}

		// splash screen

		final Activity splash = this;

		// The thread waits on itself, the same object onTouchEvent synchronizes on, so a notify
		// wakes it. The finally block then finishes the splash and starts MainActivity when the
		// wait timed out or was woken; onDestroy interrupts it, and then nothing opens.
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						wait(_splashTime);
					}

				} catch (InterruptedException e) {
					interrupt();
				} finally {
					if (!isInterrupted()) {
						finish();

						Intent i = new Intent();
						i.setClass(splash, MainActivity.class);
						startActivity(i);
					}

				}
			}
		};
		splashThread.start();

		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This replaces any version text set above with the version_app label and versionName;
		// versionName stays empty if the package lookup fails.
		txt_version.setText(getResources().getString(R.string.version_app)
				+ " " + versionName);
	}

	/**
	 * Field initializers run when the object is constructed, so the 5000 ms value is in place
	 * before onCreate starts the thread.
	 */
	protected int _splashTime = 5000; // time to display the splash screen in ms

	private Thread splashThread;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashThread.interrupt();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only the first finger-down wakes the thread, and every event is reported as handled.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		}
		return true;
	}

	Animation.AnimationListener listener;

	public void load_animations() {
		// The rotate animation resource plays on imgLoading, so my_image must be found before this
		// method is called.
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);

		rotation.setAnimationListener(listener);
		my_image.startAnimation(rotation);

	}

}
