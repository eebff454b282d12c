/*
 * Shows a list of game items in a RecyclerView, one row per item with its name and a thumbnail
 * loaded by Picasso. The same item list and browser activity go to every view holder it creates,
 * so each holder works on the list this adapter binds from.
 */
package com.torrifen.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.pojo.GameSingleItem;
import com.torrifen.browser.BrowserActivity;
import com.squareup.picasso.Picasso;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class AdapterLeftScreenAppData extends RecyclerView.Adapter<HolderLeftScreenSingleItem> {

    private ArrayList<GameSingleItem> itemsList;
    private Context mContext;
    private BrowserActivity mActivity;


    public AdapterLeftScreenAppData(Context context, ArrayList<GameSingleItem> itemsList, BrowserActivity activity) {
        this.itemsList = itemsList;
        this.mContext = context;
        mActivity = activity ;
    }


    @Override
    public HolderLeftScreenSingleItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_single_leftscreenapps, parent, false);
        return new HolderLeftScreenSingleItem(v, itemsList,mActivity);
    }

    @Override
    public void onBindViewHolder(HolderLeftScreenSingleItem holder, int position) {

        // The position indexes straight into the shared list, so the list must not shrink without
        // the RecyclerView being told, or this get throws.
        GameSingleItem singleItem = itemsList.get(position);
        holder.tvTitle.setText(singleItem.getName());
        // If the thumbnail cannot be loaded, the error drawable is shown in its place.
        Picasso.with(mContext)
                .load(singleItem.getThumb())
                .error(R.drawable.bg_web_edittext_trans)
                .into(holder.itemImage);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }
}
