/*
 * Shows the country's co_quochuy HTML as a web view tab, reusing all of Info_ThiXa's page building
 * and font buttons.
 */
package com.melrerel;

import android.app.Activity;

import com.util.countriesoftheworld.FilmItem;

/** The FLAGS tab. */
public class Info_Co_QuocHuy extends Info_ThiXa {
	public Info_Co_QuocHuy() {

	}

	public Info_Co_QuocHuy(Activity activity,FilmItem attr) {
		super(activity, attr);
	}

	@Override
	String html(FilmItem item) {
		return item.co_quochuy;
	}

}
