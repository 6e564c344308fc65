/*
 * Tests of the Detail preview screen, each reaching it as a user would: start the main screen,
 * click the picture, and build the Detail that was started. Assertions read result codes, started
 * intents, dialogs, the wallpaper, the clipboard and notifications through shadows. Server pings
 * are read from the local server's log, snapshotted with logSize just before an action so that
 * only that action's requests count.
 */
package com.lantebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class DetailTest extends AppCase {

	private QuotesActivity main;

	private Detail preview(Intent extra) {
		main = start();
		click(main, R.id.ImageView1);
		// peek leaves the started intent queued, so opened can still consume it after the extras
		// are merged in.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		// Extras given by the test are added to those the main screen already put in the intent,
		// overriding any with the same key.
		if (extra != null) {
			intent.putExtras(extra);
		}
		return opened(main, Detail.class);
	}

	private static Intent chosen(Detail detail) {
		// Shares go through a chooser, and the actual share intent is its EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * A down, a midpoint move and an up, 40 ms in all, starting at (200, 200). With dx -150 the
	 * finger ends at (50, 200); with both offsets zero all three events stay on one point.
	 */
	private static void fling(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
		idle();
	}

	private static AlertDialog answer(String text) {
		// Types into the newest alert dialog, whose view must be an EditText, then presses its
		// positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	@Test
	public void previewShowsPictureAuthorLinkAndFavbar() {
		Detail detail = preview(null);
		assertNotNull(detail.download);
		// The bar is already hidden because the picture fetch finished during opened's idle.
		assertFalse(visible(detail, R.id.ProgressBarDetail));
		TextView from = (TextView) detail.findViewById(R.id.TextViewDetail);
		assertEquals("Pinned from: lovenotes", from.getText().toString());
		// The span that overlaps the label's first 20 characters carries the author's link.
		assertEquals("http://lovenotes.example/",
				((Spanned) from.getText()).getSpans(0, 20, URLSpan.class)[0].getURL());
		assertEquals("http://www.pins.example/favbar.php?id=101",
				shadowOf((WebView) detail.findViewById(R.id.DetailWebView)).getLastLoadedUrl());
		assertFalse(detail.isFinishing());
		// A Detail given only an id and none of the other extras is expected to finish during
		// setup.
		Detail without = Robolectric.buildActivity(Detail.class,
				new Intent().putExtra("id", "101")).setup().get();
		assertTrue(without.isFinishing());
	}

	@Test
	public void wallpaperIsSetFromThePicture() throws Exception {
		Detail detail = preview(null);
		int from = logSize();
		click(detail, R.id.ButtonSetDetail);
		// -2 is the result the preview sets after a wallpaper or a save; QuotesActivity ignores
		// it.
		assertEquals(-2, shadowOf(detail).getResultCode());
		// The wallpaper keeps the picture's 300-pixel width, the same width the saved file shows
		// below.
		assertEquals(300, shadowOf(WallpaperManager.getInstance(detail))
				.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		assertEquals("wallpaper", last("ping.php", from).getString("type"));
	}

	@Test
	public void saveWritesTheLabelledPictureAndNotifies() throws Exception {
		// With storage mounted the save writes the file and pings "download". The second half
		// removes storage and expects a different ping type from a fresh preview.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Detail detail = preview(null);
		int from = logSize();
		click(detail, R.id.ButtonDownload);
		assertEquals(-2, shadowOf(detail).getResultCode());
		// The folder is the app's label, as Download builds it from R.string.app_name, and 101 is
		// the shown quote's id.
		assertTrue(detail.download.save_file_uri.endsWith("/Pictures/QuotesTags/101.jpg"));
		assertEquals(300, BitmapFactory.decodeFile(detail.download.save_file_uri).getWidth());
		NotificationManager notes = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		// 200 is the notification id the save is expected to post under.
		assertNotNull(shadowOf(notes).getNotification(200));
		assertEquals("download", last("ping.php", from).getString("type"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		detail = preview(null);
		from = logSize();
		click(detail, R.id.ButtonDownload);
		assertEquals("download_nosdcard", last("ping.php", from).getString("type"));
	}

	@Test
	public void shareSendsTheLink() {
		Detail detail = preview(null);
		click(detail, R.id.ButtonShareDetail);
		assertEquals("http://www.quotes.example/quote/q/101", chosen(detail).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void instagramSharesA612CopyAndCopiesTheTags() {
		Detail detail = preview(null);
		click(detail, R.id.ButtonInstaDetail);
		Intent share = chosen(detail);
		// With no package set, the share is open to any app through the chooser. The 612-pixel
		// width shows that a resized copy was sent rather than the 300-pixel picture.
		assertNull(share.getPackage());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(612, BitmapFactory.decodeFile(stream.getPath()).getWidth());
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#love #heart", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// A gesture with no movement on the picture is expected to repeat the share, so a second
		// chooser must appear.
		fling(detail.findViewById(R.id.ImageViewDetail), 0, 0);
		assertNotNull(chosen(detail));

		// A "dialog" extra of 2 is expected to send the same share straight to one named app
		// package.
		detail = preview(new Intent().putExtra("dialog", 2));
		assertEquals("com.instagram.android", chosen(detail).getPackage());
	}

	@Test
	public void facebookPicksTheFirstFaceApp() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Two apps answer plain-text sends and the unrelated one is listed first. The share must
		// still name the second app's package, so the choice cannot depend on list order.
		install(send, "com.example.mail");
		install(send, "com.facebook.katana");
		Detail detail = preview(null);
		click(detail, R.id.ButtonFB);
		Intent share = chosen(detail);
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("http://www.quotes.example/quote/q/101", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouritePingsWithTheDeviceAndIsHiddenWithoutOne() throws Exception {
		Detail detail = preview(null);
		int from = logSize();
		click(detail, R.id.ButtonFav);
		// -3 marks a favourite. Its ping must carry the device id set in AppCase and the quote id
		// 101.
		assertEquals(-3, shadowOf(detail).getResultCode());
		JSONObject ping = last("ping.php", from);
		assertEquals("fav", ping.getString("type"));
		assertEquals(DEVICE, ping.getString("aid"));
		assertEquals("101", ping.getString("id"));

		// With the device id cleared, the next preview is expected to hide the favourite button.
		android.provider.Settings.Secure.putString(detail.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, null);
		assertFalse(visible(preview(null), R.id.ButtonFav));
	}

	@Test
	public void reportSendsTheChosenReasonAndText() throws Exception {
		// A "dialog" extra of 1 opens the report list at once. The picked item's index 2 is sent
		// as type_id and the typed text as msg.
		Detail detail = preview(new Intent().putExtra("dialog", 1));
		int from = logSize();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		answer("not loading");
		JSONObject ping = last("ping.php", from);
		assertEquals("report", ping.getString("type"));
		assertEquals("2", ping.getString("type_id"));
		assertEquals("not loading", ping.getString("msg"));

		// A second report from the same screen pings again, leaving two report requests in the log
		// since from.
		click(detail, R.id.ButtonReport);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		idle();
		answer("again");
		assertEquals(2, requests("ping.php", from).length());
	}

	@Test
	public void addSiteSendsTheUrlAndCloses() throws Exception {
		Detail detail = preview(null);
		int from = logSize();
		click(detail, R.id.ButtonAdd);
		// The typed address must reach the server's query intact, and the preview must close after
		// sending it.
		answer("http://blog.example/");
		JSONObject ping = last("ping.php", from);
		assertEquals("addquote", ping.getString("type"));
		assertEquals("http://blog.example/", ping.getString("msg"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void swipesCloseAndOpenTheNeighbouringQuote() throws Exception {
		Detail detail = preview(null);
		// A 150-pixel leftward fling returns -11. back hands it to the main screen, which moves on
		// and opens the preview of 102.
		fling(detail.findViewById(R.id.ImageViewDetail), -150, 0);
		assertEquals(-11, shadowOf(detail).getResultCode());
		back(main, detail);
		detail = opened(main, Detail.class);
		assertEquals("102", detail.getIntent().getStringExtra("id"));
		// A downward fling returns -10 and brings back the preview of 101.
		fling(detail.findViewById(R.id.ImageViewDetail), 0, 150);
		assertEquals(-10, shadowOf(detail).getResultCode());
		back(main, detail);
		assertEquals("101", opened(main, Detail.class).getIntent().getStringExtra("id"));

		// Two clicks on the right button reach 103. An upward fling from its preview is expected
		// to lead to 104, like the leftward one.
		click(main, R.id.ButtonRight);
		click(main, R.id.ButtonRight);
		click(main, R.id.ImageView1);
		detail = opened(main, Detail.class);
		fling(detail.findViewById(R.id.ImageViewDetail), 0, -150);
		back(main, detail);
		assertEquals("104", opened(main, Detail.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void authorLinkOpensMyWebview() {
		Detail detail = preview(null);
		WebView favbar = (WebView) detail.findViewById(R.id.DetailWebView);
		// Favbar pages on the pins server stay in the favbar, while an author page address is
		// taken over and opens MyWebview.
		assertFalse(shadowOf(favbar).getWebViewClient().shouldOverrideUrlLoading(favbar,
				"http://www.pins.example/about.php"));
		// The author page address is one ending in a_ followed by an id; MyWebview then loads that
		// same address.
		assertTrue(shadowOf(favbar).getWebViewClient().shouldOverrideUrlLoading(favbar,
				"http://www.pins.example/a_12"));
		MyWebview page = opened(detail, MyWebview.class);
		assertEquals("http://www.pins.example/a_12",
				shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl());
	}

	@Test
	public void commentIsKept() {
		Detail detail = preview(null);
		((EditText) detail.findViewById(R.id.EditTextDetail)).setText("so true");
		click(detail, R.id.ButtonComment);
		// The comment button stores the field's text in facebook_post.
		assertEquals("so true", detail.facebook_post);
	}

	@Test
	public void onlyTheFirstPingGoesButFavAlways() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Detail detail = preview(null);
		int from = logSize();
		click(detail, R.id.ButtonShareDetail);
		click(detail, R.id.ButtonDownload);
		click(detail, R.id.ButtonFav);
		// Share, download and favourite are clicked in turn, but only two pings arrive: the first
		// action's and the favourite's, which always pings and comes last.
		assertEquals(2, requests("ping.php", from).length());
		assertEquals("fav", last("ping.php", from).getString("type"));
	}
}
