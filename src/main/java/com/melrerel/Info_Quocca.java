/*
 * Shows the country's quocca HTML through Info_ThiXa's web view page; only the chosen field
 * differs from its parent.
 */
package com.melrerel;

import android.app.Activity;

import com.util.countriesoftheworld.FilmItem;

/** The ANTHEM tab. */
public class Info_Quocca extends Info_ThiXa {
	public Info_Quocca() {

	}

	public Info_Quocca(Activity activity,FilmItem attr) {
		super(activity, attr);
	}

	@Override
	String html(FilmItem item) {
		return item.quocca;
	}

}
