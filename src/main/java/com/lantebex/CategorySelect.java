/*
 * Shows a list of categories parsed from a JSON string passed in the "data" extra and returns the
 * picked category to the caller. onCreate picks the array to show: the one named by the "subcat"
 * extra, otherwise "categories". It then fills an icon list adapter and restores the saved scroll
 * position. Picking the "subcat_famous" entry opens a nested instance of this activity on the same
 * data, and onActivityResult passes that child's picked id up. Picking any other entry saves the
 * scroll position and finishes with result code 1.
 */
package com.lantebex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySelect extends Activity {
	/**
	 * The array the list was built from; click positions index straight into it, so it must stay
	 * in the same order as the adapter items.
	 */
	private JSONArray items;
	private Parcelable mListState = null;
	private static final String LIST_STATE = "listState";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categoryselect);
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		JSONObject d = null;
		Bundle extras = getIntent().getExtras();

		try {
			d = new JSONObject(extras.getString("data"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			if (extras.containsKey("subcat")) {
				// A nested instance is started with subcat "subcat_famous", so it reads the array
				// stored under that key in the same JSON object.
				items = d.getJSONArray(extras.getString("subcat"));
			} else {
				items = d.getJSONArray("categories");
			}

			for (int i = 0; i < items.length(); i++) {
				// Default icon URL, used when an entry has no "icon" or its icon is "0"; otherwise
				// the entry's icon value is put into the id parameter.
				String icon = "http://www.sayingsboard.example/qitem.php?id=1064059&icon=1";
				if (items.getJSONObject(i).has("icon")
						&& !items.getJSONObject(i).getString("icon")
								.equals("0")) {
					icon = "http://www.sayingsboard.example/qitem.php?id="
							+ items.getJSONObject(i).getString("icon")
							+ "&icon=1";
				}

				Global.debug(icon);

				itla.addItem(new IconifiedText(items.getJSONObject(i)
						.getString("name"), icon));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// show list
		ListView lv = (ListView) findViewById(R.id.CategoryListView);
		lv.setAdapter(itla);
		
		SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
		// getPreferences is keyed by activity class, so the top-level and nested lists restore the
		// same saved position; the defaults of 0 and 0 put a first-time list at its start.
		int index = mPrefs.getInt("catindex", 0);
		int top = mPrefs.getInt("cattop", 0);
		
		lv.setSelectionFromTop(index, top);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The result reuses the launching intent, so the caller also gets back the extras
				// it sent, plus the added id and name.
				Intent i = getIntent();
				try {

					i.putExtra("id", items.getJSONObject(position)
							.getString("id"));
					Global.debug(items.getJSONObject(position).getString("id"));
					if (items.getJSONObject(position).getString("id")
							.equals("subcat_famous")) {
						Intent intent = new Intent(getApplicationContext(),
								CategorySelect.class);
						intent
								.putExtra("data", getIntent().getExtras()
										.getString("data"));
						intent.putExtra("subcat", items.getJSONObject(position)
								.getString("id"));
						startActivityForResult(intent, 0);
					} else {
						
						int index = parent.getFirstVisiblePosition();
						View v = parent.getChildAt(0);
						// top is the pixel offset of the first visible row, which lets the list
						// reopen at the exact scroll spot; with no child view it falls back to 0.
						int top = (v == null) ? 0 : v.getTop();
						Global.debug("catselect "+index+"   "+top);
						// Save the scroll position
						SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
						
						SharedPreferences.Editor ed = mPrefs.edit();
						
						ed.putInt("catindex", index);
						ed.putInt("cattop", top);
						ed.commit();
						i.putExtra("name", ((IconifiedTextView) view).getText());
						setResult(1, i);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.hasExtra("id")) {
			Bundle extras = data.getExtras();
			// Only a child that returned an id closes this level too; backing out of the child
			// leaves data null and keeps this list open. Only the id is copied up, not the child's
			// name.
			if (!extras.isEmpty()) {
				if (extras.containsKey("id")) {
					Intent i = getIntent();
					i.putExtra("id", extras.getString("id"));
					setResult(1, i);
					finish();
					return;
				}
			}
		}
	}

}
