/*
 * Fills a RecyclerView with video rows, each showing a title and a thumbnail taken from the
 * matching response item. The same list reference is handed to every VideoHolder, and its size is
 * the item count.
 */
package com.torrifen.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrifen.pojo.PojoYoutubevideoResponseInfo;
import com.squareup.picasso.Picasso;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

	private ArrayList<PojoYoutubevideoResponseInfo> listVideoInfo;
	private Context context;

	public VideoAdapter(Context contextt,
			ArrayList<PojoYoutubevideoResponseInfo> listVideoInfo) {

		this.context = contextt;
		this.listVideoInfo = listVideoInfo;

	}

	@Override
	public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated without a parent, so the row's layout parameters come from the RecyclerView's
		// layout manager rather than the XML root.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.customview_video_middle, null);

		return new VideoHolder(layoutView, listVideoInfo);
	}

	@Override
	public void onBindViewHolder(VideoHolder holder, int position) {

		holder.tvVideoTittle.setText(listVideoInfo.get(position).getSnippet()
				.getTitle());

		// Picasso loads the medium thumbnail asynchronously with spaces in its URL escaped as %20,
		// showing a gray placeholder until it arrives.
		Picasso.with(context)
				.load(listVideoInfo.get(position).getSnippet().getThumbnails()
						.getMedium().getUrl().replaceAll(" ", "%20"))
				.placeholder(R.color.skin_gray).into(holder.ivThumnail);

	}

	@Override
	public int getItemCount() {
		return listVideoInfo.size();
	}
}
