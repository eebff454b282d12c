/*
 * Holds the title and thumbnail views of one video row for VideoAdapter to fill. It registers
 * itself as the row's click listener and keeps a reference to the adapter's video list.
 */
package com.torrifen.browser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.pojo.PojoYoutubevideoResponseInfo;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class VideoHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	/**
	 * Public so VideoAdapter can set text and images on bind without accessors.
	 */
	public CustomFontTextView tvVideoTittle;
	private ArrayList<PojoYoutubevideoResponseInfo> listVideoInfo;
	public ImageView ivThumnail;

	public VideoHolder(View itemView,
			ArrayList<PojoYoutubevideoResponseInfo> list) {

		super(itemView);
		this.listVideoInfo = list;
		itemView.setOnClickListener(this);
		ivThumnail = (ImageView) itemView
				.findViewById(R.id.imageview_videothumnail);
		tvVideoTittle = (CustomFontTextView) itemView
				.findViewById(R.id.TextView_videotittle);

	}

	@Override
	public void onClick(View v) {
		getLayoutPosition();
	}

}
