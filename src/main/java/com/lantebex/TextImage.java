/*
 * Lets the user compose styled text in an EditText, then renders that view to a PNG and returns
 * the file path to the calling activity. The text, text color, size and font index are restored
 * from Global.mPrefs in onCreate under keys starting with pre, and written back in clickOK. The
 * click handlers change the style live on the EditText. clickSave sends the text plus user tags
 * through a RestyTask whose outcome reaches addTextHandler, and clickLib fetches a text from
 * ListTexts that arrives in onActivityResult.
 */
package com.lantebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class TextImage extends Activity implements
		ColorPicker.OnColorChangedListener {

	EditText editText;

	int color = Color.WHITE;

	int colorBG = Color.BLACK;

	int textSize = 32;

	Handler addTextHandler;

	RestyTask addTextResty;

	String[] fonts = new String[] { "Roboto-Thin.ttf", "Snickles.ttf",
			"airstrike.ttf", "28 Days Later 2.ttf", "orange juice 2.0.ttf",
			"aescrawl.ttf", "Dar Skin.ttf" };

	int font = 0;

	Context mContext = this;

	Bitmap bmp;

	static final String TEXT_FILE_NAME = "text.png";

	String pre = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textimage);
		editText = (EditText) findViewById(R.id.editText);

		// Stored style is read only when stored text is non-empty, so after clickClear saves an
		// empty string the next launch falls back to the default color, size and font.
		if (!Global.mPrefs.getString(pre + "textImage", "").isEmpty()) {
			editText.setText(Global.mPrefs.getString(pre + "textImage", ""));
			color = Global.mPrefs.getInt(pre + "textColor", color);

			textSize = Global.mPrefs.getInt(pre + "textSize", textSize);
			font = Global.mPrefs.getInt(pre + "textFont", font);
		}

		setFont();

		editText.setTextColor(color);
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(textSize);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	private void setFont() {
		// font must be a valid index into fonts; clickFont keeps it in range by wrapping.
		Typeface mFont = Typeface.createFromAsset(getAssets(), fonts[font]);
		editText.setTypeface(mFont);
	}

	public void clickOK(View v) {
		Global.savePref(pre + "textImage", editText.getText().toString());
		Global.savePref(pre + "textColor", color);
		Global.savePref(pre + "textFont", font);
		Global.savePref(pre + "textSize", textSize);
		// Hiding the cursor before building the drawing cache keeps it out of the captured bitmap.
		editText.setCursorVisible(false);

		editText.buildDrawingCache();
		// The bitmap is the view as drawn, so it includes the background set through colorBG.
		bmp = editText.getDrawingCache();

		String path = HelpersUI.createImageFile(this, TEXT_FILE_NAME)
				.getAbsolutePath();
		HelpersBitmap.saveBitmap(bmp, path);

		Intent intent = new Intent();
		intent.putExtra("path", path);
		// The caller reads the saved image location from the "path" extra.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void clickCancel(View v) {
		finish();
	}

	public void clickClear(View v) {
		editText.setText("");
		Global.savePref(pre + "textImage", "");
	}

	/**
	 * Tells colorChanged whether the picked color goes to the background or the text; clickColor
	 * and clickColorBG set it before showing the picker.
	 */
	boolean pickColorBG = false;

	@Override
	public void colorChanged(int color) {
		if (pickColorBG) {
			this.colorBG = color;
			editText.setBackgroundColor(color);
		} else {
			this.color = color;
			editText.setTextColor(color);
		}
	}

	public void clickColor(View v) {
		pickColorBG = false;
		new ColorPicker(this, this, Color.WHITE).show();
	}

	public void clickColorBG(View v) {
		pickColorBG = true;
		new ColorPicker(this, this, Color.BLACK).show();
	}

	public void clickFont(View v) {
		// Cycles through the seven fonts; after index 6 it wraps back to 0.
		font++;
		if (font >= fonts.length) {
			font = 0;
		}
		setFont();
	}

	public void clickPlus(View v) {
		if (textSize < 100) {
			// Grows by 15% truncated to int, e.g. 32 to 36 to 41; the check happens before the
			// step, so 99 becomes 113.
			textSize += (int) (textSize * 0.15);
			editText.setTextSize(textSize);
		}
	}

	public void clickMinus(View v) {
		if (textSize > 7) {
			// Shrinks by 15% truncated, e.g. 32 to 28; 8 becomes 7, and at 7 no further shrinking
			// happens.
			textSize -= (int) (textSize * 0.15);
			editText.setTextSize(textSize);
		}
	}

	public void clickSave(View v) {
		// A new handler is made for each save; it runs when the RestyTask posts its message and
		// shows the server's "result" value on success.
		addTextHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Global.debug("AF Handler");
				if (addTextResty.success(mContext))
					Toast.makeText(getApplicationContext(),
							addTextResty.get("result"), Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(getApplicationContext(),
							"Connection error, try again...",
							Toast.LENGTH_LONG).show();

			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Quote to Library");
		builder.setMessage("add tags");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String tags = input.getText().toString();
				// Text and tags are URL-encoded and sent with the device id; addTextResty is
				// assigned here so the handler can read its outcome.
				addTextResty = new RestyTask(
						"http://www.textlib.example/addtext.php?text="
								+ Global.tryEncode(editText.getText()
										.toString()) + "&tags="
								+ Global.tryEncode(tags) + "&deviceId="
								+ QuotesActivity.android_id, addTextHandler, 0);
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	public void clickLib(View v) {
		Intent intent = new Intent(this, ListTexts.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Global.debug("Handling activity result. " + resultCode + " "
				+ requestCode);
		if (resultCode == Activity.RESULT_OK) {
			// Only the text is replaced by the "text" extra from ListTexts; color, size and font
			// stay as they are.
			editText.setText(data.getStringExtra("text"));
		}
	}
}
