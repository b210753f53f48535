/*
 * Checks the Detail screen for one fixed country, NZ, passed in the intent the way a list row
 * passes it. It covers the five text tabs, the font buttons on each tab, sharing, recreation from
 * saved state, the favourite and map buttons, and what changes offline. tab reads a page's
 * fragment view from the pager adapter, and html reads what that page's WebView last loaded, so
 * the text checks see the full wrapped page.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.widget.SearchView;
import com.base.countriesoftheworld.Detail;
import com.base.countriesoftheworld.Favorite;
import com.base.countriesoftheworld.Maps;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppHost {
	/**
	 * Id 36 is the key looked up later in the favourites table; the HTML fields carry NZ so each
	 * tab's text can be told apart.
	 */
	static final FilmItem NZ = new FilmItem("36", "New Zealand", "Capital Wellington", "<p>overview NZ</p>",
			"<p>details NZ</p>", "<p>capital NZ</p>", "N", "Australia and Oceania", "<p>anthem NZ</p>",
			"<p>flag NZ</p>", "oceania.png", "oceania.png", "2014-05-09", "12");

	/** Detail opened as a list row opens it. */
	static Detail detail() {
		return launch(Detail.class, opened());
	}

	static Intent opened() {
		// VIDEO_OBJECT carries the FilmItem, which is Serializable; VIDEO_SEARCH_URL holds the
		// plain name.
		return new Intent().putExtra("VIDEO_SEARCH_URL", NZ.tenquocgia).putExtra("VIDEO_OBJECT", NZ);
	}

	static View tab(android.app.Activity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Depends on getItem returning a fragment whose view setup has already created.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	static String html(View tab) {
		return shadowOf(find(tab, WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void detailShowsEachTabsTextResizesItAndShares() throws Exception {
		Detail detail = detail();
		assertEquals("New Zealand", detail.getActionBar().getTitle().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		String[] titles = { "OVERVIEW", "DETAILS", "CAPITAL", "ANTHEM", "FLAGS" };
		String[] texts = { "overview NZ", "details NZ", "capital NZ", "anthem NZ", "flag NZ" };
		assertEquals(5, pager.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
			// Pages 2 to 4 show thudo, quocca and co_quochuy; contains looks for each text inside
			// the wrapped document.
			assertTrue(titles[i], html(tab(detail, i)).contains(texts[i]));
		}

		for (int i : new int[] { 0, 4 }) {
			View tab = tab(detail, i);
			tab.findViewById(R.id.imgBigger).performClick();
			// Tabs 0 and 4 each start at 15: one bigger press gives 16 and two smaller presses
			// give 14, showing that each tab keeps its own size.
			assertEquals(16, find(tab, WebView.class).getSettings().getDefaultFontSize());
			tab.findViewById(R.id.imgSmaller).performClick();
			tab.findViewById(R.id.imgSmaller).performClick();
			assertEquals(14, find(tab, WebView.class).getSettings().getDefaultFontSize());
		}

		click(menu(detail), 0);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		// Menu item 0 shares through a chooser that wraps a send intent with the app name as
		// subject and str_sharebody as text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(detail.getString(R.string.str_sharebody), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aDetailRestoredAfterProcessDeathGetsThroughItsTabsOnCreate() {
		Bundle saved = new Bundle();
		Robolectric.buildActivity(Detail.class, opened()).setup().saveInstanceState(saved);
		// Passes when creating the activity from the bundle saved above throws nothing.
		Robolectric.buildActivity(Detail.class, opened()).create(saved);
	}

	@Test
	public void theOverviewButtonSavesTheFavouriteThenOpensFavorite() {
		Detail detail = detail();
		View button = tab(detail, 0).findViewById(R.id.imgBackhome);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The first tap stores the country with is_favorite 1 and shows the add_favorite toast
		// without opening anything.
		button.performClick();
		assertEquals(detail.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ConnectDatabase.getFavoriteFilmItemById("36").size());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Once the country is a favourite, the same button opens Favorite instead.
		button.performClick();
		assertEquals(Favorite.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDetailsMapButtonOpensTheMapOfThatCountry() {
		Detail detail = detail();
		// On the details tab the same button id opens Maps.
		tab(detail, 1).findViewById(R.id.imgBackhome).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Maps.class.getName(), intent.getComponent().getClassName());

		Maps maps = launch(Maps.class, intent);
		assertEquals("New Zealand", maps.getActionBar().getTitle().toString());
		assertEquals(1, ((ViewPager) maps.findViewById(R.id.pager)).getAdapter().getCount());
		// The map page loads the maps query URL with the name encoded as New+Zealand.
		assertEquals("http://maps.google.com/maps?q=New+Zealand", shadowOf(find(tab(maps, 0), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void offlineDetailWarnsHidesTheButtonsAndSearchesSayOffline() throws Exception {
		offline();
		Detail detail = detail();
		// Offline, Detail shows the xemhinhanh toast; the overview button is INVISIBLE and the
		// details map button is GONE.
		assertEquals(detail.getString(R.string.xemhinhanh), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, tab(detail, 0).findViewById(R.id.imgBackhome).getVisibility());
		assertEquals(View.GONE, tab(detail, 1).findViewById(R.id.imgBackhome).getVisibility());
		((SearchView) menu(detail).getItem(1).getActionView()).setQuery("peru", true);
		// Here the search item sits at index 1, not at 0 as in MainActivity; offline it starts
		// nothing and shows a toast.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(detail.getString(R.string.khong_hoatdong_offline), ShadowToast.getTextOfLatestToast());

		Maps maps = launch(Maps.class, detail.getIntent());
		// Offline, Maps loads nointernet_html instead of the map URL.
		assertTrue(html(tab(maps, 0)).contains(maps.getString(R.string.nointernet_html)));
		// Reset so that the toast checked next comes from Maps and not from the earlier Detail
		// screen.
		ShadowToast.reset();
		((SearchView) menu(maps).getItem(1).getActionView()).setQuery("peru", true);
		assertEquals(maps.getString(R.string.khong_hoatdong_offline), ShadowToast.getTextOfLatestToast());
	}
}
