/*
 * Shows a country's detailed HTML description (the motachitiet text of the passed FilmItem) in a
 * WebView. Buttons grow or shrink the page's default font size, and another button opens the Maps
 * activity for that item. The activity and item arrive only through the two-argument constructor.
 * onCreateView inflates the info layout, wraps the description in a styled HTML page and wires the
 * three buttons, which share the fontSize field and the webView. setRetainInstance keeps this
 * instance, and so those two fields, across configuration changes.
 */
package com.melrerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.countriesoftheworld.Maps;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;

public class Info_ChiTiet extends Fragment {
	/**
	 * Default font size given to the WebView; it starts at 15 to match the setting in onCreateView
	 * and moves by one per button tap.
	 */
	int fontSize=15;
	
	private Activity context;
	private FilmItem filmItem;
	private FrameLayout layout;
	private ImageView imgSmaller;
	private ImageView imgBigger;
	private WebView webView;
	private ImageView imgBackhome;
	public Info_ChiTiet() {

	}

	public Info_ChiTiet(Activity activity,FilmItem attr) {
		context = activity;
		filmItem=attr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the fragment was made through the no-argument constructor, as the system does when
		// it recreates a fragment, context is null and the whole process is killed instead of
		// inflating.
		if (context == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		layout = (FrameLayout) context.getLayoutInflater().inflate(
				R.layout.info, null);
		imgBackhome = (ImageView)layout.findViewById(R.id.imgBackhome);
		
		imgSmaller = (ImageView)layout.findViewById(R.id.imgSmaller);
		
		imgBigger = (ImageView)layout.findViewById(R.id.imgBigger);
		

		imgBackhome.setImageResource(R.drawable.ic_xembando);		
		
		webView = (WebView)layout.findViewById(R.id.webView1);
		
			// Offline the map button is set to GONE so it takes no space; online it stays visible.
			if (!HttpUtil.isNetworkConnected()) {	
					imgBackhome.setVisibility(View.GONE);	
					}
		

		
		if(filmItem!= null){
			// An empty description leaves the WebView unloaded; both the item and its motachitiet
			// must be non-null for this check.
			if(!filmItem.motachitiet.equals("")){
			        webView.setBackgroundColor(Color.TRANSPARENT);
				 	webView.getSettings().setDefaultFontSize(15);	   
			        webView.getSettings().setJavaScriptEnabled(true);
			        webView.getSettings().setAppCacheEnabled(false);
			        webView.getSettings().setBlockNetworkImage(false);
			        webView.getSettings().setLoadsImagesAutomatically(true);
			        webView.getSettings().setGeolocationEnabled(false);
			        webView.getSettings().setNeedInitialFocus(false);	      			        
			        webView.getSettings().setSaveFormData(false);
	    		String htmlStart = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;text-align: justify;border-style:dotted;border-color: #15ce5f;border-width: 1px;padding-left: 5px;padding-right: 5px;}table {border-color: #f9f9f9;border-width: 1px;border-style: solid;}h1,h2,h3 {color: #1962f7;}</style></head><body>";
				String htmlEnd = "</body></html>";
		    	// The description is placed between a fixed head with inline CSS and the closing
		    	// tags, so it is expected to be an HTML body fragment; the CSS font points at an
		    	// asset file.
		    	String myHtmlString=htmlStart+filmItem.motachitiet+htmlEnd;
		    
				webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
				}
		}	

			imgBigger.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// No bounds are applied: starting from 15, three taps give 18, and the smaller
					// button subtracts one per tap the same way.
					fontSize ++;
					webView.getSettings().setDefaultFontSize(fontSize);
				    
				}
			});	
			  
			  imgSmaller.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						fontSize --;
						webView.getSettings().setDefaultFontSize(fontSize);
					    
					}
				});   
			  
			  imgBackhome.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							Intent intent = new Intent(context,Maps.class);  
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Needs filmItem non-null. The country name and the whole item go as
							// extras, and CLEAR_TOP clears activities above an existing Maps
							// activity on the back stack.
							intent.putExtra("VIDEO_SEARCH_URL", filmItem.tenquocgia);
							intent.putExtra("VIDEO_OBJECT", filmItem);
							context.startActivity(intent);
					}
				});  
	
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

}
