package com.melrerel;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/** Adapter of a SearchView's suggestions: one row of SUGGEST_COLUMN_TEXT_1 each. */
public class Suggester extends SimpleCursorAdapter {
	public Suggester(Context context, Cursor cursor) {
		super(context, android.R.layout.simple_list_item_1, cursor,
				new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 },
				new int[] { android.R.id.text1 }, 0);
	}
}
