/*
 * Every step reuses the same QuotesActivity, so each printed line shows state carried over from
 * earlier steps.
 */
package com.lantebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

/**
 * Not a test: the host's part of starting the app. It launches QuotesActivity in Robolectric with
 * the stand-in up and prints what the main screen shows, then after each of the steps given as
 * -Dsteps=next,previous,category:ROW,famous:ROW (ROW counts list rows from 0). Only the README's
 * start command runs it.
 */
public class Start extends AppCase {

	@Test
	public void run() {
		QuotesActivity main = start();
		print("start", main);
		// With no property set, the split yields one empty step, which reaches continue, so only
		// the start line prints. Unknown words are skipped in the same way.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.equals("next") || step.equals("previous")) {
				click(main, step.equals("next") ? R.id.ButtonRight : R.id.ButtonLeft);
			} else if (step.startsWith("category:") || step.startsWith("famous:")) {
				click(main, R.id.ButtonCategory);
				CategorySelect list = opened(main, CategorySelect.class);
				CategorySelect pick = list;
				// Famous picks go through row 4, which opens a second list, and ROW then indexes
				// that second list.
				if (step.startsWith("famous:")) {
					shadowOf((ListView) list.findViewById(R.id.CategoryListView)).performItemClick(4);
					pick = opened(list, CategorySelect.class);
				}
				// A ROW that is not a number throws NumberFormatException and ends the run.
				int row = Integer.parseInt(step.substring(step.indexOf(':') + 1));
				shadowOf((ListView) pick.findViewById(R.id.CategoryListView)).performItemClick(row);
				// The nested list's result must reach the outer list before the outer list's
				// result reaches main.
				if (pick != list) {
					back(list, pick);
				}
				back(main, list);
			} else {
				continue;
			}
			print(step, main);
		}
	}

	private static void print(String step, QuotesActivity main) {
		ImageView picture = (ImageView) main.findViewById(R.id.ImageView1);
		Intent quote = previewOf(main);
		// The line is built from the bitmap's size and the preview intent's extras.
		BitmapDrawable shown = (BitmapDrawable) picture.getDrawable();
		System.out.println("[" + step + "] quote " + quote.getStringExtra("id") + " by "
				+ quote.getStringExtra("author") + " (" + quote.getStringExtra("tags") + "), picture "
				+ shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight() + " from "
				+ quote.getStringExtra("image_url"));
	}
}
