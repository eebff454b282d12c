/*
 * Binds one row of a RecyclerView to a shared list of game items; a tap looks up the item at the
 * row's current position.
 */
package com.torrifen.browser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.GameSingleItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * RecyclerView row that opens its item's URL in the browser when tapped and keeps it in the
 * game table the games page lists.
 */
public class HolderLeftScreenSingleItem extends RecyclerView.ViewHolder
        implements View.OnClickListener {
	
	protected CustomFontTextView tvTitle;
	protected ImageView itemImage;
	ArrayList<GameSingleItem> itemList;

	BrowserActivity mActivity;

	public HolderLeftScreenSingleItem(View itemView,
			ArrayList<GameSingleItem> itemList, BrowserActivity activity) {
		super(itemView);
		this.itemList = itemList;
		itemView.setOnClickListener(this);
		tvTitle = (CustomFontTextView) itemView.findViewById(R.id.tvTitle);
		itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
		this.mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The layout position indexes the list the adapter passed in, so that list must match what
		// the RecyclerView currently shows. The URL is opened before the item is recorded, and a
		// new DatabaseHandler is created for each tap.
		GameSingleItem item = itemList.get(getLayoutPosition());
		mActivity.navigateToUrl(item.getUrl());
		new DatabaseHandler(mActivity).insertRecentGame(item);
	}
}
