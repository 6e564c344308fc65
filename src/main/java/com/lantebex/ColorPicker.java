/*
 * Shows a dialog with a four-column grid of colour swatches built in code. The caller's initial
 * colour comes first, followed by the fixed palette without it. Tapping a swatch passes its colour
 * to the listener given to the constructor, then dismisses the dialog, so the listener runs while
 * the dialog is still open.
 */
package com.lantebex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of colour swatches, the initial colour first. A tap on a swatch reports its colour
 * through colorChanged and closes the dialog.
 */
public class ColorPicker extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.GRAY,
			Color.RED, Color.rgb(255, 128, 0), Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(128, 0, 0),
			Color.rgb(0, 96, 0) };

	private OnColorChangedListener mListener;
	private int mInitialColor;

	public ColorPicker(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a colour");
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(4);
		// Swatches are 56 density-independent pixels square, so on a screen of density 2.0 each is
		// 112 pixels.
		int size = (int) (56 * getContext().getResources().getDisplayMetrics().density);
		// The initial colour always goes first. The loop drops only an exact match from the
		// palette, so no colour shows twice, and a colour outside the palette adds a thirteenth
		// swatch.
		addSwatch(grid, mInitialColor, size);
		for (int color : COLORS) {
			if (color != mInitialColor) {
				addSwatch(grid, color, size);
			}
		}
		setContentView(grid);
	}

	private void addSwatch(GridLayout grid, final int color, int size) {
		View swatch = new View(getContext());
		swatch.setBackgroundColor(color);
		swatch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor needs a non-null
				// one.
				mListener.colorChanged(color);
				dismiss();
			}
		});
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = size;
		params.height = size;
		// These margins are raw pixels, unlike size, which is scaled by density.
		params.setMargins(4, 4, 4, 4);
		grid.addView(swatch, params);
	}
}
