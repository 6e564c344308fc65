/*
 * Shows one remote image for preview and lets the user set it as wallpaper, save a captioned copy,
 * share it as an image or a link, favourite it, report it, or suggest a site. onCreate reads the
 * intent extras, wires every button and starts an ImageRemote download. The bitmap that download
 * fills, ir.CurrentBackground, is the shared state read by the wallpaper, save, annotate and
 * image-share paths. imageLoaded, which nothing in this class calls, runs automatic actions chosen
 * by the integer "dialog" extra. Many actions end the activity with a result code for the caller:
 * -2 after wallpaper or save, -3 after favouriting, -10 or -11 after a swipe.
 */
package com.lantebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Detail extends Activity implements OnClickListener {

	public int saved_quotes;
	private String image_url;
	/**
	 * Index last picked in either list dialog; the report dialog's nested Ok listener reads it
	 * later, when it sends the report.
	 */
	private Integer report_id;
	private String id;
	private String tags;
	private ImageView iv;
	private WebView webview;
	public String facebook_post;
	private String ad_code;

	/**
	 * Plain-text payload for shareItem, taken from the "share_url" extra.
	 */
	private String share_url;
	/**
	 * Set by the first ping; after that, ping sends only the "addquote", "report" and "fav" types.
	 */
	private boolean pinged = false;
	/**
	 * imageLoaded checks this flag and the one below and resets each before acting, so a queued
	 * action runs once per flag set.
	 */
	private boolean insta_mode = false;
	private boolean save_mode = false;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	Bundle extras;
	private SharedPreferences mPrefs;
	private static int SHARE_ACTIVITY = 101;
	/**
	 * Request code for the image-share chooser; onActivityResult ignores request codes and looks
	 * only at the result code.
	 */
	private static int INSTA_ACTIVITY = 102;

	/**
	 * Writes bitmaps to storage; its save_file_uri is read right after savePhoto to build the
	 * shared file URI.
	 */
	public Download download;

	/**
	 * Starts empty so the length check in onCreate and the calls to ping never get null.
	 */
	private String android_id = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mPrefs = getPreferences(MODE_PRIVATE);

		// Secure.getString can return null, so the next check turns null into the empty string.
		android_id = Secure.getString(getBaseContext().getContentResolver(),
				Secure.ANDROID_ID);

		if (android_id == null) {
			android_id = "";
		}

		extras = getIntent().getExtras();
		intent = getIntent();

		// The activity finishes when the extras are missing, empty or lack "image_url"; only when
		// extras is null must the method return, because every step below reads extras.
		if (extras == null || extras.isEmpty()
				|| !extras.containsKey("image_url")) {
			finish();
			if (extras == null) {
				return;
			}
		}

		image_url = extras.getString("image_url");

		share_url = extras.getString("share_url");

		ad_code = extras.getString("ad_code");
		tags = extras.getString("tags");

		Global.debug("has detail" + ad_code);

		id = extras.getString("id");

		// setContentView must come before any findViewById, or every lookup returns null.
		setContentView(R.layout.detail);

		setTitle(getResources().getString(R.string.app_name) + " - "
				+ "Preview");

		download = new Download(this, getBaseContext());

		TextView tv = (TextView) findViewById(R.id.TextViewDetail);
		ButtonComment = (Button) findViewById(R.id.ButtonComment);
		EditTextDetail = (EditText) findViewById(R.id.EditTextDetail);
		ButtonSetDetail = (Button) findViewById(R.id.ButtonSetDetail);
		ButtonShareDetail = (Button) findViewById(R.id.ButtonShareDetail);
		ButtonDownload = (Button) findViewById(R.id.ButtonDownload);
		ButtonFB = (Button) findViewById(R.id.ButtonFB);
		ButtonInsta = (Button) findViewById(R.id.ButtonInstaDetail);

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// Builds a clickable link whose href is the "url" extra and whose text is the "author"
		// extra; LinkMovementMethod above makes it respond to taps.
		tv.setText(Html.fromHtml("Pinned from: " + "<a href=\""
				+ extras.getString("url") + "\">"
				+ extras.getString("author") + "</a>"));
		tv.setLinkTextColor(Color.LTGRAY);

		webview = (WebView) findViewById(R.id.DetailWebView);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Cache size is 1024 * 1024 * 2 = 2,097,152 bytes, kept in the app's cache directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 2);
		webSettings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);

		// Colour 0 is fully transparent ARGB, so the layout behind shows through the web view.
		webview.setBackgroundColor(0);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On any load error the page is replaced by an empty body, so no error page is
				// shown.
				String error_msg = "<html><body> </body></html>";
				webview.loadData(error_msg, "text/html", null);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				url = url.substring(url.indexOf(".example/") + 9);
				Global.debug("launch my in " + url);

				// Links starting with "a_" open MyWebview with the rest as "aid" and return true,
				// so this web view does not load them; other links return false and load here.
				if (url.startsWith("a_")) {
					Global.debug("launch my in iii");
					Intent intent = new Intent(getApplicationContext(),
							MyWebview.class);
					Global.debug("launch my");
					try {
						intent.putExtra("aid", url.substring(2));
					} catch (Exception e) {

					}
					startActivityForResult(intent, 0);
					Global.debug("launch my2");
					ret = true;
				}

				return ret;
			}
		});

		// The bar page is skipped only when "dialog" is 5, the mode where imageLoaded swaps in a
		// local text image.
		if (!extras.containsKey("dialog")
				|| extras.getInt("dialog") != 5) {
			webview.loadUrl("http://www.pins.example/" + "favbar.php?id="
					+ id);
		}

		ImageView imageView = (ImageView) findViewById(R.id.ImageViewDetail);

		gestureDetector = new GestureDetector(new MyGestureListener());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// The click listener is a no-op; taps and swipes are handled by the touch listener through
		// the gesture detector.
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(gestureListener);

		iv = (ImageView) findViewById(R.id.ImageViewDetail);

		// Concatenating "" turns a null image_url into the string "null" rather than passing null.
		ir = new ImageRemote(image_url + "", iv,
				(ProgressBar) findViewById(R.id.ProgressBarDetail),
				getApplicationContext(), null, this);
		ir.execute();

		// Sends a "wallpaper" ping and returns -2 to the caller; the toast reports whether a
		// bitmap was available.
		ButtonSetDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ping("wallpaper", "", 0);
				setResult(-2, intent);
				finish();
				try {
					if (ir.CurrentBackground != null) {
						setWallpaper(ir.CurrentBackground);
						Toast.makeText(getApplicationContext(),
								"Wallpaper set!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								"sorry, something went wrong... try an other image.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
				}
			}
		});

		ButtonShareDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shareItem();
			}
		});

		ButtonDownload.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				saveItem();
			}
		});

		// Opens dialog 1, which onCreateDialog builds as the report list.
		Button ButtonReport = (Button) findViewById(R.id.ButtonReport);
		ButtonReport.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showDialog(1);
			}
		});

		Button ButtonAdd = (Button) findViewById(R.id.ButtonAdd);
		ButtonAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				final EditText input = new EditText(getApplicationContext());

				new AlertDialog.Builder(Detail.this)
						.setTitle("Add blog/site URL:")
						.setView(input)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Editable value = input.getText();
										Log.d("LanteBex", value.toString());
										String report = "";
										try {
											// The typed URL is UTF-8 URL-encoded before it goes to
											// ping; if encoding throws, an empty string is sent.
											report = URLEncoder.encode(
													value.toString(), "utf-8");
										} catch (Exception e) {
										}

										ping("addquote",
												report, 0);
										Toast.makeText(
												getApplicationContext(),
												"Thanks, Image(s) from this blog or site will be added",
												Toast.LENGTH_SHORT).show();
										finish();
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Canceled.
									}
								}).show();

			}
		});

		Button ButtonFav = (Button) findViewById(R.id.ButtonFav);

		// Hides favouriting when the device id is shorter than three characters, such as the empty
		// default, because ping sends that id for "fav".
		if (android_id.length() < 3) {
			ButtonFav.setVisibility(View.GONE);
		}

		ButtonFav.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// "fav" is exempt from the one-ping rule, so it is sent even after an earlier
				// ping.
				ping("fav", android_id, 1);
				setResult(-3, intent);
				finish();
				Toast.makeText(
						getApplicationContext(),
						"Quote has been added to Categories => My Favorites and Favs+",
						Toast.LENGTH_SHORT).show();
			}
		});

		ButtonComment.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				facebook_post = ((EditText) findViewById(R.id.EditTextDetail))
						.getText().toString();
				Global.debug(facebook_post);
			}
		});

		ButtonFB.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shareFBDo("");

			}
		});

		ButtonInsta.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shareInsta();
			}
		});

		if (ad_code != null) {
			if (ad_code.equals("admob")) {

			}
		}

		// A "dialog" value of 1 opens the report dialog at once; values 2, 3 and 5 are handled in
		// imageLoaded.
		if (extras.containsKey("dialog") && extras.getInt("dialog") == 1) {
			showDialog(extras.getInt("dialog"));
		}
	}

	/**
	 * Needs ir.CurrentBackground to be non-null. It copies that bitmap as a mutable bitmap, scaled
	 * to 612x612 first in ig_mode, then draws a fixed caption centred near the bottom. A black
	 * pass, one pixel left and a little higher, acts as a shadow under the white pass.
	 */
	public Bitmap annotateImage(String msg, Boolean ig_mode) {
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		Bitmap newBM;

		if (ig_mode) {
			Bitmap scaledBM = Bitmap.createScaledBitmap(ir.CurrentBackground,
					612, 612, false);
			newBM = scaledBM.copy(ir.CurrentBackground.getConfig(), true);
		} else {
			newBM = ir.CurrentBackground.copy(ir.CurrentBackground.getConfig(),
					true);
		}

		String s = "QuotesTags App";

		int x = newBM.getWidth();
		int y = newBM.getHeight();
		Canvas c = new Canvas(newBM);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setTypeface(myTypeface);

		// Text size and offsets scale with width against a 500-pixel base: for x = 1000, px = 36
		// and sc = 2, so the black baseline sits 22 pixels above the bottom and the white one 20.
		// For x = 612, px = 22.
		int px = (int) (18 / (500f / x));
		float sc = (float) x / 500;

		p.setTextSize(px);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		float size = p.measureText(s);
		c.drawText(s, x / 2 - size / 2 - 1, y - 11 * sc, p);
		p.setColor(Color.WHITE);
		c.drawText(s, x / 2 - size / 2, y - 10 * sc, p);

		return newBM;
	}

	/**
	 * Does nothing until a bitmap is loaded. It saves the captioned copy under the image id and
	 * returns -2, then reports success or a missing SD card.
	 */
	public void saveItem() {
		if (ir.CurrentBackground != null) {
			Bitmap newBM = annotateImage(null, false);

			download.savePhoto(newBM, id);
			setResult(-2, intent);
			finish();

			String state = Environment.getExternalStorageState();

			// A notification and a "download" ping follow only when external storage is mounted;
			// otherwise a toast and "download_nosdcard" are sent.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				sendNotification();
				ping("download", "", 0);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"You do not appear to have an SD card on your device... add a SD Card!",
						Toast.LENGTH_SHORT).show();

				ping("download_nosdcard", "", 0);
			}
		}
	}

	/**
	 * The "dialog" extra is checked on every call. A value of 2 starts the image share, 3 starts
	 * the link share to a "face" app, and 5 replaces the bitmap with one decoded from the
	 * "textimage" path at 612 by 612.
	 */
	public void imageLoaded() {
		if (insta_mode
				|| (extras.containsKey("dialog") && extras.getInt("dialog") == 2)) {
			insta_mode = false;
			shareInsta();
		}

		if (save_mode) {
			save_mode = false;
			saveItem();
		}

		if (extras.containsKey("dialog")
				&& extras.getInt("dialog") == 3) {
			shareFBDo("");
		}
		
		if (extras.containsKey("dialog")
				&& extras.getInt("dialog") == 5) {
			String textImagePath = extras.getString("textimage");
			if(textImagePath != null ){
				ir.CurrentBackground = HelpersBitmap.decodeBmp(textImagePath,612,612);
				iv.setImageBitmap(ir.CurrentBackground);
			}
		}

	}

	private ImageRemote ir;

	/**
	 * The guard keeps annotateImage from running before any bitmap exists.
	 */
	private void shareInsta() {
		if (ir.CurrentBackground != null) {
			shareInstaDo(null);
		}
	}

	public void shareInstaDo(String msg) {
		Bitmap newBM = annotateImage(msg, true);

		download.savePhoto(newBM, id);
		iv.setImageBitmap(newBM);

		final Intent share = new Intent(Intent.ACTION_SEND);
		final String title = "QuotesTags.com App";

		share.putExtra(Intent.EXTRA_TITLE, title);
		share.putExtra(Intent.EXTRA_TEXT, "http://quotes.example");
		share.putExtra(Intent.EXTRA_SUBJECT, title);

		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + download.save_file_uri));
		Global.debug("file://" + download.save_file_uri);

		String report = "";
		try {
			// With msg null, as both callers here pass, encode throws and the "insta" ping carries
			// an empty message.
			report = URLEncoder.encode(msg, "utf-8");
		} catch (Exception e) {
		}
		ping("insta", report, 0);

		putText(tags);

		// When "dialog" is 2 the chooser is limited to one fixed package instead of every
		// image-sharing app.
		if (extras.containsKey("dialog")
				&& extras.getInt("dialog") == 2) {
			share.setPackage("com.instagram.android");
		}

		startActivityForResult(Intent.createChooser(share, "Share Image Via"),
				INSTA_ACTIVITY);

		Toast.makeText(this, tags + " - PASTE into IG Caption",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Finds the first text/plain share target whose lower-cased package or activity name contains
	 * type, such as "face", and sends the quote link for id to that package alone. If the list is
	 * empty or nothing matches, nothing is launched.
	 */
	private void initShareIntent(String type, String id) {
		boolean found = false;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type)
						|| info.activityInfo.name.toLowerCase().contains(type)) {
					share.putExtra(Intent.EXTRA_TEXT,
							"http://www.quotes.example/quote/q/" + id);
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			if (!found)
				return;

			startActivity(Intent.createChooser(share, "Select"));
		}
	}

	public void shareFBDo(String msg) {
		initShareIntent("face", id);
	}

	EditText EditTextDetail = null;

	Button ButtonSetDetail = null;

	Button ButtonComment = null;
	Button ButtonShareDetail = null;
	Button ButtonDownload = null;
	Button ButtonFB = null;

	Button ButtonInsta = null;

	private Intent intent;

	private boolean pendingPublishReauthorization = false;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	// Copies text to the clipboard, using the old API before Honeycomb.
	@SuppressLint("NewApi")
	public void putText(String text) {

		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The "simple text" label only describes the clip; the clipboard content is text.
			ClipData clip = ClipData.newPlainText("simple text", text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Swaps the action buttons for the comment field and its button and moves focus to the field.
	 */
	private void showFBInputs() {
		ButtonComment.setVisibility(View.VISIBLE);
		EditTextDetail.setVisibility(View.VISIBLE);
		EditTextDetail.requestFocus();
		ButtonSetDetail.setVisibility(View.GONE);
		ButtonInsta.setVisibility(View.GONE);
		ButtonShareDetail.setVisibility(View.GONE);
		ButtonDownload.setVisibility(View.GONE);
		ButtonFB.setVisibility(View.GONE);
	}

	/**
	 * Posts notification 200; tapping it opens QuotesActivity.
	 */
	public void sendNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Quote has been saved to your Gallery";

		Global.debug(tickerText.toString());

		CharSequence contentTitle = "QuotesTags";
		CharSequence contentText = "QuotesTags has saved Quotes to your Gallery.";
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent(this, QuotesActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);

		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		// cancelAll first removes any earlier notifications from this app, so only the latest save
		// notice remains.
		mNotificationManager.cancelAll();
		mNotificationManager.notify(200, notification);
	}

	/**
	 * Returns true only when every element of subset is found in superset; an empty subset gives
	 * true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Global.debug("onActivityResult reqcode=" + requestCode);
		Global.debug("onActivityResult resultcode=" + resultCode);
		Global.debug("Handling activity result. " + resultCode + " " + requestCode);

		// Only result codes above 1000 are passed back to this activity's caller, and the activity
		// then closes; smaller codes, such as a share chooser returning, are ignored.
		if (resultCode > 1000) {
			this.setResult(resultCode);
			finish();
		}

	}

	/**
	 * Pre-fills a report email whose subject and body both name the image id.
	 */
	public void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "apps@studio.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reporting Image "
				+ id);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Reporting Image "
				+ id);
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
	}

	/**
	 * The id parameter hides the field of the same name, so the title uses this.id for the image
	 * id. Dialog 1 is the report list; any other id builds the share list.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == 1) {
			return new AlertDialog.Builder(this)
					.setTitle("Report Image " + this.id)
					.setItems(R.array.report_dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int click_report_id) {
									report_id = click_report_id;

									String[] items = getResources()
											.getStringArray(
													R.array.report_dialog_items);

									Log.d("LanteBex", report_id + " , "
											+ items[report_id]);

									// Item 5 sends an email. Other non-negative items first ask
									// for an explanation, then send a "report" ping with the
									// encoded text and the item index.
									if (report_id == 5) {
										sendEmail();
									} else if (report_id > -1) {
										final EditText input = new EditText(
												getApplicationContext());

										new AlertDialog.Builder(Detail.this)
												.setTitle("Explain Issue")
												.setView(input)
												.setPositiveButton(
														"Ok",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																Editable value = input
																		.getText();
																Log.d("LanteBex",
																		value.toString());

																String report = "";
																try {
																	report = URLEncoder
																			.encode(value
																					.toString(),
																					"utf-8");
																} catch (Exception e) {
																}

																ping("report",
																		report,
																		report_id);
																Toast.makeText(
																		getApplicationContext(),
																		"Thanks, this image has been reported.",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														})
												.setNegativeButton(
														"Cancel",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																// Canceled.
															}
														}).show();
									} else {
										ping("report", "",
												report_id);
									}
								}
							}).create();
		} else {
			return new AlertDialog.Builder(this)
					.setTitle("Share Image")
					.setItems(R.array.share_dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int click_report_id) {
									report_id = click_report_id;

									String[] items = getResources()
											.getStringArray(
													R.array.share_dialog_items);

									Log.d("LanteBex", report_id + " , "
											+ items[report_id]);

									// Item 0 shares the captioned image and item 1 shares the
									// link; any other index does nothing.
									if (report_id == 0) {
										shareInsta();
									} else if (report_id == 1) {
										shareItem();
									}
								}
							}).create();
		}

	}

	/**
	 * For example, a "share" followed by a "download" sends only the share, but every "report",
	 * "fav" and "addquote" is sent. Each call that passes starts its own Ping task.
	 */
	public void ping(String type, String msg, Integer type_id) {
		if (!pinged || type.equals("addquote")
				|| type.equals("report")
				|| type.equals("fav")) {
			pinged = true;
			Ping p = new Ping(id, type, msg, type_id, android_id);
			p.execute();
		}
	}

	public void shareItem() {
		ping("share", "", 0);
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		// Concatenating "" sends the text "null" when no "share_url" extra was given.
		share.putExtra(Intent.EXTRA_TEXT, "" + share_url);
		startActivity(Intent.createChooser(share, "Share Image"));

	}

	/**
	 * Swipes close the activity with a direction code for the caller. Left or up gives -11, and
	 * right or down gives -10.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Horizontal swipes are tested first and need more than 80 pixels of travel;
				// vertical ones need more than 40. Both need a speed above 80 pixels per second.
				// For example, x going from 300 to 150 at -500 px/s returns -11.
				if (e1.getX() - e2.getX() > 80
						&& Math.abs(velocityX) > 80) {
					setResult(-11);
					finish();
					return true;
				} else if (e2.getX() - e1.getX() > 80
						&& Math.abs(velocityX) > 80) {

					setResult(-10);
					finish();
					return true;
				}

				else if (e1.getY() - e2.getY() > 40
						&& Math.abs(velocityY) > 80) {
					Global.debug("swipedy");
					setResult(-11);
					finish();
					return true;
				}

				else if (e2.getY() - e1.getY() > 40
						&& Math.abs(velocityY) > 80) {
					Global.debug("swipeiy");
					setResult(-10);
					finish();
					return true;
				}

			} catch (Exception e) {
			}
			// Returning false tells the detector the fling was not consumed.
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e1) {
			Log.d("LanteBex", "Up");
			// A single tap on the image starts the captioned image share, which needs a loaded
			// bitmap.
			shareInsta();
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e1) {
			// A long press behaves the same as a single tap.
			this.onSingleTapUp(e1);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the image are handled by the gesture detector.
	}
}
