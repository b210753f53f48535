/*
 * Lists all favorite countries from the database in a grid through FavListAdapter. onCreateView
 * inflates the layout, then loadVideo reads every favorite and bindView builds a fresh list and
 * adapter for the new grid. The activity comes from the constructor when given, otherwise from
 * getActivity, and the instance is retained across configuration changes.
 */
package com.zalrevan.countriesoftheworld;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrerel.R;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;

import java.util.LinkedList;
import java.util.List;

public class FavListFragment extends Fragment {

	/* current context */
	private Activity context;
	private GridView gridView;
	private RelativeLayout layout;
	public FavListFragment() {

	}

	public FavListFragment(Activity activity) {
		context=activity;
	}

	/** member variable **/
	private List<FilmItem> filmData;
	private FavListAdapter videoAdapter;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The no-argument constructor leaves context null, so the host activity is used instead.
		if(context==null){
			context = getActivity();
		}
		layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.gridview_setup, null);
		gridView = (GridView) layout.findViewById(R.id.listVideoView);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		
		this.loadVideo();

		
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		setRetainInstance(true);

	}
	

		private void loadVideo() {
			// A retained fragment gets a new grid on each onCreateView, so it binds a new adapter.
			videoAdapter = null;
			// getAllFavorite must return a non-null list, since addAll in bindView rejects null.
			filmData = ConnectDatabase.getAllFavorite();
			bindView(filmData);
		}

		private void bindView(List<FilmItem> result) {
			// When called from loadVideo the adapter is always null, so the else branch runs; the
			// first branch appends to the existing list and refreshes the adapter.
			if (filmData != null && videoAdapter != null) {
				filmData.addAll(result);
				videoAdapter.notifyDataSetChanged();
			} else {
				// The result is copied into a new LinkedList, which the adapter then holds and
				// edits when an item is removed.
				filmData = new LinkedList<FilmItem>();
				filmData.addAll(result);
				videoAdapter = new FavListAdapter(context,filmData);
				gridView.setAdapter(videoAdapter);
			}

		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);

		}

}
