/*
 * Feeds URL-bar suggestions to a list view, drawing search suggestions with a search icon and
 * title only, and other entries with a history icon, title and URL. The held list can be replaced,
 * cleared, or extended at either end, and each change notifies the view.
 */
package com.torrifen.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrifen.browser.bookmarkhistory.UrlSuggestionItem;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class UrlSuggestionAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView thumbnail;
		CustomFontTextView title;
		CustomFontTextView url;
	}

	protected Context mContext;
	protected ArrayList<UrlSuggestionItem> mDatas;

	public UrlSuggestionAdapter(Context context) {
		mContext = context;
	}

	/**
	 * An empty or null argument clears the currently held list in place. Because lists are kept by
	 * reference, this also empties whatever list the caller passed in earlier.
	 */
	public void setDatas(ArrayList<UrlSuggestionItem> datas) {
		if (datas == null || datas.isEmpty()) {
			if (mDatas != null) {
				mDatas.clear();
				notifyDataSetChanged();
			}
			return;
		}
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the argument itself is adopted; otherwise its items are added after
	 * the existing ones, changing the held list.
	 */
	public void appendDatas(ArrayList<UrlSuggestionItem> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		if (mDatas == null) {
			mDatas = datas;
		} else {
			mDatas.addAll(mDatas.size(), datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Same as appendDatas but the new items go in front, so they are listed first.
	 */
	public void insertDatas(ArrayList<UrlSuggestionItem> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		if (mDatas == null) {
			mDatas = datas;
		} else {
			mDatas.addAll(0, datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero until some list has been set.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.urlsuggestion_row, null, false);
			holder.title = (CustomFontTextView) contentView
					.findViewById(R.id.tv_title);
			holder.url = (CustomFontTextView) contentView
					.findViewById(R.id.tv_url);
			holder.thumbnail = (ImageView) contentView
					.findViewById(R.id.iv_thumbnail);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Reads mDatas directly, so getView relies on getCount having reported a non-empty list.
		UrlSuggestionItem item = mDatas.get(pos);
		// type 4 is a search suggestion
		if (item.getType() == 4) {
			holder.title.setText(item.getTitle());
			holder.url.setVisibility(View.GONE);
			// The URL text is cleared as well as hidden, so a recycled row shows no stale URL.
			holder.url.setText("");
			holder.thumbnail
					.setImageResource(R.mipmap.url_enter_list_ico_search_sch);
		} else {
			holder.title.setText(item.getTitle());
			holder.url.setVisibility(View.VISIBLE);
			holder.url.setText(item.getUrl());
			holder.thumbnail
					.setImageResource(R.mipmap.url_enter_list_ico_history_sch);
		}
		// The item is stored under the R.string.UrlSuggestionItem key so code holding the row view
		// can read back which suggestion it shows.
		contentView.setTag(R.string.UrlSuggestionItem, item);
		return contentView;
	}
}
