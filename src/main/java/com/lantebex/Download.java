/*
 * Writes a bitmap as a JPEG at quality 90 into a folder named after the app's label under the
 * shared Pictures directory. On success it records the file's absolute path in save_file_uri. A
 * failure is only printed and leaves save_file_uri at its previous value, which is null before the
 * first success.
 */
package com.lantebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures to the app's gallery folder on external storage. save_file_uri holds the path of
 * the last one written.
 */
public class Download {

	public String save_file_uri;
	private Context context;

	public Download(Activity activity, Context context) {
		this.context = context;
	}

	public void savePhoto(Bitmap bitmap, String id) {
		File dir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		// The result of mkdirs is not checked; if the folder is missing, opening the stream throws
		// and the catch below handles it.
		dir.mkdirs();
		// The id becomes the file name, so saving the same id again overwrites that picture.
		File file = new File(dir, id + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			save_file_uri = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
