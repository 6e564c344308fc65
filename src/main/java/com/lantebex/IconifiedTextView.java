/*
 * A horizontal row built in code, with a square icon view before a text label. The constructor
 * starts an ImageRemote fetch of the item's icon URL, which fills the icon later on the UI thread,
 * with no progress bar and no Detail callback.
 */
package com.lantebex;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list row showing an icon fetched from its URL beside a name. */
public class IconifiedTextView extends LinearLayout {

	private TextView textView;

	public IconifiedTextView(Context context, IconifiedText item) {
		super(context);
		// 48 density-independent pixels, so density 1.5 gives 72 pixels.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		ImageView icon = new ImageView(context);
		addView(icon, new LayoutParams(size, size));
		textView = new TextView(context);
		// The size is in scaled pixels, the default unit of setTextSize.
		textView.setTextSize(20);
		textView.setText(item.getText());
		addView(textView);
		new ImageRemote(item.getIconUrl(), icon, null, context, null, null).execute();
	}

	public String getText() {
		return textView.getText().toString();
	}
}
