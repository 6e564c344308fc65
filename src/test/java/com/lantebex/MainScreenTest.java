/*
 * Drives the main quote screen through Robolectric and checks both what it shows and the requests
 * it makes. Each test takes the request log size before an action, and requests and last then read
 * only entries recorded after that point. Each entry is read as JSON with method, agent, body and
 * query. Category lists are opened with the category button, and their picks are passed back to
 * QuotesActivity with back.
 */
package com.lantebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
		// A first load asks for categories, so nocats is absent.
		assertFalse(request.getJSONObject("query").has("nocats"));
		assertNotNull(((ImageView) main.findViewById(R.id.ImageView1)).getDrawable());
		assertEquals("101", shown(main));
	}

	@Test
	public void failedFetchLeavesTheScreenWithAMessage() throws Exception {
		get("fail?path=quotes.php");
		QuotesActivity main = start();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load quotes"));
		assertFalse(main.isFinishing());
		click(main, R.id.ImageView1);
		// After a failed load, clicking the picture must start nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void steppingPastThePageFetchesTheNextAndKeepsCategories() throws Exception {
		QuotesActivity main = start();
		// Traced: start shows 101, two steps right reach 103, left gives 102, and right gives 103
		// again. The step after that runs past page one and loads page 2.
		click(main, R.id.ButtonRight);
		click(main, R.id.ButtonRight);
		assertEquals("103", shown(main));
		click(main, R.id.ButtonLeft);
		assertEquals("102", shown(main));
		click(main, R.id.ButtonRight);
		int from = logSize();
		click(main, R.id.ButtonRight);
		// Later pages send nocats=1, yet the five categories from page one must still reach the
		// list intent.
		JSONObject query = last("quotes.php", from);
		assertEquals("2", query.getString("p"));
		assertEquals("1", query.getString("nocats"));
		assertEquals("104", shown(main));
		click(main, R.id.ButtonCategory);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(5, new JSONObject(list.getStringExtra("data")).getJSONArray("categories").length());
	}

	@Test
	public void categoryPickReloadsPageOneOfIt() throws Exception {
		QuotesActivity main = start();
		click(main, R.id.ButtonCategory);
		CategorySelect list = opened(main, CategorySelect.class);
		int from = logSize();
		// A result with no id extra is ignored, and no quotes request follows.
		list.setResult(1, new Intent(list.getIntent()));
		back(main, list);
		assertEquals(0, requests("quotes.php", from).length());
		list.setResult(1, new Intent(list.getIntent()).putExtra("id", "3"));
		back(main, list);
		// With id 3, the quotes are reloaded for that category.
		assertEquals("3", last("quotes.php", from).getString("catid"));
		assertEquals("103", shown(main));
	}

	@Test
	public void categoryListShowsIconsAndReturnsThePick() throws Exception {
		QuotesActivity main = start();
		click(main, R.id.ButtonCategory);
		int from = logSize();
		CategorySelect list = opened(main, CategorySelect.class);
		ListView rows = (ListView) list.findViewById(R.id.CategoryListView);
		assertEquals("Love", ((IconifiedTextView) rows.getChildAt(1)).getText());
		// Opening the list issues qitem.php requests, and entries 1 and 2 carry these ids.
		assertEquals("101", requests("qitem.php", from).getJSONObject(1).getJSONObject("query").getString("id"));
		assertEquals("1064059", requests("qitem.php", from).getJSONObject(2).getJSONObject("query").getString("id"));
		shadowOf(rows).performItemClick(1);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());
		assertEquals("1", shadowOf(list).getResultIntent().getStringExtra("id"));
		assertEquals("Love", shadowOf(list).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void famousPeopleListPassesItsPickUp() throws Exception {
		QuotesActivity main = start();
		click(main, R.id.ButtonCategory);
		CategorySelect list = opened(main, CategorySelect.class);
		// Row 4 opens a nested CategorySelect instead of returning a pick.
		shadowOf((ListView) list.findViewById(R.id.CategoryListView)).performItemClick(4);
		CategorySelect famous = opened(list, CategorySelect.class);
		// Result code 0 from the nested list leaves the outer list open. A real pick closes both
		// lists, and the main screen then shows 102.
		famous.setResult(0);
		back(list, famous);
		assertFalse(list.isFinishing());
		shadowOf((ListView) famous.findViewById(R.id.CategoryListView)).performItemClick(1);
		back(list, famous);
		assertTrue(list.isFinishing());
		back(main, list);
		assertEquals("102", shown(main));
	}
}
