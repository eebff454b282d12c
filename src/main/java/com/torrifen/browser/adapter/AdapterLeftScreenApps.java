/*
 * Binds each GameSectionDataModel to a row whose nested grid gets a new four-column layout manager
 * and a new child adapter on every bind. The context and the activity, cast to BrowserActivity,
 * are passed through to each child adapter.
 */
package com.torrifen.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.gamework.GameSectionDataModel;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * One row per section: its title over a grid of the section's items (AdapterLeftScreenAppData).
 */
public class AdapterLeftScreenApps extends RecyclerView.Adapter<AdapterLeftScreenApps.SectionHolder> {

    /**
     * Column count of every section's nested grid.
     */
    private static final int COLUMNS = 4;

    private ArrayList<GameSectionDataModel> dataList;
    private Context mContext;
    private BrowserActivity mActivity;

    public AdapterLeftScreenApps(Context context, ArrayList<GameSectionDataModel> dataList, Activity activity) {
        this.dataList = dataList;
        this.mContext = context;
        // The cast throws ClassCastException unless the activity is a BrowserActivity.
        this.mActivity = (BrowserActivity) activity;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_leftscreen_section, parent, false);
        return new SectionHolder(v);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        GameSectionDataModel section = dataList.get(position);
        holder.itemTitle.setText(section.getHeaderTitle());
        // The layout manager and adapter are replaced on each bind, so a recycled row never keeps
        // the previous section's items.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        // With nested scrolling off, the inner grid leaves scroll gestures to the outer list.
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setAdapter(new AdapterLeftScreenAppData(mContext, section.getAllItemsInSection(), mActivity));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Finds the title and nested grid views once per inflated row, so binding does not search
     * again.
     */
    static class SectionHolder extends RecyclerView.ViewHolder {
        CustomFontTextView itemTitle;
        RecyclerView recyclerView;

        SectionHolder(View view) {
            super(view);
            itemTitle = (CustomFontTextView) view.findViewById(R.id.itemTitle);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }
}
