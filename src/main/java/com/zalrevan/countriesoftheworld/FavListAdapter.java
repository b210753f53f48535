/*
 * Binds favorite country items to grid cells. Each cell shows the name with parenthesized parts
 * removed, a continent/info line, a viewer count and a flag image loaded from a media host, plus a
 * watchlist icon whose state comes from a database lookup. Tapping a cell opens the Detail
 * activity for that item. Tapping the icon works only when online: it either asks to remove an
 * existing favorite, deleting the database row and removing the item from this adapter, or saves a
 * new one. Views are recycled through the ViewHolder stored in each cell's tag.
 */
package com.zalrevan.countriesoftheworld;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.countriesoftheworld.Detail;
import com.melrerel.R;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;
import com.util.countriesoftheworld.ImageLoader;

import java.util.List;

public class FavListAdapter extends ArrayAdapter<FilmItem> {
	private Context context;

	/**
	 * Only this constructor sets context, which getView uses for fonts, strings and dialogs, so
	 * the adapter must be created through it.
	 */
	public FavListAdapter(Context context, List<FilmItem> objects) {
		// Resource 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter default.
		this(context, 0, objects);
		this.context = context;

	}

	public FavListAdapter(Context context, int resource,
			List<FilmItem> objects) {
		super(context, resource, objects);
	}

	protected void finish() {
	}

	/**
	 * Caches a cell's child views so a recycled convertView skips findViewById.
	 */
	static class ViewHolder {
		ImageView image;
		TextView txtVideoTitle;
		TextView txtAdd_watchlist;
		TextView txtViewer;
		TextView txtThongtin;

	}

	private Typeface tf1;
	String strVersion, title;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.listview, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.film_poster);
			holder.txtVideoTitle = (TextView) convertView
					.findViewById(R.id.txtTieude);
			holder.txtAdd_watchlist = (TextView) convertView
					.findViewById(R.id.txtAdd_watchlist);
			holder.txtViewer = (TextView) convertView
					.findViewById(R.id.txtViewer);
			holder.txtThongtin = (TextView) convertView
					.findViewById(R.id.txtThongtin);

			// Fonts are loaded only when a new cell is inflated; tf1 is kept in a field and shared
			// by later cells.
			tf1 = Typeface.createFromAsset(context.getAssets(), context
					.getResources().getString(R.string.font_title_bold));
			final Typeface myTypeface2 = Typeface.createFromAsset(
					context.getAssets(), context.getResources().getString(
							R.string.font_mainfont));

			holder.txtVideoTitle.setTypeface(tf1);// Title
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FilmItem item = getItem(position);
		// Removes each bracketed part non-greedily: for example "Congo (Brazzaville)" becomes
		// "Congo " with the trailing space kept.
		String title = item.tenquocgia.replaceAll("\\(.*?\\)", "");// xóa phần
																	// mở ngoặc
																	// đóng ngoặc
																	// trong
																	// chuỗi.
		if (!item.tenquocgia.equals("")) {
			holder.txtVideoTitle.setText(title);
		} else {
			holder.txtVideoTitle.setText(context.getString(R.string.str_update));
		}
		holder.txtViewer.setText(item.viewer);// viewer
		// The line reads the continent in bold colored text, a slash, then the info text; empty
		// info clears the view so a recycled cell shows nothing stale.
		if (!item.thongtin.equals("")) {
			holder.txtThongtin.setText(Html.fromHtml("<font color='#18a3cb'><b>"
					+ item.lucdia + "</b></font>" + "/" + item.thongtin));
		} else {
			holder.txtThongtin.setText("");
		}

		// LẤY LOGO
		String imageName = item.image_quocgia.replace(context.getResources().getString(
				R.string.server_url), "");
		final String imageUrl = String.format(
				"http://media-host.example/gallery/Countries/%s",
				imageName);

		ImageLoader.getInstance(getContext()).displayImage(imageUrl,
				holder.image, R.drawable.home, null, 100);

		/*
		 * đoạn code sau xác nhận xem 1 quốc gia đã ở trong danh sách yêu thích
		 * hay chưa, nếu đã ở trong danh sách thì gán hình ảnh = ic_cancel
		 */
		holder.txtAdd_watchlist.setVisibility(View.VISIBLE);
		// Online, an existing database row switches the icon to the cancel image; offline, every
		// cell gets the transparent variant.
		if (HttpUtil.isNetworkConnected()) {
			List<FilmItem> list = ConnectDatabase
					.getFilmItemById(item.countryId);
			if (list != null) {
				if (list.size() > 0) {
					// del icon
					holder.txtAdd_watchlist
							.setBackgroundResource(R.drawable.ic_cancel);
				}
			}
		} else {
			holder.txtAdd_watchlist
					.setBackgroundResource(R.drawable.ic_cancel_transparent);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(getContext(), Detail.class);
				// The country name and the item travel as extras under the same keys the detail
				// fragment uses when it opens Maps.
				intent.putExtra("VIDEO_SEARCH_URL", item.tenquocgia);
				intent.putExtra("VIDEO_OBJECT", item);
				getContext().startActivity(intent);
			}
		});
		holder.txtAdd_watchlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Works only when online; the same lookup as in binding decides between removing
				// and adding.
				if (HttpUtil.isNetworkConnected()) {
					final List<FilmItem> list = ConnectDatabase
							.getFilmItemById(item.countryId);
					if ((list != null) && list.size() > 0) {
						final Dialog dialog = new Dialog(context,
								R.style.PauseDialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.remove_favorite_item_layout);
						dialog.setTitle(context.getResources().getString(
								R.string.ghi_chu));
						Typeface myTypeface1 = Typeface.createFromAsset(
								context.getAssets(), context.getResources()
										.getString(R.string.monngon_menu));
						TextView txtTitle_Top = (TextView) dialog
								.findViewById(R.id.txtTitle_Top);
						TextView txtTitle = (TextView) dialog
								.findViewById(R.id.txtTitle);
						txtTitle.setText(item.tenquocgia);
						txtTitle_Top.setTypeface(myTypeface1);
						Button btnCancel = (Button) dialog
								.findViewById(R.id.btnCancel);
						Button btnGot_it = (Button) dialog
								.findViewById(R.id.btnGot_it);
						btnGot_it
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Deletes the first matching row, then remove(item) drops
										// the item from the adapter's list and refreshes the grid.
										list.get(0).delete();
										remove(item);

										holder.txtAdd_watchlist
												.setVisibility(View.INVISIBLE);
										Toast.makeText(
												getContext(),
												R.string.un_favorite,
												Toast.LENGTH_LONG).show();

										dialog.dismiss();
									}
								});
						btnCancel
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
					} else {
						// add icon
						item.save();

						// After the save, the cancel icon is shown so that the next tap offers
						// removal.
						holder.txtAdd_watchlist
								.setBackgroundResource(R.drawable.ic_cancel);
						Toast.makeText(getContext(), R.string.add_favorite,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getContext(),
							R.string.khong_hoatdong_offline, Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		return convertView;

	}
}
