/*
 * Keeps countries in a single SQLite table in countries.db. Static methods reach it through one
 * helper, which open must create first. Reads go through query, which maps each cursor row back
 * into a FilmItem by column position; writes come from FilmItem.save and delete. COLUMNS, the
 * table definition and FilmItem.values must list the same fields in the same order, because query
 * reads by index and save pairs names with values by index.
 */
package com.util.countriesoftheworld;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The countries stored on the device: the favourites, and what the lists show offline. */
public class ConnectDatabase extends SQLiteOpenHelper {
	private static final String TABLE = "country";
	/**
	 * Index 0 is the primary key and index 14 is is_favorite; query and save both rely on these
	 * positions.
	 */
	static final String[] COLUMNS = { "countryId", "tenquocgia", "thongtin", "motangan",
			"motachitiet", "thudo", "vanabc", "lucdia", "quocca", "co_quochuy", "image_quocgia",
			"image_flags", "date_post", "viewer", "is_favorite" };
	/**
	 * Null until open runs; every static call below dereferences it.
	 */
	private static ConnectDatabase helper;

	private ConnectDatabase(Context context) {
		// Schema version 1 with the default cursor factory; the file and table are created on the
		// first getReadableDatabase or getWritableDatabase call.
		super(context, "countries.db", null, 1);
	}

	/** Called by ConnectService with the app's context. */
	static void open(Context context) {
		helper = new ConnectDatabase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (countryId TEXT PRIMARY KEY, tenquocgia TEXT,"
				+ " thongtin TEXT, motangan TEXT, motachitiet TEXT, thudo TEXT, vanabc TEXT,"
				+ " lucdia TEXT, quocca TEXT, co_quochuy TEXT, image_quocgia TEXT,"
				+ " image_flags TEXT, date_post TEXT, viewer TEXT, is_favorite INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static List<FilmItem> getAllCached() {
		return query(null);
	}

	public static List<FilmItem> getAllFavorite() {
		return query("is_favorite = 1");
	}

	public static List<FilmItem> getFavoriteFilmItemById(String id) {
		return query("countryId = ? AND is_favorite = 1", id);
	}

	public static List<FilmItem> getFilmItemById(String id) {
		return query("countryId = ?", id);
	}

	private static List<FilmItem> query(String where, String... args) {
		List<FilmItem> items = new ArrayList<FilmItem>();
		// A null where selects every row; args bind to the ? marks in order, so
		// getFilmItemById("36") matches only countryId 36.
		Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				// Positions 0 to 13 follow the constructor's parameter order, which matches
				// COLUMNS.
				FilmItem item = new FilmItem(c.getString(0), c.getString(1), c.getString(2),
						c.getString(3), c.getString(4), c.getString(5), c.getString(6),
						c.getString(7), c.getString(8), c.getString(9), c.getString(10),
						c.getString(11), c.getString(12), c.getString(13));
				item.is_favorite = c.getInt(14);
				items.add(item);
			}
		} finally {
			// Closed in finally so that a failure while reading rows does not leave the cursor
			// open.
			c.close();
		}
		return items;
	}

	static void save(FilmItem item) {
		ContentValues values = new ContentValues();
		// values returns is_favorite as text, for example "1"; the INTEGER column's affinity
		// stores it as the number 1, which is what the is_favorite = 1 filter matches.
		String[] row = item.values();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], row[i]);
		}
		// Replace on conflict: a second save with the same countryId removes the old row and
		// inserts this one, so each country is stored once.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	static void delete(String id) {
		// Deleting an id that has no row changes nothing.
		helper.getWritableDatabase().delete(TABLE, "countryId = ?", new String[] { id });
	}
}
