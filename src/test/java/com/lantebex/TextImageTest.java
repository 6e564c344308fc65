/*
 * Tests the text picture editor opened by the main screen's text button. It covers colours, font
 * and size, the saved draft, the picture handed back for preview and download, and saving and
 * picking text through the library. Buttons are found by their label, and dialogs are reached
 * through the latest dialog Robolectric has shown. Editor state outlives the activity, so tests
 * reopen TextImage to see what was kept.
 */
package com.lantebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TextImageTest extends AppCase {

	/**
	 * Set by textImage, so tests can return results to the main screen that opened the editor.
	 */
	private QuotesActivity main;

	private TextImage textImage() {
		main = start();
		click(main, R.id.ButtonText);
		return opened(main, TextImage.class);
	}

	/** Presses the button with that word, as its android:onClick binds it. */
	private static void press(Activity activity, String word) {
		press(activity.getWindow().getDecorView(), word);
		idle();
	}

	/**
	 * Searches the view tree depth first, clicks the first button whose text equals the word and
	 * stops there. A word that no button carries returns false, and press(Activity, String)
	 * ignores that result.
	 */
	private static boolean press(View view, String word) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (press(((ViewGroup) view).getChildAt(i), word)) {
				return true;
			}
		}
		return false;
	}

	private static void pickSwatch(int index) {
		// The swatches sit in index order inside the first child of the dialog's content view.
		ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) swatches.getChildAt(0)).getChildAt(index).performClick();
		idle();
	}

	private static void saveToLibrary(TextImage text, String tags) {
		press(text, "Save");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(tags);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void coloursFontAndSizeAreSetAndComeBack() {
		TextImage text = textImage();
		text.editText.setText("Keep going");
		press(text, "Color");
		// Traced: swatch 3 under Color gives red text, swatch 2 under Back gives a gray
		// background, Font moves font to 1, and + raises size to 36. Pressing - then brings size
		// to 31, so each press changes it by 5.
		pickSwatch(3);
		press(text, "Back");
		pickSwatch(2);
		press(text, "Font");
		press(text, "+");
		assertEquals(Color.RED, text.editText.getCurrentTextColor());
		assertEquals(Color.GRAY, ((ColorDrawable) text.editText.getBackground()).getColor());
		assertEquals(1, text.font);
		assertEquals(36, text.textSize);
		press(text, "-");
		// OK keeps these settings, and the reopened editor must show them.
		press(text, "OK");

		text = textImage();
		assertEquals("Keep going", text.editText.getText().toString());
		assertEquals(Color.RED, text.editText.getCurrentTextColor());
		assertEquals(31, text.textSize);
		assertEquals(1, text.font);
	}

	@Test
	public void okShowsTheTextPictureInThePreview() throws Exception {
		// Marked mounted before OK writes the picture file whose path is returned.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TextImage text = textImage();
		text.editText.setText("Be kind");
		press(text, "OK");
		String path = shadowOf(text).getResultIntent().getStringExtra("path");
		assertTrue(new File(path).exists());
		back(main, text);
		Detail detail = opened(main, Detail.class);
		// Returning to main opens Detail for that path. The 612 pixel image is shown with no web
		// page loaded, and the download keeps that width.
		assertEquals(5, detail.getIntent().getIntExtra("dialog", 0));
		assertEquals(path, detail.getIntent().getStringExtra("textimage"));
		ImageView shown = (ImageView) detail.findViewById(R.id.ImageViewDetail);
		assertEquals(612, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertNull(shadowOf((WebView) detail.findViewById(R.id.DetailWebView)).getLastLoadedUrl());
		click(detail, R.id.ButtonDownload);
		assertEquals(612, BitmapFactory.decodeFile(detail.download.save_file_uri).getWidth());
	}

	@Test
	public void cancelClosesAndClearEmptiesTheSavedText() {
		TextImage text = textImage();
		text.editText.setText("Draft");
		press(text, "OK");
		text = textImage();
		// Clear empties the editor, and Cancel does not bring back Draft, so the cleared text is
		// what was kept.
		press(text, "Clear");
		assertEquals("", text.editText.getText().toString());
		press(text, "Cancel");
		assertTrue(text.isFinishing());
		assertEquals("", textImage().editText.getText().toString());
	}

	@Test
	public void saveToLibrarySendsTextTagsAndDeviceAndShowsTheAnswer() throws Exception {
		TextImage text = textImage();
		text.editText.setText("Stay & smile");
		int from = logSize();
		saveToLibrary(text, "#smile");
		JSONObject sent = last("addtext.php", from);
		assertEquals("Stay & smile", sent.getString("text"));
		assertEquals("#smile", sent.getString("tags"));
		assertEquals(DEVICE, sent.getString("deviceId"));
		assertEquals("Saved to the library", ShadowToast.getTextOfLatestToast());

		get("fail?path=addtext.php");
		saveToLibrary(text, "#again");
		assertEquals("Connection error, try again...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void libraryPickFillsTheEditor() {
		// nanoTime keeps the text distinct from earlier saved entries, and the newest entry is the
		// last row.
		String words = "Library text " + System.nanoTime();
		TextImage text = textImage();
		text.editText.setText(words);
		saveToLibrary(text, "");
		text.editText.setText("");
		press(text, "Library");
		ListTexts list = opened(text, ListTexts.class);
		ListView rows = list.getListView();
		int last = rows.getAdapter().getCount() - 1;
		assertEquals(words, rows.getAdapter().getItem(last));
		shadowOf(rows).performItemClick(last);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		back(text, list);
		assertEquals(words, text.editText.getText().toString());
	}
}
