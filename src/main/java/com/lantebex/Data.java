/*
 * Fetches one page of quotes for a category from a web service in the background and hands the
 * parsed JSON to a QuotesActivity. The constructor builds the request URL and shows the progress
 * bar at once, on the thread that creates the task. doInBackground runs the POST request through
 * getData. onPostExecute passes the result to dataLoaded and then hides the bar; that result is
 * null after any network or parse failure. convertStreamToString reads the response body as text
 * for the JSON parser.
 */
package com.lantebex;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Data extends AsyncTask<String, Integer, JSONObject> {

	private String url;
	QuotesActivity mMainActivity;
	ProgressBar progressBar;
	ImageView imageView;
	Context context;

	public Data(String category, int page, Context ctx,
			QuotesActivity noticeclass, ProgressBar pbar,
			Boolean with_categories) {
		String android_id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The query carries category, page and the device's ANDROID_ID; for example category "5",
		// page 2 and with_categories false give catid=5&p=2&aid=<id>&nocats=1.
		this.url = "http://www.sayingsboard.example/quotes.php?catid=" + category
				+ "&p=" + page + "&aid=" + android_id
				+ (with_categories ? "" : "&nocats=1");

		Log.d("LanteBex", "DATAURL=" + this.url);
		this.progressBar = pbar;
		this.mMainActivity = noticeclass;
		this.progressBar.setVisibility(android.view.View.VISIBLE);
		this.context = ctx;
	}

	@Override
	public JSONObject doInBackground(String... params) {
		return getData();
	}

	@Override
	public void onPostExecute(JSONObject result) {
		Log.d("LanteBex", "POST GetData");
		mMainActivity.dataLoaded(result);
		this.progressBar.setVisibility(android.view.View.GONE);
	}

	public JSONObject getData() {
		Log.d("LanteBex", "GetData");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost;
		// The user agent is "PQ" followed by the app version number from Global.getVersion.
		httpclient.getParams().setParameter("http.useragent",
				"PQ" + Integer.toString(Global.getVersion(this.context)));

		httppost = new HttpPost(url);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("Version", "2.0"));
			nameValuePairs.add(new BasicNameValuePair("Country", Locale
					.getDefault().getCountry()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// gzip is only requested here; the body is unzipped below just when the response's
			// Content-Encoding says gzip, so plain responses pass through unchanged.
			httppost.addHeader("Accept-Encoding", "gzip");

			HttpResponse response;

			response = httpclient.execute(httppost);
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			InputStream instream = response.getEntity().getContent();

			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				instream = new GZIPInputStream(instream);
			}

			String temp = convertStreamToString(instream);

			try {
				// A body that is not valid JSON is logged and falls through to the null return.
				return new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e1) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Runs after every request, successful or failed, releasing the connection of the
			// client created for this one call.
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a newline appended, so the text always ends with one, which the
				// JSON parser skips as whitespace.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed even if reading fails, and whatever was read before the
				// failure is still returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

}
