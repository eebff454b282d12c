package com.torrifen.browser.website.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Category grid of NavOfToutiao. No news service gives categories here, so the grid is empty.
 */
public class NewsCategoryAdapter extends BaseAdapter {

	/**
	 * The context is not kept.
	 */
	public NewsCategoryAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Not reached while getCount is 0; convertView may be null here.
		return convertView;
	}
}
