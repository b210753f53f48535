/*
 * Shows a country's short HTML description (motangan) in a WebView with font-size buttons. The
 * back-home button works as a favorites toggle: a tap opens the Favorite activity when the country
 * is already stored as a favorite, or saves it as one otherwise. onCreate reads the app's
 * PackageInfo; onCreateView inflates the info layout, loads three typefaces from assets, loads the
 * page and wires the buttons; add_to_watchlist does the database check and save. The activity and
 * item come only from the two-argument constructor, and setRetainInstance keeps them across
 * configuration changes.
 */
package com.melrerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.countriesoftheworld.Favorite;
import com.util.countriesoftheworld.ConnectDatabase;
import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.HttpUtil;

import java.util.List;

public class Info_MieuTa extends Fragment {
	/**
	 * Shared by both font buttons; it starts at 15, the same value set on the WebView before the
	 * page loads.
	 */
	int fontSize=15;
	
	private Activity context;
	private FilmItem filmItem;
	private FrameLayout layout;
	private ImageView imgSmaller;
	/**
	 * Filled in onCreate; it stays null if the package lookup fails.
	 */
	PackageInfo info;
	private ImageView imgBigger;
	private WebView webView;
	private ImageView imgBackhome;
	Typeface myTypeface1;
	Typeface myTypeface2;
	Typeface myTypeface3;
	Typeface myTypeface4;
	public Info_MieuTa() {

	}

	public Info_MieuTa(Activity activity,FilmItem attr) {
		context = activity;
		filmItem=attr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is usable here because onCreate runs after the fragment is attached; flag 0
		// asks for no optional package data.
		PackageManager manager = getActivity().getPackageManager();
	    try {
	         info = manager.getPackageInfo(
	        		 getActivity().getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }	
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment rebuilt by the system through the no-argument constructor has no context, and
		// the process is killed rather than continuing.
		if (context == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		layout = (FrameLayout) context.getLayoutInflater().inflate(
				R.layout.info, null);
		imgBackhome = (ImageView)layout.findViewById(R.id.imgBackhome);
		imgSmaller = (ImageView)layout.findViewById(R.id.imgSmaller);
		
		imgBigger = (ImageView)layout.findViewById(R.id.imgBigger);
		
		webView = (WebView)layout.findViewById(R.id.webView1);
		
			// Offline the favorites button becomes INVISIBLE, which keeps its place in the layout.
			if (!HttpUtil.isNetworkConnected()) {	
					imgBackhome.setVisibility(View.INVISIBLE);	
					}
		
		    // The font file names come from string resources and are looked up in the app's
		    // assets.
		    myTypeface1 = Typeface.createFromAsset(
					context.getAssets(), context.getResources().getString(
							R.string.font_title_bold));//font tên phim

			 myTypeface2 = Typeface.createFromAsset(
					context.getAssets(), context.getResources().getString(
							R.string.font_regular));//font nội dung chi tiết

			 myTypeface3 = Typeface.createFromAsset(
					context.getAssets(), context.getResources().getString(
							R.string.font_decorator));//font trang trí

		if(filmItem!= null){
			if(!filmItem.motangan.equals("")){
			        webView.setBackgroundColor(Color.TRANSPARENT);
				 	webView.getSettings().setDefaultFontSize(15);	   
			        webView.getSettings().setJavaScriptEnabled(true);
			        webView.getSettings().setAppCacheEnabled(false);
			        webView.getSettings().setBlockNetworkImage(false);
			        webView.getSettings().setLoadsImagesAutomatically(true);
			        webView.getSettings().setGeolocationEnabled(false);
			        webView.getSettings().setNeedInitialFocus(false);	      			        
			        webView.getSettings().setSaveFormData(false);
	    		// Same styled wrapper as the detail view, but with a different border color and
	    		// max-width rules so tables and images shrink to the screen width instead of
	    		// overflowing.
	    		String htmlStart = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Regular.ttf\")}body {font-family: MyFont;text-align: justify;border-style:dotted;border-color: #f58416;border-width: 1px;padding-left: 5px;padding-right: 5px;}table {border-color: #f9f9f9;border-width: 1px;border-style: solid;max-width:100%;}h1,h2,h3 {color: #1962f7;}img {max-width:99%; }</style></head><body>";
				String htmlEnd = "</body></html>";
		    	String myHtmlString=htmlStart+filmItem.motangan+htmlEnd;
		    
				webView.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
	
			}
				List<FilmItem> list = ConnectDatabase.getFavoriteFilmItemById(filmItem.countryId);
				if (list != null) {
					if (list.size() > 0) {
				
					}
				}
		}	

			imgBigger.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// No bounds are applied: two taps from 15 give 17, and the smaller button
					// lowers the size one step per tap the same way.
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
						// In this fragment the button that opens the map in the detail view acts
						// as a favorite toggle instead.
						add_to_watchlist();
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

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	 //add to watchlist
		
	   public void add_to_watchlist(){
		   	/**
			 * kiểm trong database xem thử quốc gia đã có trong danh sách yêu thích chưa, nếu có thì
			 * mở danh sách yêu thích, còn nếu chưa thì gán vào database và thông báo.
			 * */
			List<FilmItem> list = ConnectDatabase.getFavoriteFilmItemById(filmItem.countryId);
			// A non-empty lookup means the country is already a favorite, so the tap opens the
			// favorites screen, with CLEAR_TOP removing activities above an existing instance of
			// it.
			if ((list != null) && list.size() > 0) {
					Intent intent = new Intent(context, Favorite.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);// goto watch list
			} else 
			{
					// The flag is set before save so the stored row is marked as a favorite; the
					// method dereferences filmItem, so the fragment must have been given an item.
					filmItem.is_favorite = 1;
					filmItem.save();				
					Toast.makeText(context,
							getResources().getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
					
			}
	   }

}
