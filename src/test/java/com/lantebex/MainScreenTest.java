package com.lantebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;

public class MainScreenTest extends AppCase {

	@Test
	public void startFetchesPageOneWithCategoriesAndShowsFirstQuote() throws Exception {
		int from = logSize();
		QuotesActivity main = start();
		JSONObject request = requests("quotes.php", from).getJSONObject(0);
		assertEquals("POST", request.getString("method"));
		assertEquals("PQ20", request.getString("agent"));
		assertTrue(request.getString("body").contains("Version=2.0"));
		assertEquals("1", request.getJSONObject("query").getString("p"));
		assertFalse(request.getJSONObject("query").has("nocats"));
		assertNotNull(((ImageView) main.findViewById(R.id.ImageView1)).getDrawable());
		assertEquals("101", shown(main));
	}
}
