/*
 * Backs a list view with an in-memory list of IconifiedText rows that grows only through addItem.
 * Because items are only appended, each item's position never changes and also serves as its id.
 */
package com.lantebex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Lists IconifiedText items, one IconifiedTextView per row. */
public class IconifiedTextListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * addItem does not notify observers, so items added after the adapter is attached appear only
	 * when the list next redraws.
	 */
	public void addItem(IconifiedText it) {
		mItems.add(it);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which holds because items are never inserted ahead of
		// others.
		return position;
	}

	// Rows are not recycled: each new row fetches its icon.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new IconifiedTextView(mContext, mItems.get(position));
	}
}
