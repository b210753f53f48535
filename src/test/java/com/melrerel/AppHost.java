package com.melrerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.util.countriesoftheworld.ConnectService;

import countriesserver.CountriesServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Robolectric leaves to the tests: the countries server stand-in reached
 * through the http proxy setting, the ConnectService that Splash starts, and time for the app's
 * threads and main looper to run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	static CountriesServer server;

	@Before
	public void startHost() throws IOException {
		if (server == null) {
			server = new CountriesServer(0, new File("stubs/server"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.port()));
		}
		Robolectric.buildService(ConnectService.class).create();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The activity's options menu, as its onCreateOptionsMenu builds it. */
	static MenuBuilder menu(Activity activity) throws Exception {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.getClass().getMethod("onCreateOptionsMenu", Menu.class).invoke(activity, menu);
		return menu;
	}

	static void click(MenuBuilder menu, int index) {
		menu.performItemAction(menu.getItem(index), 0);
	}

	/** Runs the main looper until the condition holds, for at most timeoutMillis. */
	static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets background work and the main looper run for a while. */
	static void settle(long millis) {
		waitUntil(() -> false, millis);
	}

	/** The next activity that the given one starts, waiting up to timeoutMillis; else null. */
	static Intent waitForStartedActivity(Activity activity, long timeoutMillis) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
		return started[0];
	}

	/** The first view of that type under root, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
