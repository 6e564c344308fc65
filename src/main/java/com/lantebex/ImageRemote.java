/*
 * Runs in three steps across two threads. The constructor shows the optional bar at creation.
 * doInBackground downloads and decodes the picture, returning null on any error. onPostExecute
 * runs on the UI thread: it always hides the bar, and only on success stores the bitmap, puts it
 * in the view and calls the Detail callback. On failure the view keeps whatever picture it had.
 */
package com.lantebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the UI thread and shows it in the given view. The bar, if any, is hidden
 * when the fetch ends, and the Detail screen, if any, is told through imageLoaded().
 */
public class ImageRemote extends AsyncTask<Void, Void, Bitmap> {

	/**
	 * Public so callers can read the downloaded bitmap after the task ends; it stays null if the
	 * fetch failed.
	 */
	public Bitmap CurrentBackground = null;
	private String url;
	private ImageView imageView;
	private ProgressBar progressBar;
	private Detail detail;

	// No caller passes anything but null as the fifth argument, so it is not used.
	public ImageRemote(String url, ImageView imageView, ProgressBar pbar,
			Context ctx, Object unused, Detail detail) {
		this.url = url;
		this.imageView = imageView;
		this.progressBar = pbar;
		this.detail = detail;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			// Any error, including a malformed URL or a failed connection, is logged in debug
			// builds and becomes a null result.
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, which onPostExecute treats
				// like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The finally closes the stream whether decoding returned or threw.
				in.close();
			}
		} catch (Exception e) {
			Global.debug("ImageRemote " + url + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (result != null) {
			// CurrentBackground is set before the view and the callback, so imageLoaded can
			// already read it.
			CurrentBackground = result;
			imageView.setImageBitmap(result);
			if (detail != null) {
				detail.imageLoaded();
			}
		}
	}
}
