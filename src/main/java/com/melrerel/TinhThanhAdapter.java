/*
 * Binds an array of strings to rows of a one-text layout and gives each row a click action that
 * depends on the hosting context. When the context's toString contains "KmDetail", rows are
 * labelled by position as parts, and a click sends a GET built from that Detail's film item. When
 * it contains "MainActivity", a click URL-encodes the row's string and opens the Search activity.
 * Every click first checks the network and, when offline, only shows a toast.
 */
package com.melrerel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.base.countriesoftheworld.Detail;
import com.base.countriesoftheworld.Search;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TinhThanhAdapter extends ArrayAdapter<String> {
	private Context context;
	private String fragmentName;
	
	/**
	 * The only constructor that sets context and fragmentName; getView and its click handler read
	 * both, so the other constructor used alone leaves them null.
	 */
	public TinhThanhAdapter(Context context, String[] objects, String fragmentName) {
		this(context, 0, objects);
		
		this.context = context;
		this.fragmentName = fragmentName;
	}
	
	public TinhThanhAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.text_list_item, null);
			
			holder.txtTextName = (TextView) convertView.findViewById(R.id.text_name);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String item = getItem(position);
		
		if (context.toString().contains("KmDetail")) {
			// The last row gets an end marker: with 3 items, position 2 shows "Part 3 (END) ",
			// while positions 0 and 1 show "Part 1" and "Part 2".
			if ((position + 1) == getCount()) {
				holder.txtTextName.setText("Part " + (position + 1) + " (END) ");
			}			
			else {
				holder.txtTextName.setText("Part " + (position + 1));
			}
		}
		else {
			holder.txtTextName.setText(item);
		}
		
		// A new listener is set on every bind because a recycled row must act on its current item,
		// which the final locals capture.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (HttpUtil.isNetworkConnected()) {
					if(context.toString().contains("KmDetail")) {
						// The cast assumes that a context whose toString contains "KmDetail" is a
						// Detail.
						FilmItem filmItem = ((Detail) context).getFilmItem();
						
						if (filmItem != null) {
							String url = String.format("http://content-server.example/files/Countries/viewer.php?id=%s&viewer=%s", filmItem.countryId, filmItem.viewer);
							HttpUtil.get(url, new HttpUtil.HttpRequestCallback() {
								
								@Override
								public void onSuccess(String html) {
									
								}
								
								@Override
								public void onFail() {
									
								}
							});
						}
					}
					else if (context.toString().contains("MainActivity")) {
						Intent intent = new Intent();
						String videoSearchParam = "";
						String videoSearchUrl = "";
						
						try {
							videoSearchParam = URLEncoder.encode(item, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						// A search URL is built only for this fragment name, compared without
						// regard to case; any other fragment passes the initial value unchanged.
						if (fragmentName.equalsIgnoreCase("VUNGMIENFragment")) {
							videoSearchUrl = String.format("http://content-server.example/files/Countries/all_countries.php?vungmien=%s", videoSearchParam);
						}
						intent.setClass(getContext(), Search.class);
						intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
						// This extra holds the int resource id, not the resolved text.
						intent.putExtra("title", R.string.app_name);
						getContext().startActivity(intent);	
					}
				}
				else {
					Toast.makeText(context, context.getResources().getString(R.string.khong_hoatdong_offline), Toast.LENGTH_LONG).show();
				}					
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView txtTextName;		
	}	
}
