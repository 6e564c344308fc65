/*
 * Sends one GET request to the pins server's ping endpoint, carrying the quote id, event type,
 * message, type id and device id in the query, and ignores the reply. A failure is only logged in
 * debug builds, and nothing reports back to the caller.
 */
package com.lantebex;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/** Reports one event of a quote (share, download, fav, report...) to the pins server. */
public class Ping extends AsyncTask<Void, Void, Void> {

	private String url;

	// msg is sent as given: the callers URL-encode free text themselves.
	public Ping(String id, String type, String msg, Integer type_id,
			String android_id) {
		// Values are concatenated as they are, so a null type_id or android_id becomes the text
		// "null" in the query.
		url = "http://www.pins.example/ping.php?id=" + id + "&type=" + type
				+ "&msg=" + msg + "&type_id=" + type_id + "&aid=" + android_id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			InputStream in = new URL(url).openStream();
			// Opening the stream sends the request; the reply is closed without being read.
			in.close();
		} catch (Exception e) {
			Global.debug("Ping failed " + e);
		}
		return null;
	}
}
