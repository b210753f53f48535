package com.util.countriesoftheworld;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/** The app's context, handed on by ConnectService when Android creates it. */
	static Context context;

	public interface HttpRequestCallback {
		void onSuccess(String response);

		void onFail();
	}

	/** True when Android reports an active, connected network. */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Reads the url with a GET off the main thread; the callback gets the body, or onFail. */
	public static void get(String url, final HttpRequestCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... urls) {
				try {
					return new String(readBytes(urls[0]), "UTF-8");
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String response) {
				if (response != null) {
					callback.onSuccess(response);
				} else {
					callback.onFail();
				}
			}
		}.execute(url);
	}

	static byte[] readBytes(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
