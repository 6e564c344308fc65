/*
 * Two static bitmap helpers: one writes a bitmap to a path as a lossless PNG, the other reads a
 * picture file resized to exact dimensions.
 */
package com.lantebex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class HelpersBitmap {

	/** Writes the bitmap as a PNG file. */
	public static void saveBitmap(Bitmap bmp, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Errors are only printed, so a failure may leave no file or a partial one, and the
			// caller is not told.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads a picture file scaled to width x height, or null when it cannot be read. */
	public static Bitmap decodeBmp(String path, int width, int height) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return null;
		}
		// Scaling ignores the aspect ratio, so a 600x300 file asked for 300x300 comes out
		// squashed; the true flag turns on smoothing.
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
}
