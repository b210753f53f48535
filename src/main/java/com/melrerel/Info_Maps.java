/*
 * Shows a map for the country of the passed FilmItem. When online it URL-encodes the country name
 * into a maps.google.com query and loads it in the info layout's WebView; when offline it shows a
 * localized no-internet message instead. Both font buttons are hidden and the back button is made
 * invisible, so only the page is interactive. Like the other Info fragments, it takes its activity
 * and item through the two-argument constructor and retains its instance.
 */
package com.melrerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Info_Maps extends Fragment { 
	private Activity context;
	private FilmItem filmItem;
	private FrameLayout layout;
	private ImageView imgBigger;
	private ImageView imgSmaller;
	private WebView webView;
	private ImageView imgBackhome;
	public Info_Maps() {

	}

	public Info_Maps(Activity activity,FilmItem attr) {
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
		if (context == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		layout = (FrameLayout) context.getLayoutInflater().inflate(
				R.layout.info, null);
		imgBackhome = (ImageView)layout.findViewById(R.id.imgBackhome);
		// INVISIBLE keeps the button's space in the layout, while the font buttons below are GONE
		// and take none.
		imgBackhome.setVisibility(View.INVISIBLE);
		webView = (WebView) layout.findViewById(R.id.webView1);
		
		imgSmaller = (ImageView)layout.findViewById(R.id.imgSmaller);
		
		imgBigger = (ImageView)layout.findViewById(R.id.imgBigger);
			
			imgBigger.setVisibility(View.GONE);
			imgSmaller.setVisibility(View.GONE);
		

		
		if (filmItem != null) {
			// The map is shown only when the item has a non-empty detailed description, although
			// that text itself is not used here.
			if (!filmItem.motachitiet.equals("")) {
				
			 
					if (HttpUtil.isNetworkConnected()) {	
						
						try {
							 String encodedName = URLEncoder.encode(filmItem.tenquocgia,"utf-8");
							 url_link="http://maps.google.com/maps?q="+encodedName;
							 startWebView(url_link);
						}catch(UnsupportedEncodingException  e1)
						{
						e1.printStackTrace();
						}
					 }else{
						 String myHtml = "<html><head></head><body><center><h1>"+getResources().getString(R.string.nointernet_html)+"</h1></center></body></html>";
						 webView.loadDataWithBaseURL("", myHtml, "text/html", "utf-8", "");									
					 }
				
			}			
			
		}	
		

		return layout;
	}
	/**
	 * Holds the last map URL built in onCreateView.
	 */
	private String url_link;
	@SuppressLint("SetJavaScriptEnabled")
	private void startWebView(String url) { 
		 
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link in the same view keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with a wide viewport lays the page out at full width and zooms
		// out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
	
		webView.loadUrl(url);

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
