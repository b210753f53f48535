/*
 * Walks through the app's screens in turn. Each pass builds an activity from the previous intent,
 * creates the services that activity asked for, and waits for the next activity it starts. It then
 * prints the screen's title and visible text.
 */
package com.melrerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, with Robolectric as its host: the manifest's launcher activity
 * first, then each activity that the app starts, creating each service that it starts. It prints
 * what each screen shows. The countries server stand-in must answer through the
 * http.proxyHost/http.proxyPort settings (see README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The walk ends when waitForStartedActivity gives back no intent within 10000 ms. Each
		// intent is handed to buildActivity, so its extras reach the next screen.
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			createStartedServices(app);
			intent = AppHost.waitForStartedActivity(activity, 10000);
			// Waits 2000 ms before printing, so content that the screen loads after setup can be
			// shown.
			AppHost.settle(2000);
			System.out.println("== " + activity.getClass().getSimpleName() + ": "
					+ (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle()));
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		}
	}

	private static void createStartedServices(Application app) throws Exception {
		// Each getNextStartedService call takes one intent off Robolectric's queue, so the loop
		// drains it. Each service then gets create and one startCommand with flags 0 and start id
		// 1.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
					.create().startCommand(0, 1);
		}
	}

	/**
	 * Hidden views and their children are skipped. Since AdapterView is itself a ViewGroup, it is
	 * tested first, so each adapter item prints as one line built from a fresh getView rather than
	 * from the view's current children. A TextView with empty text prints nothing.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(list.getAdapter().getView(i, null, list), row);
				System.out.println(indent + "- " + row.toString().trim());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * Collects every TextView in the row, hidden or empty ones too, each followed by " | ". For
	 * example, texts A and B give "A | B | ", which trim turns into "A | B |".
	 */
	private static void texts(View view, StringBuilder row) {
		if (view instanceof TextView) {
			row.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
