/*
 * Shows the texts of the text library as a plain string list. onCreate builds a Handler and passes
 * it to a RestyTask for the list address. handleMessage then reads the results back through
 * textsResty and fills the list. Picking a row returns that text to the caller and closes the
 * screen.
 */
package com.lantebex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** Lists the texts of the text library; a pick is returned as "text" with RESULT_OK. */
public class ListTexts extends ListActivity {

	private RestyTask textsResty;
	private ArrayList<String> texts = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textslist);
		Handler textsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// When success is false nothing is added, and the list stays empty.
				if (textsResty.success(ListTexts.this)) {
					String text;
					// Entries are read by index, starting at the current list size and stopping at
					// the first null. A second message therefore appends only the entries beyond
					// those already read.
					while ((text = textsResty.get("texts", texts.size(), "text")) != null) {
						texts.add(text);
					}
					setListAdapter(new ArrayAdapter<String>(ListTexts.this,
							R.layout.list_item, texts));
				}
			}
		};
		// handleMessage uses this field, so it must be assigned before any message is handled; the
		// Handler only runs on a later turn of the main looper.
		textsResty = new RestyTask("http://www.textlib.example/texts.php",
				textsHandler, 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// position indexes texts directly, because the adapter was built over that same list.
		intent.putExtra("text", texts.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
