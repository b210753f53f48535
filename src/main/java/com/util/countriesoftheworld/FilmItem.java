package com.util.countriesoftheworld;

import java.io.Serializable;

/** One country, as the feed gives it; favourites and the offline list are stored on the device. */
public class FilmItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String countryId, tenquocgia, thongtin, motangan, motachitiet, thudo, vanabc, lucdia,
			quocca, co_quochuy, image_quocgia, image_flags, date_post, viewer;
	public int is_favorite;

	public FilmItem(String countryId, String tenquocgia, String thongtin, String motangan,
			String motachitiet, String thudo, String vanabc, String lucdia, String quocca,
			String co_quochuy, String image_quocgia, String image_flags, String date_post,
			String viewer) {
		this.countryId = countryId;
		this.tenquocgia = tenquocgia;
		this.thongtin = thongtin;
		this.motangan = motangan;
		this.motachitiet = motachitiet;
		this.thudo = thudo;
		this.vanabc = vanabc;
		this.lucdia = lucdia;
		this.quocca = quocca;
		this.co_quochuy = co_quochuy;
		this.image_quocgia = image_quocgia;
		this.image_flags = image_flags;
		this.date_post = date_post;
		this.viewer = viewer;
	}

	/** The stored columns, in ConnectDatabase.COLUMNS order. */
	String[] values() {
		return new String[] { countryId, tenquocgia, thongtin, motangan, motachitiet, thudo,
				vanabc, lucdia, quocca, co_quochuy, image_quocgia, image_flags, date_post, viewer,
				Integer.toString(is_favorite) };
	}

	/** Stores this country, or updates the stored row of the same countryId. */
	public void save() {
		ConnectDatabase.save(this);
	}

	/** Removes this country's row. */
	public void delete() {
		ConnectDatabase.delete(countryId);
	}
}
