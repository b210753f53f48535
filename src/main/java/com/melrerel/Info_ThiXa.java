/*
 * Builds a fragment page that wraps one HTML field of a FilmItem in a styled document, loads it
 * into a WebView and adds two buttons that step the font size. The activity and the item come
 * through the two-argument constructor. The html method picks the field, and subclasses override
 * only that method to show other texts. fontSize belongs to each instance and is read by both
 * click handlers, which use the webView that onCreateView has set.
 */
package com.melrerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.util.countriesoftheworld.FilmItem;

/** The CAPITAL tab; Info_Quocca and Info_Co_QuocHuy show another of the country's texts. */
public class Info_ThiXa extends Fragment {
	/**
	 * Starting size in the web view's default-font units; each button press moves it by one, so 15
	 * becomes 16, and two smaller presses after that give 14.
	 */
	int fontSize=15;

	private Activity context;
	private FilmItem filmItem;
	private WebView webView;
	public Info_ThiXa() {

	}

	public Info_ThiXa(Activity activity,FilmItem attr) {
		context = activity;
		filmItem=attr;
	}

	/** The country's HTML that this tab shows. */
	String html(FilmItem item) {
		return item.thudo;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-argument constructor leaves context null; this branch ends the process instead of
		// going on to inflate through it.
		if (context == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		FrameLayout layout = (FrameLayout) context.getLayoutInflater().inflate(
				R.layout.info, null);
		// This tab hides the shared layout's imgBackhome button; INVISIBLE keeps the button's
		// space in the layout.
		layout.findViewById(R.id.imgBackhome).setVisibility(View.INVISIBLE);
		webView = (WebView)layout.findViewById(R.id.webView1);

		// With no item or an empty field the web view is left unloaded, though the font buttons
		// set up below still act on it.
		if(filmItem!= null && !html(filmItem).equals("")){
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getSettings().setDefaultFontSize(fontSize);
			webView.getSettings().setJavaScriptEnabled(true);
			// The style loads the bundled Regular.ttf from the app's assets, justifies the text,
			// colours h1 to h3 and caps images at 99% of the width so they fit the view.
			String htmlStart = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;text-align: justify;padding-left: 5px;padding-right: 5px;}h1,h2,h3 {color: #1962f7;}img {max-width:99%; }</style></head><body>";
			// The base URL is null and the document is given inline; the field's HTML goes in as
			// is between the body tags.
			webView.loadDataWithBaseURL(null, htmlStart+html(filmItem)+"</body></html>", "text/html", "UTF-8", null);
		}

		layout.findViewById(R.id.imgBigger).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Raises the size by one and pushes it to the live settings, so the loaded page
				// re-lays out without a reload.
				fontSize ++;
				webView.getSettings().setDefaultFontSize(fontSize);
			}
		});

		layout.findViewById(R.id.imgSmaller).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontSize --;
				webView.getSettings().setDefaultFontSize(fontSize);
			}
		});

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Retaining the instance keeps this fragment object, with its activity, item and fontSize,
		// across an activity recreation such as a rotation.
		setRetainInstance(true);
	}

}
