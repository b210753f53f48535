/*
 * Drives the launch flow under Robolectric: Splash starting ConnectService and handing over to
 * MainActivity, the exit prompt, the continent and letter pickers that open Search, and the notice
 * dialog that keeps returning until its checkbox is saved. Each test inherits AppHost's setup, so
 * the service is created before any activity. Tests use waitUntil wherever a delay or a background
 * thread must run before the result appears.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.base.countriesoftheworld.MainActivity;
import com.base.countriesoftheworld.Search;
import com.base.countriesoftheworld.Splash;
import com.util.countriesoftheworld.ConnectService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AppStartTest extends AppHost {
	@Test
	public void splashStartsTheServiceAndATouchOpensTheCountryList() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The splash's first started service must be ConnectService, which gives HttpUtil and
		// ConnectDatabase their context.
		assertEquals(ConnectService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());

		// An ACTION_DOWN at the origin; the test expects this touch to lead to MainActivity within
		// three seconds.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = waitForStartedActivity(splash, 3000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Handing over also finishes the splash.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashLeftBeforeItsTimeOpensNothing() {
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
		// Set before setup runs the lifecycle, which shortens the splash's wait to 200 ms, well
		// inside the one-second wait in the assert below.
		ReflectionHelpers.setField(controller.get(), "_splashTime", 200);
		Splash splash = controller.setup().get();
		// Leaving the splash through pause, stop and destroy before its time runs out must cancel
		// the hand-over, so no activity starts within a second.
		controller.pause().stop().destroy();
		assertNull(waitForStartedActivity(splash, 1000));
	}

	@Test
	public void backAsksBeforeExitAndYesFinishes() {
		MainActivity main = launch(MainActivity.class, null);
		main.onBackPressed();
		// onBackPressed only shows an alert and does not finish by itself; the positive button
		// does the finishing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish is awaited because it may come on a later looper message.
		assertTrue(waitUntil(main::isFinishing, 1000));
	}

	@Test
	public void aContinentRowOpensSearchForThatContinent() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.txtVungmien).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The North America tab builds the search URL from vungmien_url with the space encoded as
		// +, sets title to the plain name and dismisses the dialog.
		dialog.findViewById(R.id.tabNorthamerica).performClick();

		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(Search.class.getName(), search.getComponent().getClassName());
		assertEquals(main.getString(R.string.vungmien_url) + "North+America", search.getStringExtra("VIDEO_SEARCH_URL"));
		assertEquals("North America", search.getStringExtra("title"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theLetterGridSkipsXAndALetterOpensSearchForIt() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.txtAbc).performClick();
		GridView letters = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// There are 25 letters, A to Z without X, so index 23 is Y: A=0 through W=22, then Y=23
		// and Z=24.
		assertEquals(25, letters.getAdapter().getCount());
		letters.performItemClick(null, 23, 0);

		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.van_url) + "Y", search.getStringExtra("VIDEO_SEARCH_URL"));
		assertEquals("Y", search.getStringExtra("title"));
	}

	@Test
	public void theNoticeShowsUntilItsCheckboxIsSaved() {
		MainActivity main = launch(MainActivity.class, null);
		// Each call shows the notice again unless the checkbox was ticked when Got it was last
		// pressed.
		main.Warning_Now_Start();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.btnGot_it).performClick();
		// Reset so that getLatestDialog reports only dialogs shown after this point.
		ShadowDialog.reset();
		main.Warning_Now_Start();
		assertTrue("unchecked: shown again", ShadowDialog.getLatestDialog().isShowing());

		Dialog again = ShadowDialog.getLatestDialog();
		((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
		again.findViewById(R.id.btnGot_it).performClick();
		ShadowDialog.reset();
		main.Warning_Now_Start();
		Dialog last = ShadowDialog.getLatestDialog();
		// After saving with the box ticked, either no dialog was created or the one returned is
		// not showing.
		assertTrue(last == null || !last.isShowing());
	}
}
