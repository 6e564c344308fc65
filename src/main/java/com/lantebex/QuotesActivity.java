/*
 * The main screen, which pages through quotes fetched by Data. load(p) starts a fetch of page p.
 * dataLoaded accepts the JSON, carries over keys from the previous response and shows the new
 * page's first quote. pos indexes the current page's quotes array, and page changes only when a
 * fetch succeeds. Buttons and the results returned from the preview move pos, change the category
 * or open other screens under request codes that onActivityResult switches on.
 */
package com.lantebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: shows one quote picture of the current page and category at a time, steps
 * through them page by page, and opens the category list, the preview, Snap and TextImage.
 */
public class QuotesActivity extends Activity {

	/**
	 * Static so other screens can read it. onCreate sets it from the secure settings, and it can
	 * be null on a device without an id.
	 */
	public static String android_id;
	private static final int CATEGORY_ACTIVITY = 1;
	private static final int DETAIL_ACTIVITY = 2;
	private static final int SNAP_ACTIVITY = 3;
	private static final int TEXT_ACTIVITY = 4;
	/**
	 * Keys copied from the current quote into the preview's intent. optString turns a missing key
	 * into an empty string rather than throwing.
	 */
	private static final String[] DETAIL_EXTRAS = { "image_url", "share_url",
			"id", "tags", "url", "author" };

	private JSONObject json;
	private JSONArray quotes;
	/**
	 * Index into quotes of the quote on screen; every successful load resets it to 0.
	 */
	private int pos = 0;
	private int page = 1;
	/**
	 * The page of the fetch in flight. dataLoaded copies it into page only when it accepts a
	 * non-empty result, so a failed fetch leaves paging where it was.
	 */
	private int requestedPage = 1;
	/**
	 * Sent with every load. It starts as "0" and is replaced by the pick returned from the
	 * category screen.
	 */
	private String category = "0";
	/**
	 * Set when a swipe in the preview ran past the page's last quote. The next dataLoaded reads
	 * and clears it, and reopens the preview only if that load succeeded.
	 */
	private boolean detailAfterLoad = false;
	private ImageView imageView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Global.mPrefs is first set here, so Global.savePref works only after this screen is
		// created.
		Global.mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		android_id = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

		imageView = (ImageView) findViewById(R.id.ImageView1);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);

		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDetail(null);
			}
		});
		findViewById(R.id.ButtonRight).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		findViewById(R.id.ButtonLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previous();
			}
		});
		findViewById(R.id.ButtonCategory).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The category screen receives the whole response as its "data" extra, so the
				// button does nothing until a first load has succeeded.
				if (json != null) {
					Intent intent = new Intent(QuotesActivity.this, CategorySelect.class);
					intent.putExtra("data", json.toString());
					startActivityForResult(intent, CATEGORY_ACTIVITY);
				}
			}
		});
		findViewById(R.id.ButtonCollage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSONObject q = current();
				if (q != null) {
					Intent intent = new Intent(QuotesActivity.this, Snap.class);
					intent.putExtra("id", q.optString("id"));
					intent.putExtra("image_url", q.optString("image_url"));
					intent.putExtra("android_id", android_id);
					startActivityForResult(intent, SNAP_ACTIVITY);
				}
			}
		});
		findViewById(R.id.ButtonText).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(QuotesActivity.this, TextImage.class),
						TEXT_ACTIVITY);
			}
		});

		// Starts with page 1 of category "0"; nothing is shown until dataLoaded runs.
		load(1);
	}

	private void load(int p) {
		// Kept because dataLoaded receives only the JSON, not the page that was asked for.
		requestedPage = p;
		// Only the first page asks for the categories; later pages keep the known ones.
		new Data(category, p, this, this, progressBar, p == 1).execute();
	}

	/** Called by Data with the fetched page, or with null when the fetch failed. */
	public void dataLoaded(JSONObject result) {
		// The flag is cleared before the checks, so a failed or empty load drops the pending
		// preview instead of opening it later.
		boolean withDetail = detailAfterLoad;
		detailAfterLoad = false;
		JSONArray q = (result == null) ? null : result.optJSONArray("quotes");
		// A failed fetch (null) or an empty page leaves json, quotes, page and pos unchanged, so
		// the previous quote stays on screen; only the toast text differs.
		if (q == null || q.length() == 0) {
			Toast.makeText(this, result == null
					? "Could not load quotes, check your connection and try again."
					: "No more quotes here.", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Keys of the previous response that the new one lacks are copied in, while keys
			// present in both take the new value. This way the categories fetched only with page 1
			// stay available to the category button on later pages.
			if (json != null) {
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!result.has(key)) {
						result.put(key, json.get(key));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		json = result;
		quotes = q;
		page = requestedPage;
		pos = 0;
		show();
		if (withDetail) {
			openDetail(null);
		}
	}

	private JSONObject current() {
		// optJSONObject returns null for an index out of range, so current() is null before the
		// first load.
		return (quotes == null) ? null : quotes.optJSONObject(pos);
	}

	private void show() {
		Global.debug("showing " + current());
		// current() is used without a null check, so callers only call show() once quotes is set
		// and pos is in range.
		new ImageRemote(current().optString("image_url"), imageView, progressBar,
				this, null, null).execute();
	}

	// Returns false when the next quote is on the next page, which is then fetched.
	private boolean next() {
		if (quotes == null) {
			return false;
		}
		// With 10 quotes on page 1 and pos 9, pos + 1 is 10, so page 2 is requested; pos only
		// changes when that page arrives.
		if (pos + 1 < quotes.length()) {
			pos++;
			show();
			return true;
		}
		load(page + 1);
		return false;
	}

	/**
	 * previous never goes back to an earlier page; at pos 0 it does nothing and returns false.
	 */
	private boolean previous() {
		if (pos > 0) {
			pos--;
			show();
			return true;
		}
		return false;
	}

	/**
	 * Does nothing before the first load. A non-null textImage adds "dialog" 5 and the "textimage"
	 * path to the intent, alongside the quote's keys.
	 */
	private void openDetail(String textImage) {
		JSONObject q = current();
		if (q == null) {
			return;
		}
		Intent intent = new Intent(this, Detail.class);
		for (String key : DETAIL_EXTRAS) {
			intent.putExtra(key, q.optString(key));
		}
		if (textImage != null) {
			intent.putExtra("dialog", 5);
			intent.putExtra("textimage", textImage);
		}
		startActivityForResult(intent, DETAIL_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Global.debug("Handling activity result. " + resultCode + " " + requestCode);
		// The category screen reports a pick as result code 1 with an "id" extra. A pick reloads
		// page 1, which resets pos; any other result keeps the current category.
		if (requestCode == CATEGORY_ACTIVITY && resultCode == 1
				&& intent != null && intent.hasExtra("id")) {
			category = intent.getStringExtra("id");
			load(1);
		} else if (requestCode == DETAIL_ACTIVITY && resultCode == -11) {
			// A swipe to the left shows the next quote's preview, after its page is fetched if
			// need be.
			if (next()) {
				openDetail(null);
			} else {
				detailAfterLoad = true;
			}
		} else if (requestCode == DETAIL_ACTIVITY && resultCode == -10) {
			// Returning to the previous quote reopens its preview only within the same page; at
			// pos 0 the preview stays closed. Other codes from the preview, such as -2 and -3,
			// match no branch and are ignored.
			if (previous()) {
				openDetail(null);
			}
		} else if (requestCode == TEXT_ACTIVITY && resultCode == RESULT_OK
				&& intent != null) {
			// The text image's path opens a new preview of the current quote.
			openDetail(intent.getStringExtra("path"));
		}
	}
}
