/*
 * Shows a grid of FilmItem entries fetched as XML, 40 per page, and appends further pages as the
 * user scrolls to the end. onCreateView inflates the grid and calls refresh, which resets the
 * offset and the shared list and starts the first DownloadXmlTask on the URL given to the
 * constructor. The scroll listener raises loadMore at the end of the data and, once scrolling
 * stops, advances from and starts a task for the next page. Each task downloads and parses off the
 * main thread, or reads the cache when offline, and then bindView appends the items on the main
 * thread. The host activity must be a MainActivity, since the task casts it to toggle its progress
 * indicator.
 */
package com.seltavel.countriesoftheworld;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.countriesoftheworld.MainActivity;
import com.melrerel.R;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.util.countriesoftheworld.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Grid videos fragment
 * 
 */
public final class GridFragmentListView extends Fragment {

	/**
	 * Network connection settings
	 */
	public static final String WIFI = "Wi-Fi";
	public static final String ANY = "Any";
	private Activity context;
	public static boolean refreshDisplay = true;
	private RelativeLayout layout;
	private ListAdapterListView videoAdapter;
	private List<FilmItem> filmData;
	private int from = 0;
	private GridView gridView;
	private ProgressBar progressBar;
	private boolean loadMore = false;
	private String videosUrl;
	
	public GridFragmentListView() {
		
	}
	
	/**
	 * Sets the activity and the first-page URL that the rest of the fragment relies on; the no-arg
	 * constructor leaves both null.
	 */
	public GridFragmentListView(Activity context, String url) {
		this.context = context;
		this.videosUrl = url;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without an activity from the two-arg constructor, the process is ended here instead of
		// inflating with a null context.
		if (context == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.gridview_setup, null);
		gridView = (GridView) layout.findViewById(R.id.listVideoView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		
		// A retained fragment gets a new grid on each onCreateView, so the list starts over.
		refresh();
			
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (loadMore) {
						loadMore = false;
						// The offset advances by the page size before the request: the first page
						// starts at 0, the first idle stop at its end asks for from=40&length=40,
						// and the next asks for from=80.
						from += 40;
						
						// Only the markers "hot" and "random" are carried from the first URL into
						// later pages, and they are checked in that order, so a URL holding both
						// pages as "hot".
						if (videosUrl.contains("hot")) {
							loadVideo(String.format("http://content-server.example/files/Countries/all_countries.php?hot=xxx&from=%d&length=%d", from, 40));
						}
						else if (videosUrl.contains("random")) {
							loadVideo(String.format("http://content-server.example/files/Countries/all_countries.php?random=xxx&from=%d&length=%d", from, 40));
						}
						else {
							loadVideo(String.format("http://content-server.example/files/Countries/all_countries.php?from=%d&length=%d", from, 40));
						}										
					}
				}				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The flag is set once the last visible row reaches the end of the data and the
				// rows reach past the last page asked for, so not while that page is loading; it
				// is cleared when a page is asked for and when a download finishes or is cancelled.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					if (firstVisibleItem >= 0 && totalItemCount > from) {
						loadMore = true;
					}
				}
			}
		});
		
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance, with the fields set by its constructor, when the activity is
		// recreated, instead of rebuilding it through the no-arg constructor.
		setRetainInstance(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
		
	private void loadVideo() {
		new DownloadXmlTask().execute(videosUrl);
	}
	
	private void loadVideo(String url) {
		new DownloadXmlTask().execute(url);
	}
	
	public void refresh() {
		// Nulling filmData makes the next bindView build a new adapter; clearing it first also
		// empties the old adapter, which holds this same list.
		from = 0;
		
		if (filmData != null) {
			filmData.clear();
			filmData = null;
		}
		
		loadVideo();
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<FilmItem>> {
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadMore = false;
			((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MainActivity)context).setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected List<FilmItem> doInBackground(String... url) {
			List<FilmItem> list = null;		
			
			// Offline, the cached items are shown on the first page, and later pages add nothing.
			if (!HttpUtil.isNetworkConnected()) {
				list = from == 0 ? ConnectDatabase.getAllCached() : null;
			}
			else {
				try {
					list = loadXmlFromNetwork(url[0]);					
				} catch (IOException e) {
					// Toasts must be shown on the main thread, so the error is posted there; the
					// list stays null and onPostExecute binds nothing.
					context.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
						}
					});				
				} catch (XmlPullParserException e) {
					context.runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(context, getResources().getString(R.string.connection_xml_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}		
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<FilmItem> result) {
			loadMore = false;
			((MainActivity)context).setSupportProgressBarIndeterminateVisibility(false);
			
			// A null result, from an error or from an offline later page, leaves the grid as it
			// is.
			if (result != null) {
				bindView(result);
			}
		}
	}
	
	/**
	 * Parse and I/O errors are thrown to doInBackground, which turns them into toasts; once the
	 * stream is opened, it is closed in every case.
	 */
	private List<FilmItem> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		InputStream stream = null;

		List<FilmItem> videos = null;

		XmlParser videoXmlParser = new XmlParser(getActivity());

        try {
            stream = downloadUrl(urlString);
            
            videos = videoXmlParser.parse(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }            
        }

		return videos;
	}
	
	// Appends the loaded items to the grid, creating the adapter on first load.
	public void bindView(List<FilmItem> result) {
		// Either one being null means there is no adapter for the current data, as after refresh,
		// so a new list and adapter replace the old ones.
		if (filmData == null || videoAdapter == null) {
			filmData = new LinkedList<FilmItem>();
			filmData.addAll(result);
			videoAdapter = new ListAdapterListView(context, filmData); 
			gridView.setAdapter(videoAdapter);
		}
		else {
			filmData.addAll(result);
			videoAdapter.notifyDataSetChanged();		
		}
	}
	
	// Given a string representation of a URL, sets up a connection and gets an
	// input stream.
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// With a 15 second connect limit and a 10 second read limit, a stalled server ends in an
		// IOException and the connection error toast.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		// The caller owns the returned stream and closes it.
		return conn.getInputStream();
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
