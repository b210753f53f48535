/*
 * Downloads and shows a paged grid of FilmItem results for a search URL received in the intent.
 * onCreate picks the action-bar title from the query key the URL carries, then starts the first
 * DownloadXmlTask for items 0 to 40. Scrolling to the end of the grid later requests the next
 * block of 40. Each task reads the XML feed on a background thread, or the local cache when
 * offline, and bindView either creates the adapter or appends to its list. The grid, the
 * accumulated list and the paging offset are shared by all tasks.
 */
package com.base.countriesoftheworld;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.melrerel.R;
import com.seltavel.countriesoftheworld.ListAdapterListView;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.util.countriesoftheworld.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Search extends SherlockActivity {

	public static final String ANY = "Any";
	public static final String WIFI = "Wi-Fi";

	// Uri for the desired video.
	private String videoSearchUrl;
	
	// search
	private String searchByTitle;
	private String searchByVungMien;
	private String searchByVan;
	private String searchMuiVi;
	private String searchVatLieu;
	private String searchNgayle;
	

	// title shown in the action bar
	private String title;

	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;
	private GridView listView;

	private List<FilmItem> filmData;
	private ListAdapterListView videoAdapter;
	private Activity context;
	private Bundle extras;

	/**
	 * loadMore is set by onScroll when the last item is visible and read and cleared by
	 * onScrollStateChanged; from is the offset of the most recent page requested.
	 */
	private boolean loadMore = false;
	private int from = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));
		MenuItem itemSearch = menu.add(
				getResources().getString(R.string.search)).setIcon(
				R.drawable.ic_search);
		itemSearch.setActionView(searchView).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem refresh = menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.ic_refresh)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								finish();
								startActivity(getIntent());
								return false;
							}
						});
		refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// The encoded query goes to a new Search activity; this screen's grid keeps
					// its own results. No connectivity check is made here, but DownloadXmlTask
					// falls back to the cache when offline.
					String videoSearchParam = URLEncoder.encode(query, "utf-8");
					Intent intent = new Intent();
					intent.setClass(context, Search.class);
					String videoURL = String.format(
							"http://countries.example/@appuser/Countries/all_countries.php?title=%s", videoSearchParam);
					intent.putExtra("VIDEO_SEARCH_URL", videoURL);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		
		// The scroll listener is attached here rather than in onCreate, so paging starts only
		// after the options menu is built; listView is already assigned by then.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisible,
					int visible, int total) {
				// This is true when the last visible position reaches the item count, for example
				// firstVisible 32 plus visible 8 against total 40, and the rows reach past the last
				// page asked for: never at an empty first layout, nor while a page is loading.
				if ((firstVisible + visible) >= total && firstVisible >= 0 && total > from)
					loadMore = true;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loadMore) {
					// Each idle stop at the bottom advances the offset by one page: the first
					// request uses from=0, the next from=40&length=40, then from=80.
					loadMore = false;
					from += 40;
					loadVideo(videoSearchUrl + "&from=" + from + "&length="
							+ 40);
				}
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			context.finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Countries_of_the_world);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.search);
		// lấy action bar
		getSupportActionBar().setIcon(R.drawable.home);
		setSupportProgressBarIndeterminateVisibility(false);
		extras = getIntent().getExtras();
		if (extras != null) {
			videoSearchUrl = extras.getString("VIDEO_SEARCH_URL");
			title = extras.getString("title");
		}
		// Each searchBy value is the URL with the server_url resource plus
		// "all_countries.php?key=" removed and every "+" turned back into a space; if the URL
		// lacks that prefix, only the "+" replacement happens.
		String domainName = getResources().getString(R.string.server_url);
		searchByVungMien = videoSearchUrl.replace(domainName+"all_countries.php?vungmien=",
				"");
		searchByVungMien = searchByVungMien.replace("+", " ");
		
		searchByTitle = videoSearchUrl.replace(domainName+"all_countries.php?title=",
				"");
		searchByTitle = searchByTitle.replace("+", " ");
		
		searchByVan= videoSearchUrl.replace(domainName+"all_countries.php?van=",
				"");
		searchByVan = searchByVan.replace("+", " ");
		
		String vungmienPrefix = domainName+"all_countries.php?vungmien=";
		String titlePrefix = domainName+"all_countries.php?title=";
		String vanPrefix = domainName+"all_countries.php?van=";
	
		// The three checks run in order, so a later match overrides an earlier title. vungmien and
		// van searches show the "title" extra, and a title search shows the app name.
		if (videoSearchUrl.toLowerCase().contains(vungmienPrefix.toLowerCase())) {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#fef3d0'><b>" + this.title
							+ "</b></font>"));
		}
		if (videoSearchUrl.toLowerCase().contains(
				titlePrefix.toLowerCase())) {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#fef3d0'><b>"
							+ getResources().getString(com.actionbarsherlock.R.string.app_name)
							+ "</b></font>"));
		}
		if (videoSearchUrl.toLowerCase().contains(
				vanPrefix.toLowerCase())) {
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#fef3d0'><b>"
							+ this.title + "</b></font>"));
		}
		listView = (GridView) findViewById(R.id.listVideoView);
		// refreshDisplay is static, so every Search instance shares its value.
		if (refreshDisplay) {
			loadVideo(videoSearchUrl + "&from=" + from + "&length=" + 40);
		}
	}

	// Uses AsyncTask subclass to download the XML feed.
	// This avoids UI lock up. To prevent network operations from
	// causing a delay that results in a poor user experience, always perform
	// network operations on a separate thread from the UI.
	private void loadVideo(String url) {
		// Each call starts a new task, so several can run at once, and bindView appends their
		// results in whatever order they finish.
		new DownloadXmlTask().execute(url);
	}

	private class DownloadXmlTask extends
			AsyncTask<String, Void, List<FilmItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<FilmItem> doInBackground(String... urls) {
			
			// filmData stays null after a network or parse error, which makes onPostExecute skip
			// binding.
			List<FilmItem> filmData = null;
			if (!HttpUtil.isNetworkConnected()) {
				// When offline, the cached items are returned whatever the requested URL, once: the
				// first page holds them all, and later pages add nothing.
				filmData = from == 0 ? ConnectDatabase.getAllCached() : null;
			} else {
				try {
					filmData = loadXmlFromNetwork(urls[0]);
	
				} catch (IOException e) {
					// Toasts must be shown on the UI thread, so the error message is posted there
					// from this background thread.
					context.runOnUiThread(new Runnable() {
						@Override public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_error), 
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (XmlPullParserException e) {
					context.runOnUiThread(new Runnable() {
						@Override public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_xml_error), 
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return filmData;
		}

		@Override
		protected void onPostExecute(List<FilmItem> result) {
			setSupportProgressBarIndeterminateVisibility(false);
			// A null result leaves the grid unchanged but still hides the progress spinner.
			if (result != null) {
				bindView(result);
			} 
			
		}
	}

	// Downloads the XML feed, parses it and returns the list of items.
	private List<FilmItem> loadXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
		InputStream stream = null;
	
		XmlParser videoXmlParser = new XmlParser(context);
		List<FilmItem> filmData;

		try {
			stream = downloadUrl(urlString);
			filmData = videoXmlParser.parse(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return filmData;
	}

	public void bindView(List<FilmItem> result) {
	
		// The first result creates a LinkedList and an adapter bound to the grid. Later results
		// are appended to the same list the adapter holds, and notifyDataSetChanged redraws it.
		if (filmData != null && videoAdapter != null) {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();
		} else {
			filmData = new LinkedList<FilmItem>();
			filmData.addAll(result);
			videoAdapter = new ListAdapterListView(context, filmData);
			listView.setAdapter(videoAdapter);
		}

	}

	// Given a string representation of a URL, sets up a connection and gets
	// an input stream.
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Reads time out after 10 seconds and connecting after 15. A timeout surfaces as an
		// IOException, which doInBackground turns into the connection-error toast.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		// The caller owns the returned stream; loadXmlFromNetwork closes it.
		return conn.getInputStream();
	}
}
