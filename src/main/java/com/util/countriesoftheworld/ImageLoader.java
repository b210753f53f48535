package com.util.countriesoftheworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;

/** Shows images from the network in ImageViews, downloaded and scaled down off the main thread. */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance(Context context) {
		return instance;
	}

	/**
	 * Shows loadingImage at once, then the image at url decoded to about size pixels; when the
	 * download fails the loading image stays. A recycled view shows only the last url given to it.
	 */
	public void displayImage(final String url, final ImageView imageView, int loadingImage,
			final ProgressBar progressBar, final int size) {
		imageView.setImageResource(loadingImage);
		imageView.setTag(url);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return decode(HttpUtil.readBytes(url), size);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static Bitmap decode(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
