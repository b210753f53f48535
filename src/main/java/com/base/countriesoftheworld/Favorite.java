/*
 * Lists the favorites stored in the local database on a single pager page, with the favorite count
 * shown in the action bar title. onCreate queries the database once to choose between an empty
 * layout and a list layout, then wires a one-page adapter around a FavListFragment. The menu adds
 * search and delete-all only when the network is up at menu creation, and always adds refresh.
 * Deleting and refreshing both finish this activity and restart it with the same intent, so every
 * change is picked up by a new onCreate and a new database query.
 */
package com.base.countriesoftheworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zalrevan.countriesoftheworld.FavListFragment;
import com.melrerel.R;
import com.melrerel.Suggester;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Favorite extends SherlockFragmentActivity implements
		SearchView.OnSuggestionListener {
	private Activity context;
	protected final static String PREFS_NAME = null;
	private FavListFragment favList_tab;
	private final static String[] CONTENT = { "----" };
	/**
	 * The favorite count, set only when the list is non-empty; otherwise it keeps its default of
	 * 0.
	 */
	private int sz;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));
		// search icon . . .
		if (HttpUtil.isNetworkConnected()) {
			menu.add(getResources().getString(R.string.search))
					.setIcon(R.drawable.ic_search).setActionView(searchView)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// refresh icon . . .
		menu.add(getResources().getString(R.string.refresh))
				.setIcon(R.drawable.ic_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						RefreshIt();
						return false;
					}
				})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Recycle bin
		if (HttpUtil.isNetworkConnected()) {
			menu.add(getResources().getString(R.string.trash))
					.setIcon(R.drawable.ic_trash)
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							deleteALL();
							return false;
						}
					})
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		// get query results from searching
		searchView
				.setOnSuggestionListener(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// URL-encodes the query for use as a parameter; unlike Detail, this submit
					// path opens Search without any connectivity check.
					String videoSearchParam = URLEncoder.encode(query, "utf-8");
					Intent intent = new Intent();
					intent.setClass(context, Search.class);
					String videoSearchUrl = String.format(
							"http://countries.example/api/Countries/all_countries.php?title=%s", videoSearchParam);
					intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
					// NO_HISTORY keeps the Search screen off the back stack.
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

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			context.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;

	String title;

	PackageInfo packageInfo;
	TextView text;
	String strVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Countries_of_the_world);
		super.onCreate(savedInstanceState);
		context = this;
		getSupportActionBar().setIcon(R.drawable.home);
		List<FilmItem> _favorite_list = ConnectDatabase.getAllFavorite();
		if (_favorite_list == null || _favorite_list.size() <= 0) {
			title = "0";
			setContentView(R.layout.favoritelist_no_item);
		} else {
			sz = _favorite_list.size();
			title = Integer.toString(sz);
			setContentView(R.layout.favoritelist);
		}
		getSupportActionBar().setTitle(
				Html.fromHtml("<b>"
						+ getResources().getString(R.string.your_favorite_list)
						+ " <font color='#fef3d0'>"
						+ "(" + title + ")</font></b>"));

		setSupportProgressBarIndeterminateVisibility(false);
		initTabs();
		// The pager and indicator are looked up whichever layout was chosen, so both layouts must
		// contain R.id.pager and R.id.indicator.
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(1);
		mPager.setOffscreenPageLimit(2);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setBackgroundColor(Color.parseColor(getResources().getString(
				R.color.menu_bar_bg)));
		// An intent carrying EXIT=true finishes the activity right after setup, letting a caller
		// close it through an intent.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}

	}

	public void initTabs() {
		// A new fragment is built on every onCreate, so a refresh always shows a freshly loaded
		// list.
		favList_tab = new FavListFragment(context);
	}

	public Fragment getTabForPosition(int position) {
		Fragment _currentTab = null;
		// Every position returns the same fragment, which fits the single page declared in
		// CONTENT.
		switch (position) {
		case 0:
			_currentTab = favList_tab;
			break;
		default:
			_currentTab = favList_tab;
			break;
		}
		return _currentTab;

	}

	public class GoogleMusicAdapter extends FragmentPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getTabForPosition(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	private Suggester mSuggestionsAdapter;

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		Cursor c = (Cursor) mSuggestionsAdapter.getItem(position);
		// Reads the first text column of the clicked suggestion's cursor row and echoes it in a
		// toast; the method returns true, so the click counts as handled.
		String query = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG).show();
		return true;
	}

	private void deleteALL() {
		// Queried before the dialog so that an empty list skips confirmation and only shows the
		// no-item toast.
		final List<FilmItem> _favorite_list = ConnectDatabase
				.getAllFavorite();
		if (_favorite_list != null && _favorite_list.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.xoa_monan).setIcon(R.drawable.ic_exit);
			// Setting Dialog Message
			builder.setMessage(getResources().getString(
					R.string.favorite_reminder_content));
			// Not cancelable, so back or an outside tap cannot dismiss it; the user must press yes
			// or no.
			builder.setCancelable(false);
			builder.setPositiveButton(
					getResources().getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Queried again on confirmation, so the deletion works on the data as
							// it is now, and each item is removed through its own delete call.
							List<FilmItem> fav_item = ConnectDatabase
									.getAllFavorite();
							if (fav_item != null && fav_item.size() > 0) {
								Log.d("Favorite list : ", "removed succesful ");
								for (FilmItem item : fav_item) {
									item.delete();
								}
							}
							Toast.makeText(
									context,
									getResources().getString(
											R.string.un_favorite),
									Toast.LENGTH_LONG).show();
							// Restarting the activity re-runs onCreate, so the title count and the
							// layout reflect the now-empty list.
							RefreshIt();
						}
					});
			// Setting Negative "NO" Button
			builder.setNegativeButton(
					getResources().getString(R.string.str_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// create alert dialog
			AlertDialog alert = builder.create();
			// show alert dialog
			alert.show();
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.no_item_found),
					Toast.LENGTH_LONG).show();
		}
	}

	public void RefreshIt() {
		// finish runs before startActivity; the restarted copy receives the same intent, extras
		// included.
		finish();
		startActivity(getIntent());
	}

}
