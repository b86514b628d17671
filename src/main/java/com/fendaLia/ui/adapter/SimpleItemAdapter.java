/*
 * Adapts a list of AutocompleteItem to one-line text rows. It keeps the caller's list reference,
 * not a copy, so new suggestions appear through changeDataSet, or by refilling that list in place
 * and then calling it.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendaLia.api.model.AutocompleteItem;

import java.util.List;

/**
 * Shows the titles of autocomplete items, one per row.
 */
public class SimpleItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<AutocompleteItem> mItems;

	public SimpleItemAdapter(Context context, List<AutocompleteItem> items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * Callers may pass the list this adapter already holds, refilled in place.
	 */
	public void changeDataSet(List<AutocompleteItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list would throw here, so both the constructor and changeDataSet need a non-null
		// list; an empty one gives no rows.
		return mItems.size();
	}

	@Override
	public AutocompleteItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id names a different item after the data set changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; the cast below holds because the root of
			// simple_list_item_1 is a TextView.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
