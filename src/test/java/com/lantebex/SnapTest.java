/*
 * Exercises the collage flow. Snap opens from the main screen with the quote id and device id,
 * takes a camera photo, plays the photo and the quote in turn, and uploads the photo to share a
 * link. The photo is kept as photoPre.png in the files directory, which is where a later Snap and
 * the upload both find it.
 */
package com.lantebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SnapTest extends AppCase {

	/**
	 * Each call starts a fresh main screen, so a second call in one test shows what a new Snap
	 * loads from disk.
	 */
	private Snap snap() {
		QuotesActivity main = start();
		click(main, R.id.ButtonCollage);
		return opened(main, Snap.class);
	}

	@Test
	public void cameraPhotoIsShownSavedAndShownAgain() {
		// Registers a handler for the capture action, so the photo button has an activity to
		// start.
		install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		Snap snap = snap();
		assertEquals("101", snap.getIntent().getStringExtra("id"));
		assertEquals(DEVICE, snap.getIntent().getStringExtra("android_id"));
		assertNotNull(((ImageView) snap.findViewById(R.id.SnapQuote)).getDrawable());
		click(snap, R.id.SnapPhotoPre);
		Intent take = shadowOf(snap).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shadowOf(snap).receiveResult(take, Snap.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView shown = (ImageView) snap.findViewById(R.id.SnapPhotoPre);
		assertEquals(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		assertTrue(new File(snap.getFilesDir(), "photoPre.png").exists());

		// The second Snap reloads the saved file, so the 64 pixel width must survive.
		shown = (ImageView) snap().findViewById(R.id.SnapPhotoPre);
		assertEquals(64, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void playShowsPhotoAndQuoteInTurnUntilTheCountEnds() {
		Snap snap = snap();
		((Spinner) snap.findViewById(R.id.photoSpinnerPre)).setSelection(1);
		// Lets the spinner selection reach Snap before play. Selection 1 gives a five second
		// count.
		idle();
		click(snap, R.id.ButtonSnapTakePhoto);
		SnapPlay play = opened(snap, SnapPlay.class);
		assertEquals(5, play.getIntent().getIntExtra("secs", 0));
		assertTrue(visible(play, R.id.SnapPhotoPlay1));
		click(play, R.id.SnapPhotoPlay1);
		assertTrue(visible(play, R.id.SnapPhotoPlay2));
		assertFalse(visible(play, R.id.SnapPhotoPlay1));
		// Five seconds are not enough, but one more second finishes the screen, so the end falls
		// after the fifth second and by the sixth.
		shadowOf(play.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(play.isFinishing());
		shadowOf(play.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(play.isFinishing());
	}

	@Test
	public void sendUploadsThePhotoAndSharesItsLink() throws Exception {
		Snap snap = snap();
		try (FileOutputStream out = snap.openFileOutput("photoPre.png", 0)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		int from = logSize();
		click(snap, R.id.ButtonSnapSend);
		String link = shadowOf(snap).getNextStartedActivity()
				.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.matches("http://quotesite\\.example/s/[0-9a-f]{12}"));
		JSONObject upload = requests("upload.php", from).getJSONObject(0);
		// The last twelve hex digits of the link are repeated at the end of the upload name.
		assertEquals("snap_101_15_" + link.substring(link.length() - 12),
				upload.getJSONObject("query").getString("name"));
		assertEquals(DEVICE, upload.getJSONObject("query").getString("aid"));
		// The recorded body is the byte count of the saved file, so the whole file is sent.
		assertEquals(new File(snap.getFilesDir(), "photoPre.png").length(), upload.getInt("body"));
	}

	@Test
	public void snapWithoutIdCloses() {
		// Launched with no extras, Snap finishes during setup.
		assertTrue(Robolectric.buildActivity(Snap.class).setup().get().isFinishing());
	}
}
