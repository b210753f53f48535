/*
 * Hosts a one-page tab pager that shows an Info_Maps fragment for the FilmItem passed in the
 * launching intent, and adds refresh and search actions to the action bar. onCreate reads the
 * extras, builds the fragment through initTabs, and then connects GoogleMusicAdapter to the
 * ViewPager and TabPageIndicator. The adapter always returns that one stored fragment. A submitted
 * search encodes the query and opens Search with the built URL, or shows a toast when offline.
 */
package com.base.countriesoftheworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.melrerel.Info_Maps;
import com.melrerel.R;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Maps extends SherlockFragmentActivity {

	private Activity context;

	private String video_title;

	private Bundle extras;

	private FilmItem filmItem;

	/**
	 * Page titles; the array length is also the page count, so with one entry the pager has
	 * exactly one tab, at position 0.
	 */
	private static final String[] CONTENT = new String[] { "map" };

	// LINKED FRAGMENT
	private Info_Maps mapTab;

	FragmentPagerAdapter mAdapter;

	ViewPager mPager;

	TabPageIndicator mIndicator;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getResources().getString(
				R.string.str_searching_movies));
		// Refresh finishes this activity and relaunches it with the same intent, so the extras and
		// the fragment are rebuilt from scratch.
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

		MenuItem itemSearch = menu.add(getResources().getString(R.string.search))
				.setIcon(R.drawable.ic_search);
		itemSearch.setActionView(searchView).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					if (HttpUtil.isNetworkConnected()) {
						// URLEncoder turns spaces into "+" and escapes reserved characters, so a
						// query such as "South Africa" becomes "South+Africa" in the title
						// parameter.
						String videoSearchParam = URLEncoder.encode(query, "utf-8");
						Intent intent = new Intent();
						intent.setClass(context, Search.class);
						String videoURL = String.format(
								"http://countries.example/@appuser/Countries/all_countries.php?title=%s", videoSearchParam);
						intent.putExtra("VIDEO_SEARCH_URL", videoURL);
						// NO_HISTORY keeps the Search screen off the back stack once the user
						// leaves it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, getResources().getString(R.string.khong_hoatdong_offline), Toast.LENGTH_LONG).show();
					}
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
		// Window features must be requested before setContentView, and the theme must be set
		// before super.onCreate, so these lines cannot move below those calls.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Countries_of_the_world);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps);
		extras = getIntent().getExtras();
		if (extras != null) {
			// The action-bar title comes from the VIDEO_SEARCH_URL extra and the FilmItem from
			// VIDEO_OBJECT; both stay null if the intent carries no extras.
			video_title = extras.getString("VIDEO_SEARCH_URL");
			filmItem = (FilmItem) extras.getSerializable("VIDEO_OBJECT");

		}
		// context must be assigned before initTabs, which passes it to the Info_Maps constructor.
		context = this;
		// hien thi icon
		getSupportActionBar().setIcon(R.drawable.home);

		context.setProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#fef3d0'><b>" + video_title
						+ "</b></font>"));

		// The fragment is created here, before the adapter exists, because getItem returns this
		// stored instance rather than building a new one.
		initTabs(filmItem);
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(1);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator reads page titles and the page count from the pager's adapter, so the
		// adapter must be set first.
		mIndicator.setViewPager(mPager);

	}

	public void initTabs(FilmItem filmItem) {
		mapTab = new Info_Maps(context, filmItem);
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
			return Maps.CONTENT.length;
		}
	}

	/**
	 * Every position, including out-of-range ones, maps to the same mapTab; FragmentPagerAdapter
	 * asks for an item only when no fragment is attached for that position yet.
	 */
	public Fragment getTabForPosition(int position) {
		Fragment frag = null;
		switch (position) {
		case 0:
			frag = mapTab;
			break;
		default:
			frag = mapTab;
			break;
		}
		return frag;
	}
}
