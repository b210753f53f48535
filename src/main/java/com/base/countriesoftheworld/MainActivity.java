/*
 * Runs the app's main screen: on create it sets the theme and window features, starts
 * ConnectService, and builds a one-page ViewPager whose only fragment is a GridFragmentListView
 * loading the first 40 countries. The action bar search box, the letter grid from GetVan and the
 * region dialog from GetVungMien each end the same way: a URL-encoded term is placed into a URL
 * and handed to the Search activity in the VIDEO_SEARCH_URL extra. Network checks through HttpUtil
 * gate searching and both browse dialogs, showing a toast when offline. Back opens a yes/no exit
 * dialog instead of closing at once.
 */
package com.base.countriesoftheworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.melrerel.R;
import com.melrerel.Suggester;
import com.seltavel.countriesoftheworld.GridFragmentListView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.util.countriesoftheworld.ConnectService;
import com.util.countriesoftheworld.HttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Main screen: shows the country list and lets the user search,
 * browse by continent or by first letter, and open favorites.
 */
public class MainActivity extends SherlockFragmentActivity implements SearchView.OnSuggestionListener {
	/**
	 * Adapter feeding mPager; created in onCreate only after initTabs, so the fragment it returns
	 * already exists.
	 */
	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	/**
	 * Page titles; the length of this array sets the page count, so there is one page.
	 */
	private static final String[] CONTENT = new String[] { "NEW"};
	/**
	 * Letters shown in the GetVan grid; position i in this array lines up with case i of the click
	 * switch, 25 entries for cases 0 to 24.
	 */
	static final String[] van_abc = new String[] {"A", "B", "C", "D", "E", "F", "G",
	"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "Y", "Z"};
	private GridView grid;
	private ImageView imgHotapp, imgOpenFavorite;
	private TextView txtAbc, txtVungmien;
	private RelativeLayout bottom_layout;

	/**
	 * Created with the activity itself and kept for the activity's lifetime, so the imgHotapp
	 * handler reuses the same instance across clicks.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private GridFragmentListView newFilm_listview;
	/**
	 * Set to this at the start of onCreate; the intent and dialog code below all go through it, so
	 * none of it may run before onCreate.
	 */
	private Activity context;

	/**
	 * Starts ConnectService with an explicit intent; onCreate calls this once per creation,
	 * including after a refresh.
	 */
	private void startService() {
		Intent i = new Intent(context,ConnectService.class);
		startService(i);
	}

	private Suggester mSuggestionsAdapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Built with the action bar's themed context so the search field matches the bar's
		// styling.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());

		searchView.setQueryHint(getResources().getString(R.string.str_searching_movies));

		// The search item shows as an icon and expands into the SearchView when tapped, collapsing
		// back afterwards.
		menu.add(getResources().getString(R.string.search))
		.setIcon(R.drawable.ic_search)
		.setActionView(searchView)
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Refresh restarts the screen by finishing this activity and launching its own intent
		// again, so onCreate runs anew with fresh views and a fresh list fragment.
		menu.add(getResources().getString(R.string.refresh))
		.setIcon(R.drawable.ic_refresh)
		.setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
				finish();
				startActivity(getIntent());
				return false;
			}
		})
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchView.setOnSuggestionListener(this);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Offline submissions only show a toast and launch nothing.
				if (HttpUtil.isNetworkConnected()) {

					try {
						// Example: the query "new zealand" encodes to "new+zealand" and lands in
						// the title parameter of the URL built below.
						String videoSearchParam = URLEncoder.encode(query, "utf-8");
						Intent intent = new Intent();

						intent.setClass(context,
								Search.class);
						String videoSearchUrl = String.format(
								"http://countries-api.example/Countries/all_countries.php?title=%s", videoSearchParam);

						intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
						// NO_HISTORY keeps the Search screen out of the back stack once the user
						// leaves it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						context.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(context,getResources().getString(R.string.khong_hoatdong_offline),Toast.LENGTH_LONG).show();
				}
				// Returning false leaves the SearchView free to run its own default submit
				// handling as well.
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
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// The theme is set before super.onCreate so the views inflated afterwards pick it up.
		setTheme(R.style.Theme_Countries_of_the_world);
		super.onCreate(savedInstanceState);

		// context must be assigned before initTabs, which passes it to the list fragment.
		context =this;

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",false);
		StartAppAd.showSlider(this);
		StartAppAd.showSplash(this, savedInstanceState,
				new SplashConfig()
		.setTheme(SplashConfig.Theme.USER_DEFINED) 
		.setCustomScreen(R.layout.splash)
				);

		setContentView(R.layout.layout_main);

		getSupportActionBar().setIcon(R.drawable.home);
		// The title is rendered from HTML to get a light, bold app name.
		getSupportActionBar().setTitle(Html.fromHtml(
				"<font color='#f2f2f2'><b>"
						+ getResources().getString(com.actionbarsherlock.R.string.app_name)
						+ "</b></font>"));

		setSupportProgressBarIndeterminateVisibility(false);
		// initTabs has to run before the adapter is built, because getTabForPosition returns
		// newFilm_listview and would hand back null otherwise.
		initTabs();

		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());

		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// With only one page, ViewPager clamps index 1 down to page 0.
		mPager.setCurrentItem(1);
		mPager.setOffscreenPageLimit(1);

		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		Typeface face_title = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_title_bold));

		txtAbc = (TextView)findViewById(R.id.txtAbc);
		txtVungmien = (TextView)findViewById(R.id.txtVungmien);
		imgOpenFavorite = (ImageView)findViewById(R.id.imgOpenFavorite);
		bottom_layout = (RelativeLayout)findViewById(R.id.bottom_layout);
		imgHotapp = (ImageView)findViewById(R.id.imgHotapp);
		txtVungmien.setText("CONTINENTS");

		txtAbc.setTypeface(face_title);
		txtVungmien.setTypeface(face_title);

		// Checked only here; if the network comes back later, the bottom bar stays hidden until
		// the activity is created again.
		if (!HttpUtil.isNetworkConnected()) {
			bottom_layout.setVisibility(View.GONE);
		}

		startService();
		imgHotapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startAppAd.showAd();    // show the ad
				startAppAd.loadAd(); // load the next ad

			}
		});
		imgOpenFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(context,
						Favorite.class);
				// CLEAR_TOP removes any activities above an existing Favorite in the task rather
				// than stacking another Favorite on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		txtAbc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same offline gate as search: the letter dialog opens only when connected.
				if (HttpUtil.isNetworkConnected()) {
					GetVan();

				}else {
					Toast.makeText(context,getResources().getString(R.string.khong_hoatdong_offline),Toast.LENGTH_LONG).show();
				}
			}
		});
		txtVungmien.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.isNetworkConnected()) {
					GetVungMien();

				}else {
					Toast.makeText(context,getResources().getString(R.string.khong_hoatdong_offline),Toast.LENGTH_LONG).show();
				}
			}
		});



	}



	/**
	 * Empty callback; the id it receives is ignored.
	 */
	public void onListitemClick(String videoEntryId) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Everything is delegated to the superclass; the refresh item uses its own click listener
		// and the search item expands its action view.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the single list fragment for the first page of countries, offset 0 and 40 items.
	 */
	public void initTabs() {
		newFilm_listview = new GridFragmentListView(context,
				String.format("http://countries-api.example/Countries/all_countries.php?from=%d&length=%d", 0, 40));
	}

	/**
	 * Every position, 0 included, gets the same instance; FragmentPagerAdapter asks for it only
	 * when no fragment for that position is attached yet.
	 */
	public Fragment getTabForPosition(int position) {
		final GridFragmentListView view;

		switch (position) {
		case 0:
			view = newFilm_listview;
			break;
		default:
			view = newFilm_listview;
			break;
		}
		return view;
	}

	/**
	 * Pager adapter whose page count and titles both come from CONTENT, giving one page titled
	 * "NEW".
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
			// position must be below CONTENT.length, which the pager ensures through getCount.
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// false lets the SearchView apply its default behaviour to a focused suggestion.
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Reads the suggestion row at position from mSuggestionsAdapter's cursor and shows its
		// first text column; returning true marks the click as handled so the SearchView does
		// nothing further.
		Cursor c = (Cursor) mSuggestionsAdapter.getItem(position);
		String query = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it opens the exit confirmation.
		thoat();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is passed on to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exit confirmation that cannot be cancelled, so touching outside it or pressing back leaves
	 * it open; only Yes (finish) or No (cancel) closes it.
	 */
	private void thoat() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle(R.string.str_exit_now).setIcon(
				R.drawable.ic_exit);
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(R.string.str_yes),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.str_no),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Preferences file name used by Warning_Now_Start for both its read and its write.
	 */
	protected static final String PREFS_NAME = null;

	/**
	 * Shows the notice dialog unless skipMessage is stored as true; with no stored value the read
	 * defaults to false, so the first call shows it.
	 */
	public void Warning_Now_Start() {

		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dmca);
		dialog.setTitle(getResources().getString(R.string.dmca_warning));
		Typeface face = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.monngon_menu));

		final CheckBox dontShowAgain = (CheckBox) dialog.findViewById(R.id.checkbox);
		TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
		txtTitle_Top.setTypeface(face);
		Button btnGot_it  = (Button) dialog.findViewById(R.id.btnGot_it);

		btnGot_it.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				// The checkbox state is stored as it is, so leaving it unchecked keeps the dialog
				// showing on later calls.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("skipMessage", dontShowAgain.isChecked());

				// Commit the edits!
				editor.commit();
				dialog.dismiss();
			}
		});

		// The flag is read once, at call time; the button handler above only writes it, so a
		// change takes effect on the next call.
		boolean skipMessage = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
				.getBoolean("skipMessage", false);

		if (!skipMessage) {
			dialog.show();
		}
	}

	/**
	 * Region picker: each of the six rows calls VungMien with its English region name and then
	 * dismisses the dialog.
	 */
	private void GetVungMien() {

		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_vung_mien);
		dialog.setTitle(Html.fromHtml(getResources().getString(R.string.vung_mien)));
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.ic_main_bg);

		TableRow tabAsia = (TableRow)dialog.findViewById(R.id.tabAsia);
		TableRow tabAfrica = (TableRow)dialog.findViewById(R.id.tabAfrica);
		TableRow tabEurope = (TableRow)dialog.findViewById(R.id.tabEurope);
		TableRow tabNorthamerica = (TableRow)dialog.findViewById(R.id.tabNorthamerica);
		TableRow tabSouth_america = (TableRow)dialog.findViewById(R.id.tabSouth_america);
		TableRow tabAustralia_and_oceania = (TableRow)dialog.findViewById(R.id.tabAustralia_and_oceania);
		TextView txtAustralia_and_oceania_subtitle = (TextView)dialog.findViewById(R.id.txtAustralia_and_oceania_subtitle);
		TextView txtSouth_america_subtitle = (TextView)dialog.findViewById(R.id.txtSouth_america_subtitle);

		// These two subtitles are HTML string resources, rendered with Html.fromHtml.
		txtAustralia_and_oceania_subtitle.setText(Html.fromHtml(getResources().getString(R.string.australia_and_oceania_countries)));
		txtSouth_america_subtitle.setText(Html.fromHtml(getResources().getString(R.string.south_america_countries)));

		tabAsia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VungMien("Asia");
				dialog.dismiss();
			}
		});

		tabAfrica.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VungMien("Africa");
				dialog.dismiss();
			}
		});

		tabEurope.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VungMien("Europe");
				dialog.dismiss();
			}
		});
		tabNorthamerica.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// VungMien encodes "North America" as "North+America" before appending it to the
				// URL.
				VungMien("North America");
				dialog.dismiss();

			}
		});
		tabSouth_america.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VungMien("South America");
				dialog.dismiss();
			}
		});
		tabAustralia_and_oceania.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VungMien("Australia and Oceania");
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Letter picker: a grid filled from van_abc; a tap maps the position through the switch to a
	 * string resource and passes it to Van.
	 */
	private void GetVan() {

		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.dialog_van);
		dialog.setTitle(context.getResources().getString(R.string.ds_alpha));
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.abc_main_bg);

		// The grid field is reassigned on every call, so it refers to the most recently opened
		// dialog.
		grid = (GridView) dialog.findViewById(R.id.gridView);

		ArrayAdapter<String>adapter = new ArrayAdapter<String>(context,
				R.layout.dialog_simple_item,
				van_abc);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					// Example: the first cell, "A", is position 0 and passes the R.string.A
					// resource to Van rather than the array text.
					Van(getResources().getString(R.string.A));
					dialog.dismiss();
					break;
				case 1:
					Van(getResources().getString(R.string.B));
					dialog.dismiss();
					break;
				case 2:
					Van(getResources().getString(R.string.C));
					dialog.dismiss();
					break;
				case 3:
					Van(getResources().getString(R.string.D));
					dialog.dismiss();
					break;
				case 4:
					Van(getResources().getString(R.string.E));
					dialog.dismiss();
					break;
				case 5:
					Van(getResources().getString(R.string.F));
					dialog.dismiss();
					break;
				case 6:
					Van(getResources().getString(R.string.G));
					dialog.dismiss();
					break;
				case 7:
					Van(getResources().getString(R.string.H));
					dialog.dismiss();
					break;
				case 8:
					Van(getResources().getString(R.string.I));
					dialog.dismiss();
					break;
				case 9:
					Van(getResources().getString(R.string.J));
					dialog.dismiss();
					break;
				case 10:
					Van(getResources().getString(R.string.K));
					dialog.dismiss();
					break;
				case 11:
					Van(getResources().getString(R.string.L));
					dialog.dismiss();
					break;
				case 12:
					Van(getResources().getString(R.string.M));
					dialog.dismiss();
					break;
				case 13:
					Van(getResources().getString(R.string.N));
					dialog.dismiss();
					break;
				case 14:
					Van(getResources().getString(R.string.O));
					dialog.dismiss();
					break;
				case 15:
					Van(getResources().getString(R.string.P));
					dialog.dismiss();
					break;
				case 16:
					Van(getResources().getString(R.string.Q));
					dialog.dismiss();
					break;
				case 17:
					Van(getResources().getString(R.string.R));
					dialog.dismiss();
					break;
				case 18:
					Van(getResources().getString(R.string.S));
					dialog.dismiss();
					break;
				case 19:
					Van(getResources().getString(R.string.T));
					dialog.dismiss();
					break;
				case 20:
					Van(getResources().getString(R.string.U));
					dialog.dismiss();
					break;
				case 21:
					Van(getResources().getString(R.string.V));
					dialog.dismiss();
					break;
				case 22:
					Van(getResources().getString(R.string.W));
					dialog.dismiss();
					break;
				case 23:
					Van(getResources().getString(R.string.Y));
					dialog.dismiss();
					break;
				case 24:
					Van(getResources().getString(R.string.Z));
					dialog.dismiss();
					break;
				// Positions outside 0 to 24 do nothing and leave the dialog open.
				default:

					break;
				}

			}
		});

		dialog.show();
	}

	/**
	 * Encodes the title, appends it to the vungmien_url resource and starts Search with that URL
	 * and the unencoded title as the "title" extra; an encoding failure only prints a stack trace
	 * and opens nothing.
	 */
	public void VungMien(String title) {
		try {
			String regionLocal = URLEncoder.encode(title, "utf-8");
			Intent intent = new Intent();

			intent.setClass(context, Search.class);

			intent.putExtra("VIDEO_SEARCH_URL", getResources().getString(R.string.vungmien_url)+regionLocal);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like VungMien but with the van_url resource, and here the "title" extra receives the
	 * encoded string; unlike a search submit, neither sets NO_HISTORY.
	 */
	public void Van(String title) {
		try {
			String titleLocal = URLEncoder.encode(title, "utf-8");
			Intent intent = new Intent();

			intent.setClass(context, Search.class);

			intent.putExtra("VIDEO_SEARCH_URL", getResources().getString(R.string.van_url)+titleLocal);
			intent.putExtra("title", titleLocal);
			context.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
