package com.torrifen.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Dialog list adapter showing each item's text with its icon on the left; items and images go by
 * index.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	private Integer[] mImages;

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		mImages = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// images must hold at least as many entries as items, each a drawable resource id matched
		// by index.
		textView.setCompoundDrawablesWithIntrinsicBounds(mImages[position], 0, 0, 0);
		// 12 dp in pixels: at density 3.0 that is 36 px.
		textView.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return view;
	}
}
