/*
 * Renders FilmItem rows and wires each row's three click targets. A bind fills the title, the
 * viewer count, a coloured lucdia/thongtin line and a poster loaded through ImageLoader, and when
 * online it sets the favourite button's icon from ConnectDatabase. A click on the row opens Detail
 * with the item, and a click on the info line opens Search for the item's lucdia. A click on the
 * button either opens Favorite for an item already stored or marks and saves the item.
 * GridFragmentListView passes in the same list it later appends to before notifying this adapter.
 */
package com.seltavel.countriesoftheworld;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.countriesoftheworld.Detail;
import com.base.countriesoftheworld.Favorite;
import com.base.countriesoftheworld.Search;
import com.melrerel.R;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.util.countriesoftheworld.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ListAdapterListView extends ArrayAdapter<FilmItem> {
	private Context context;
	private Typeface tf1;
	
	/**
	 * Sets the context read by getView; the other constructor used alone leaves it null.
	 */
	public ListAdapterListView(Context context, List<FilmItem> objects) {
		this(context, 0, objects);
		
		this.context = context;
	}
	
	public ListAdapterListView(Context context, int textViewResourceId,
			List<FilmItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview, null);
			
			holder.image = (ImageView) convertView.findViewById(R.id.film_poster);			
			holder.txtTieude = (TextView) convertView.findViewById(R.id.txtTieude);
			holder.txtViewer = (TextView) convertView.findViewById(R.id.txtViewer);
			holder.txtAdd_watchlist = (TextView) convertView.findViewById(R.id.txtAdd_watchlist);
			holder.txtThongtin = (TextView) convertView.findViewById(R.id.txtThongtin);
			
			// The typeface is loaded from assets only when a row is inflated; recycled rows keep
			// the one already set.
			tf1 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_title_bold));
			holder.txtTieude.setTypeface(tf1);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final FilmItem filmItem = getItem(position);		
		// Parenthesised parts are removed, taking the shortest match each time, so "Name (A) (B)"
		// becomes "Name  ". The empty check below tests the raw name, so a name that is only "(x)"
		// shows an empty title.
		String title = filmItem.tenquocgia.replaceAll("\\(.*?\\)", "");
		
		if (!filmItem.tenquocgia.equals("")) {
			holder.txtTieude.setText(title);
		}
		else {
			holder.txtTieude.setText(context.getString(R.string.str_update));
		}
		
		if (!filmItem.viewer.equals("")) {
			holder.txtViewer.setText(filmItem.viewer);
		}
		else {
			holder.txtViewer.setText("");
		}
		
		if (!filmItem.thongtin.equals("")) {			
			// The lucdia part is bold and coloured, followed by a slash and thongtin; the whole
			// line is blank when thongtin is empty, whatever lucdia holds.
			holder.txtThongtin.setText(Html.fromHtml("<font color='#18a3cb'><b>" + filmItem.lucdia + "</b></font>" + "/" + filmItem.thongtin));
		}
		else {
			holder.txtThongtin.setText("");			
		}
		
		// An image field that carries the server's URL is cut to its file name before the URL is
		// built; the item keeps its raw value.
		String imageName = filmItem.image_quocgia.replace(context.getResources().getString(R.string.server_url), "");
		String imageUrl = String.format("http://content-server.example/files/Countries/%s", imageName);
		ImageLoader.getInstance(getContext()).displayImage(imageUrl, holder.image, R.drawable.home, null, 100);
		
		// The favourite state is read from the database on every online bind; offline, the button
		// shows another icon and takes no clicks.
		if (HttpUtil.isNetworkConnected()) {			
			holder.txtAdd_watchlist.setEnabled(true);
			List<FilmItem> favoriteFilmItem = ConnectDatabase.getFavoriteFilmItemById(filmItem.countryId);
			
			if (favoriteFilmItem != null && favoriteFilmItem.size() > 0) {
				holder.txtAdd_watchlist.setBackgroundResource(R.drawable.favorite);
			}
			else {
				holder.txtAdd_watchlist.setBackgroundResource(R.drawable.un_favorite);
			}
		}
		else {
			holder.txtAdd_watchlist.setBackgroundResource(R.drawable.ic_more_info);	
			holder.txtAdd_watchlist.setEnabled(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(getContext(), Detail.class);
				// The extra holds the item's full name with parentheses kept, not a URL.
				intent.putExtra("VIDEO_SEARCH_URL", filmItem.tenquocgia);
				intent.putExtra("VIDEO_OBJECT", filmItem);
				getContext().startActivity(intent);
			}
		});
		
		holder.txtThongtin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (HttpUtil.isNetworkConnected()) {
					try {
						// Java always supports UTF-8, so the catch below is not reached in
						// practice.
						String encodedLucdia = URLEncoder.encode(filmItem.lucdia, "utf-8");						
						Intent searchIntent = new Intent();
						searchIntent.setClass(context, Search.class);					
						searchIntent.putExtra("VIDEO_SEARCH_URL", context.getResources().getString(R.string.vungmien_url) + encodedLucdia);
						searchIntent.putExtra("title", filmItem.lucdia);
						context.startActivity(searchIntent);		
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(context, context.getResources().getString(R.string.khong_hoatdong_offline), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// A final copy is needed because holder is reassigned above, and anonymous classes can
		// only capture final or effectively final locals.
		final ViewHolder itemHolder = holder;
		holder.txtAdd_watchlist.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// The query runs again at click time, so the branch reflects saves made since this
				// row was bound.
				List<FilmItem> favoriteFilmItem = ConnectDatabase.getFavoriteFilmItemById(filmItem.countryId);
				
				if (favoriteFilmItem != null && favoriteFilmItem.size() > 0) {
					itemHolder.txtAdd_watchlist.setBackgroundResource(R.drawable.favorite);
					Intent favoriteFilm = new Intent(context, Favorite.class);
					// If Favorite is already in the task, the activities above it are closed and
					// it is brought to the front.
					favoriteFilm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					favoriteFilm.putExtra("VIDEO_OBJECT", filmItem);
					getContext().startActivity(favoriteFilm);
				}
				else {
					filmItem.is_favorite = 1;				
					filmItem.save();
					// The icon switches at once, without waiting for the list to bind the row
					// again.
					itemHolder.txtAdd_watchlist.setBackgroundResource(R.drawable.favorite);				
					Toast.makeText(getContext(), R.string.add_favorite, Toast.LENGTH_SHORT).show();
				}				
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView txtTieude;
		TextView txtViewer;
		TextView txtPreview;
		TextView txtThongtin;
		TextView txtAdd_watchlist;
	}
}
