/*
 * Exercises the country lists against CountriesServer, which is reached through AppHost's proxy
 * setting. It covers MainActivity's 40-row first page and its scroll paging, Search launched by
 * name, continent, letter and hot queries, error toasts, offline behaviour, row images and the
 * viewer counter. Helpers wait for a grid to hold an exact row count and drive its scroll listener
 * directly instead of scrolling views. Several assertions read adapter rows, so they depend on the
 * server's feed data and its order.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.base.countriesoftheworld.Detail;
import com.base.countriesoftheworld.MainActivity;
import com.base.countriesoftheworld.Search;
import com.seltavel.countriesoftheworld.ListAdapterListView;
import com.util.countriesoftheworld.FilmItem;
import com.zalrevan.countriesoftheworld.FavListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CountryListTest extends AppHost {
	/**
	 * The feed host is resolved through the proxy that AppHost sets, so requests reach
	 * CountriesServer; the ?title=, ?vungmien=, ?van= and ?hot= parameters select the queries
	 * below.
	 */
	static final String FEED = "http://countries-api.example/Countries/all_countries.php";

	static GridView grid(android.app.Activity activity, int rows) {
		GridView grid = (GridView) activity.findViewById(R.id.listVideoView);
		// Waits up to ten seconds for an adapter holding exactly that many rows; a grid that
		// overshoots, for example 56 rows where 48 are expected, fails just as one that never
		// loads.
		assertTrue("rows: " + rows, waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows, 10000));
		return grid;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Search search(String url, String title) {
		return launch(Search.class, new Intent().putExtra("VIDEO_SEARCH_URL", url).putExtra("title", title));
	}

	static void scrollToTheEnd(GridView grid) {
		int count = grid.getAdapter().getCount();
		// Reports the last eight rows as visible: with 40 rows that is first 32, visible 8, total
		// 40; with 5 rows it is first 0 and visible 5.
		stopAt(grid, Math.max(0, count - 8), Math.min(8, count), count);
	}

	/** A scroll that stops with those rows in sight, as the grid tells its scroll listener. */
	static void stopAt(GridView grid, int first, int visible, int total) {
		// Read by reflection from AbsListView's private field, which holds the listener the
		// activity installed on the grid.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		listener.onScroll(grid, first, visible, total);
		// The idle state follows onScroll, so the listener learns where scrolling stopped before
		// it is told that scrolling ended.
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theListShowsTheFirst40CountriesAndScrollingAppendsTheNextPage() {
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = grid(main, 40);
		// Row 3 of the first page; the name keeps the trailing space the feed gives it.
		View korea = grid.getAdapter().getView(3, null, grid);
		assertEquals("Korea ", text(korea, R.id.txtTieude));
		assertEquals("148", text(korea, R.id.txtViewer));
		assertEquals("Asia/Capital Seoul", text(korea, R.id.txtThongtin));

		// The second page brings the total from 40 to 48, and row 47 is its last row.
		scrollToTheEnd(grid);
		grid(main, 48);
		assertEquals("Micronesia ", text(grid.getAdapter().getView(47, null, grid), R.id.txtTieude));
	}

	@Test
	public void theListAsksForEachPageOnceAndStartsOverOnARotation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		GridView grid = grid(controller.get(), 40);
		scrollToTheEnd(grid);
		// A second scroll to the end at 48 rows must not append again; from stays at 40, the
		// offset of the last page asked for.
		scrollToTheEnd(grid);
		grid(controller.get(), 48);
		assertEquals(40, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "newFilm_listview"), "from"));

		// recreate rebuilds the activity, and the new one loads just the first 40 rows again.
		controller.recreate();
		grid(controller.get(), 40);
	}

	@Test
	public void aNameSearchFromTheActionBarOpensSearchWithTheMatches() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		((SearchView) menu(main).getItem(0).getActionView()).setQuery("new zea", true);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The typed text is URL-encoded into the title parameter, with its space becoming +.
		assertEquals(FEED + "?title=new+zea", intent.getStringExtra("VIDEO_SEARCH_URL"));

		Search search = launch(Search.class, intent);
		GridView grid = grid(search, 1);
		assertEquals("New Zealand", text(grid.getAdapter().getView(0, null, grid), R.id.txtTieude));
		// A name search shows the app name as its action-bar title.
		assertEquals(main.getString(R.string.app_name), search.getActionBar().getTitle().toString());

		((SearchView) menu(search).getItem(0).getActionView()).setQuery("peru", true);
		// A new search from Search starts another Search; the running one still has its single row
		// a second later, as checked below.
		assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("VIDEO_SEARCH_URL").endsWith("?title=peru"));
		settle(1000);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void continentAndLetterSearchesShowTheirCountriesUnderTheirTitle() {
		Search continent = search(FEED + "?vungmien=North+America", "North America");
		GridView grid = grid(continent, 7);
		for (int i = 0; i < 7; i++) {
			// Each continent row's lucdia matches the continent, and each letter row's name starts
			// with the letter.
			assertEquals("North America", ((FilmItem) grid.getAdapter().getItem(i)).lucdia);
		}
		assertEquals("North America", continent.getActionBar().getTitle().toString());

		Search letter = search(FEED + "?van=C", "C");
		grid = grid(letter, 7);
		for (int i = 0; i < 7; i++) {
			assertTrue(((FilmItem) grid.getAdapter().getItem(i)).tenquocgia.startsWith("C"));
		}
		assertEquals("C", letter.getActionBar().getTitle().toString());
	}

	@Test
	public void searchPagesOnScrollRefreshesAndCloses() throws Exception {
		// The hot feed, with no title extra, pages like MainActivity's list.
		Search search = search(FEED + "?hot=1", null);
		GridView grid = grid(search, 40);
		scrollToTheEnd(grid);
		grid(search, 48);
		// Scrolling back to the top asks for no page, so from stays at 40.
		stopAt(grid, 0, 8, 48);
		assertEquals(40, (int) ReflectionHelpers.getField(search, "from"));

		// Menu item 1 refreshes by finishing and starting the same intent again.
		AppHost.click(menu(search), 1);
		assertTrue(search.isFinishing());
		assertEquals(search.getIntent(), shadowOf(search).getNextStartedActivity());

		Search other = search(FEED + "?hot=1", null);
		// The home item, android.R.id.home, closes Search.
		other.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuBuilder(other)
				.add(0, android.R.id.home, 0, "Up"));
		assertTrue(other.isFinishing());
	}

	@Test
	public void aSearchThatMatchesNothingLeavesTheGridEmpty() {
		Search search = search(FEED + "?title=zzz", null);
		settle(1500);
		GridView grid = (GridView) search.findViewById(R.id.listVideoView);
		// An empty result never sets an adapter, and a scroll that reports zero rows does not
		// advance from.
		assertNull(grid.getAdapter());
		stopAt(grid, 0, 0, 0);
		assertEquals(0, (int) ReflectionHelpers.getField(search, "from"));
	}

	@Test
	public void feedErrorsShowTheirToasts() {
		// The PNG body is not feed XML and gives connection_xml_error; the none.php request gives
		// connection_error.
		search("http://content-server.example/files/Countries/asia.png?x=1", null);
		assertTrue(waitUntil(() -> string(R.string.connection_xml_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
		search("http://content-server.example/files/Countries/none.php?x=1", null);
		assertTrue(waitUntil(() -> string(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void tappingARowsContinentOpensSearchForThatContinent() {
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = grid(main, 40);
		// Row 9's txtThongtin opens Search for that row's continent, Africa, using vungmien_url
		// plus the name.
		grid.getAdapter().getView(9, null, grid).findViewById(R.id.txtThongtin).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.vungmien_url) + "Africa", search.getStringExtra("VIDEO_SEARCH_URL"));
		assertEquals("Africa", search.getStringExtra("title"));
	}

	@Test
	public void theRegionAdapterOpensSearchForTheTappedRegion() {
		MainActivity main = launch(MainActivity.class, null);
		// The VUNGMIENFragment tag makes each region row open a continent search; the expected URL
		// uses the content-server host.
		new TinhThanhAdapter(main, new String[] { "Asia", "South America" }, "VUNGMIENFragment")
				.getView(1, null, null).performClick();
		assertEquals("http://content-server.example/files/Countries/all_countries.php?vungmien=South+America",
				shadowOf(main).getNextStartedActivity().getStringExtra("VIDEO_SEARCH_URL"));
	}

	@Test
	public void offlineTheBottomBarIsHiddenAndSearchSaysOffline() throws Exception {
		// Offline is set before launch, so MainActivity finds no network while it builds its
		// screen.
		offline();
		MainActivity main = launch(MainActivity.class, null);
		assertEquals(View.GONE, main.findViewById(R.id.bottom_layout).getVisibility());
		((SearchView) menu(main).getItem(0).getActionView()).setQuery("peru", true);
		// Offline, the search starts nothing and shows khong_hoatdong_offline.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.khong_hoatdong_offline), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRowShowsItsDownloadedImageAndKeepsTheLoadingImageWithoutOne() {
		MainActivity main = launch(MainActivity.class, null);
		List<FilmItem> items = new ArrayList<FilmItem>(Arrays.asList(country("1", "asia.png"), country("2", "none.png")));
		ListAdapterListView adapter = new ListAdapterListView(main, items);
		ImageView found = (ImageView) adapter.getView(0, null, null).findViewById(R.id.film_poster);
		ImageView missing = (ImageView) adapter.getView(1, null, null).findViewById(R.id.film_poster);
		// asia.png decodes to a bitmap 64 pixels wide; none.png fails to download, so its row
		// keeps the home drawable that was set as the loading image.
		assertTrue(waitUntil(() -> found.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) found.getDrawable()).getBitmap().getWidth() == 64, 5000));
		// Waits half a second so the failed download has finished before the loading image is
		// checked.
		settle(500);
		assertEquals(R.drawable.home, shadowOf(missing.getDrawable()).getCreatedFromResId());

		// ListAdapterListView uses an image value that already holds server_url as given, while
		// FavListAdapter points the same item at the gallery address on media-host.
		items.add(country("3", main.getString(R.string.server_url) + "asia.png"));
		assertEquals("http://content-server.example/files/Countries/asia.png",
				adapter.getView(2, null, null).findViewById(R.id.film_poster).getTag());
		assertEquals("http://media-host.example/gallery/Countries/asia.png",
				new FavListAdapter(main, items).getView(2, null, null).findViewById(R.id.film_poster).getTag());
	}

	static FilmItem country(String id, String image) {
		// The image name fills both image_quocgia and image_flags.
		return new FilmItem(id, "Land " + id, "Capital", "<p>overview</p>", "<p>details</p>", "<p>capital</p>",
				"L", "Asia", "<p>anthem</p>", "<p>flag</p>", image, image, "2014-05-01", "5");
	}

	@Test
	public void openingDetailCountsOneMoreViewOnTheServer() throws Exception {
		// Read from the server before launch, so the later comparison does not depend on the
		// feed's starting value.
		int before = viewer("Japan");
		MainActivity main = launch(MainActivity.class, null);
		GridView grid = grid(main, 40);
		// Tapping row 0 starts Detail; launching that intent is what sends the view count.
		grid.getAdapter().getView(0, null, grid).performClick();
		launch(Detail.class, shadowOf(main).getNextStartedActivity());
		// The server's count for Japan must rise by exactly one within five seconds.
		assertTrue(waitUntil(() -> viewer("Japan") == before + 1, 5000));
	}

	static int viewer(String name) {
		try (InputStream in = new URL(FEED + "?title=" + name).openStream()) {
			// The count is taken from the first <Viewer> element in the body.
			Matcher m = Pattern.compile("<Viewer>(\\d+)</Viewer>").matcher(new String(in.readAllBytes(), "UTF-8"));
			m.find();
			return Integer.parseInt(m.group(1));
		} catch (java.io.IOException e) {
			// Wrapped in an unchecked exception so that viewer can be called inside waitUntil's
			// lambda.
			throw new IllegalStateException(e);
		}
	}
}
