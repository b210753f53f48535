/*
 * Robolectric tests of favourites across the country grid, the Favorite screen and
 * ConnectDatabase. The two helpers seed favourite rows straight into the database and read back
 * the resource id that a view's background was built from. Each test clicks adapter views, menu
 * items or dialog buttons, then checks the latest toast, dialog or started activity and the stored
 * favourites. The database carries state from one step to the next, so each check reads the latest
 * toast or dialog after its click.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.countriesoftheworld.Detail;
import com.base.countriesoftheworld.Favorite;
import com.base.countriesoftheworld.MainActivity;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppHost {
	/**
	 * Marks each id's country as a favourite and saves it, so a screen launched afterwards finds
	 * it through ConnectDatabase.
	 */
	static void favourite(String... ids) {
		for (String id : ids) {
			FilmItem item = CountryListTest.country(id, "asia.png");
			item.is_favorite = 1;
			item.save();
		}
	}

	/**
	 * The tests tell the favourite, un_favorite, ic_cancel and ic_more_info icons apart by the
	 * resource id that the background drawable was created from.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aRowsFavouriteButtonSavesTheCountryThenOpensFavorite() {
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = CountryListTest.grid(main, 40);
		// Position 2 is the third row, which the assertions below expect to be India with id "3".
		View button = grid.getAdapter().getView(2, null, grid).findViewById(R.id.txtAdd_watchlist);
		assertEquals(R.drawable.un_favorite, background(button));

		button.performClick();
		assertEquals(main.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite, background(button));
		assertEquals("India", ConnectDatabase.getFavoriteFilmItemById("3").get(0).tenquocgia);
		// A fresh getView for the same position shows that the adapter itself kept the favourite
		// state, not only the clicked view.
		assertEquals(R.drawable.favorite, background(grid.getAdapter().getView(2, null, grid).findViewById(R.id.txtAdd_watchlist)));

		// A second click on a row that is already a favourite opens Favorite instead of saving
		// again, so exactly one favourite remains.
		button.performClick();
		assertEquals(Favorite.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, ConnectDatabase.getAllFavorite().size());
	}

	@Test
	public void favoriteCountsListsOpensAndRemovesAfterConfirming() {
		favourite("1", "2");
		Favorite favorite = launch(Favorite.class, null);
		// The title's count follows the number of seeded favourites: two here and zero in the
		// empty-list test.
		assertEquals("Your favorite list (2)", favorite.getActionBar().getTitle().toString());
		GridView grid = CountryListTest.grid(favorite, 2);

		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(Detail.class.getName(), shadowOf(favorite).getNextStartedActivity().getComponent().getClassName());

		// The removed row's view is kept so that it can be passed back as convertView below, to
		// check that a recycled view still shows its button.
		View removed = grid.getAdapter().getView(1, null, grid);
		View cancel = removed.findViewById(R.id.txtAdd_watchlist);
		assertEquals(R.drawable.ic_cancel, background(cancel));
		cancel.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Land 2", ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
		// Confirming closes the dialog, shows the un_favorite toast and leaves only country "1" in
		// both the database and the adapter.
		confirm.findViewById(R.id.btnGot_it).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(favorite.getString(R.string.un_favorite), ShadowToast.getTextOfLatestToast());
		assertEquals("1", ConnectDatabase.getAllFavorite().get(0).countryId);
		assertEquals(1, ConnectDatabase.getAllFavorite().size());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, removed, grid).findViewById(R.id.txtAdd_watchlist).getVisibility());
	}

	@Test
	public void aRecreatedFavoriteScreenListsItsCountriesOnce() {
		favourite("1", "2");
		ActivityController<Favorite> controller = Robolectric.buildActivity(Favorite.class).setup();
		// Recreating rebuilds the screen over the same database, and grid(…, 2) expects two rows,
		// not the rows listed twice.
		controller.recreate();
		CountryListTest.grid(controller.get(), 2);

		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// A screen restored from the saved state must also list two rows without the process being
		// killed.
		CountryListTest.grid(Robolectric.buildActivity(Favorite.class).setup(saved).get(), 2);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void deleteAllAsksThenRemovesEveryFavourite() throws Exception {
		favourite("1", "2", "3");
		Favorite favorite = launch(Favorite.class, null);
		// Menu item 2 is delete-all. The removal is awaited by polling for up to 2000 ms, and the
		// screen then finishes.
		click(menu(favorite), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(() -> ConnectDatabase.getAllFavorite().isEmpty(), 2000));
		assertEquals(favorite.getString(R.string.un_favorite), ShadowToast.getTextOfLatestToast());
		assertTrue(favorite.isFinishing());
	}

	@Test
	public void withoutFavouritesTheNoItemLayoutShowsAndDeleteAllSaysSo() throws Exception {
		Favorite favorite = launch(Favorite.class, null);
		assertEquals("Your favorite list (0)", favorite.getActionBar().getTitle().toString());
		assertEquals("Your favorite list is empty", find(favorite.findViewById(android.R.id.content),
				TextView.class).getText().toString());
		// With no favourites, the same menu item shows the no_item_found toast instead of a
		// dialog.
		click(menu(favorite), 2);
		assertEquals(favorite.getString(R.string.no_item_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheListShowsTheStoredCountriesWithTheInfoIcon() {
		favourite("7");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is kept so that it can be restored at the end of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		offline();
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = CountryListTest.grid(main, 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Land 7", CountryListTest.text(row, R.id.txtTieude));
		// Offline, a stored country shows the info icon, and that button is disabled.
		assertEquals(R.drawable.ic_more_info, background(row.findViewById(R.id.txtAdd_watchlist)));
		assertFalse(row.findViewById(R.id.txtAdd_watchlist).isEnabled());

		CountryListTest.scrollToTheEnd(grid);
		GridView search = CountryListTest.grid(CountryListTest.search(CountryListTest.FEED + "?hot=1", null), 1);
		CountryListTest.scrollToTheEnd(search);
		// After scrolling both grids to the end and settling, each still holds one row, so no
		// further page was added while offline.
		settle(1000);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, search.getAdapter().getCount());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, rebinding the same row as convertView enables the button
		// again.
		assertTrue(grid.getAdapter().getView(0, row, grid).findViewById(R.id.txtAdd_watchlist).isEnabled());
	}
}
