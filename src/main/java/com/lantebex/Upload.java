/*
 * Sends a file's raw bytes as the body of a POST to the quotes server's upload endpoint, with the
 * URL-encoded name and the device id in the query. The file comes from execute's first argument,
 * not from the constructor's path. The result is the HTTP status code, or null when anything
 * throws.
 */
package com.lantebex;

import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a file to the quotes server, where it is kept under the given name. */
public class Upload extends AsyncTask<String, Void, Integer> {

	private String url;

	// No caller passes anything but null as the second argument, so it is not used.
	public Upload(String path, Object unused, String android_id, String name) {
		// Only the name is encoded; the device id goes in as it is.
		url = "http://www.sayingsboard.example/upload.php?name="
				+ Global.tryEncode(name) + "&aid=" + android_id;
	}

	@Override
	protected Integer doInBackground(String... paths) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput is needed before getOutputStream, and the method and header must be set
			// before the body is opened.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/png");
			InputStream in = new FileInputStream(paths[0]);
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, and the loop stops at any value below 1. The file
			// goes out in chunks of up to 8192 bytes, so a 20000-byte file is sent as 8192, 8192
			// and 3616.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// getResponseCode finishes the request and waits for the reply's status line; the
			// reply body is never read.
			int code = conn.getResponseCode();
			Global.debug("Upload " + url + " " + code);
			return code;
		} catch (Exception e) {
			Global.debug("Upload failed " + e);
			return null;
		}
	}
}
