/*
 * Shows one country's information as five swipeable tabs, built from the serialized item and title
 * passed in the launching intent. onCreate reads the extras, builds the five fragments with that
 * item, and hands them to a pager adapter that serves them by position, with tab titles taken from
 * CONTENT. The options menu offers sharing, a search that opens Search with the encoded query, and
 * a refresh that restarts this activity with the same intent. When an item is present, onCreate
 * also sends a request to the viewer endpoint and ignores its outcome.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.melrerel.Info_ChiTiet;
import com.melrerel.Info_Co_QuocHuy;
import com.melrerel.Info_MieuTa;
import com.melrerel.Info_Quocca;
import com.melrerel.Info_ThiXa;
import com.melrerel.R;
import com.startapp.android.publish.StartAppAd;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Detail extends SherlockFragmentActivity {
	/**
	 * Holds this activity, assigned in onCreate; the menu and search listeners use it, so it must
	 * be set before they run.
	 */
	private Activity context;
	private RelativeLayout layoutMenu;
	private TextView txtChauanhAds;
	private String video_title;
	/**
	 * Read from the "VIDEO_OBJECT" extra and stays null when the intent has no extras; the tabs
	 * then receive null, and the viewer update is skipped.
	 */
	private FilmItem filmItem;
	private Bundle extras;
	private Info_MieuTa mieutaTab;
	private Info_ChiTiet chitietTab;
	private Info_ThiXa thixaTab;
	private Info_Quocca quoccaTab;
	private Info_Co_QuocHuy co_quochuyTab;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		// Built from the action bar's themed context so the embedded search box matches the action
		// bar's styling.
		final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));
		
		// Menu Item Share:
		menu.add(getResources().getString(R.string.share)).setIcon(R.drawable.ic_title_share_default).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						shareItNow();
						// Returning false leaves the click unconsumed, so the framework's normal
						// item handling still follows.
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Menu Item Search:
		menu.add(getResources().getString(R.string.search)).setIcon(R.drawable.ic_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);	
		// Menu Item Refresh:
		menu.add(getResources().getString(R.string.refresh)).setIcon(R.drawable.ic_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
							// Finishing and then restarting with the same intent reruns onCreate
							// with the same extras, rebuilding every tab and resending the viewer
							// update.
							finish();
							startActivity(getIntent());
						return false;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// get query results from searching
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						try {
							// Search only opens when the network check passes; offline, the user
							// gets a toast and stays on this screen.
							if (HttpUtil.isNetworkConnected()) {
								// Encoding makes the text safe as a query parameter; for example,
								// "new zealand" becomes "new+zealand".
								String videoSearchParam = URLEncoder.encode(query,
										"utf-8");
								Intent intent = new Intent();
								intent.setClass(context, Search.class);
								String videoSearchUrl = String
										.format("http://countries.example/api/Countries/all_countries.php?title=%s",
												videoSearchParam);
								intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
								// NO_HISTORY keeps the Search screen off the back stack once the
								// user leaves it.
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								context.startActivity(intent);
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.khong_hoatdong_offline),
										Toast.LENGTH_LONG).show();
							}
						} catch (UnsupportedEncodingException e) {
							// Java requires every platform to support UTF-8, so this branch is not
							// expected to run.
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature must be requested, and the theme set, before super.onCreate and
		// setContentView, or the request has no effect.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTheme(R.style.Theme_Countries_of_the_world);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		extras = getIntent().getExtras();
		if (extras != null) {
			// The value stored under this key is shown as the action bar title, in bold with a
			// fixed font color.
			video_title = extras.getString("VIDEO_SEARCH_URL");
			filmItem = (FilmItem) extras.getSerializable("VIDEO_OBJECT");
		}
		context = this;
		getSupportActionBar().setIcon(R.drawable.home);
		context.setProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#fef3d0'>" + "<b>" + video_title + "</b></font>"));
		layoutMenu = (RelativeLayout) findViewById(R.id.layoutMenu);
		// Being offline only triggers a warning toast; the screen still builds its tabs.
		if (!HttpUtil.isNetworkConnected()) {
			Toast.makeText(
					context,
					getResources().getString(R.string.xemhinhanh),
					Toast.LENGTH_LONG).show();
		}
		
		StartAppAd.showSlider(this);
		
		initTabs(filmItem);
		// initTabs must already have run, because getItem returns the fragment fields it fills.
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// A limit of the page count keeps every tab alive, so swiping never recreates one.
		mPager.setOffscreenPageLimit(CONTENT.length);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		// update viewer counter . . .
		if (filmItem != null) {
			// Sends the item's id and current viewer count; both callbacks are empty, so a success
			// or a failure changes nothing here.
			HttpUtil.get(String.format("http://countries.example/api/Countries/viewer.php?id=%s&viewer=%s",
					filmItem.countryId, filmItem.viewer),
					new HttpUtil.HttpRequestCallback() {

						@Override
						public void onSuccess(String response) {}

						@Override
						public void onFail() {}
					});
		}
	}
	
	public void initTabs(FilmItem _fitem){
		// All five tabs share the same activity and the same item, which may be null.
		mieutaTab 		= new Info_MieuTa(context, _fitem);
		chitietTab   	= new Info_ChiTiet(context, _fitem);
		thixaTab 		= new Info_ThiXa(context, _fitem);
		quoccaTab 		= new Info_Quocca(context, _fitem);
		co_quochuyTab 	= new Info_Co_QuocHuy(context, _fitem);
		
	}
	
	public Fragment getTabForPosition(int position){
		Fragment _currentTab = null;
		// Positions 0 to 4 map to the tabs in CONTENT order, and any other position falls back to
		// the overview tab.
		switch (position) {
		case 0:
			_currentTab = mieutaTab;
			break;
		case 1:
			_currentTab = chitietTab;
			break;
		case 2:
			_currentTab = thixaTab;
			break;
		case 3:
			_currentTab = quoccaTab;
			break;
		case 4:
			_currentTab = co_quochuyTab;
			break;

		default:
			_currentTab = mieutaTab;
			break;
		}
		return _currentTab;
		
	}

	/**
	 * The page count and the titles both come from CONTENT, so adding a tab means extending
	 * CONTENT, the switch in getTabForPosition, and initTabs together.
	 */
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
			// The position is expected to lie between 0 and CONTENT.length - 1, which getCount
			// guarantees to the pager.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private final void shareItNow(){
		// Shares a fixed plain-text message whose subject is the app name, with nothing specific
		// to the country shown; the chooser lets the user pick the target app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);	    	
    	sharingIntent.setType("text/plain");
    	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.actionbarsherlock.R.string.app_name));
    	sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.str_sharebody));
    	startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
	}
	
	/**
	 * The order must match the cases in getTabForPosition: index 0 is the overview, index 4 the
	 * flags.
	 */
	private final static String[] CONTENT={"OVERVIEW", "DETAILS", "CAPITAL", "ANTHEM", "FLAGS"};
	
	public FilmItem getFilmItem(){
		return filmItem;
		
	}

	

}
