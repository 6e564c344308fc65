/*
 * Builds a File path in the app's private files directory; nothing is created until a caller
 * writes to it.
 */
package com.lantebex;

import android.content.Context;

import java.io.File;

public class HelpersUI {

	/** A file of that name in the app's private files folder. */
	public static File createImageFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}
}
