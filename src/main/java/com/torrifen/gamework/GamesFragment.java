/*
 * Shows the games stored in the local database as one titled section in a vertical list, or an
 * empty message when there are none. The layout and database handler are created once and kept in
 * the inherited view field. loadGames rebuilds the adapter each time the page resumes, becomes
 * visible or is cleared. The Clear button deletes the game table and reloads.
 */
package com.torrifen.gamework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.GameSingleItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.adapter.AdapterLeftScreenApps;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * Home page 2: the games kept in the database's game table, one section; Clear empties the table.
 */
public class GamesFragment extends BaseFragment implements View.OnClickListener {

    private boolean isCreateView;
    private RecyclerView mRecyclerView;
    private CustomFontTextView mEmptyView;
    private Button mClear;
    private DatabaseHandler mDB;

    public static GamesFragment newInstance() {
        return new GamesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a second onCreateView returns the same tree
        // with the same list, empty view, button and database handler.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(R.layout.fragment_games, null, false);
            mRecyclerView = (RecyclerView) mLayoutView.findViewById(R.id.my_recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mEmptyView = (CustomFontTextView) mLayoutView.findViewById(R.id.tv_games_empty);
            mClear = (Button) mLayoutView.findViewById(R.id.btn_clear);
            mClear.setOnClickListener(this);
            mDB = new DatabaseHandler(getActivity());
        }
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSkins();
        isCreateView = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGames();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before onCreateView, while mDB is still null; the check
        // below skips the load until the views exist.
        super.setUserVisibleHint(isVisibleToUser);
        // Games opened from the other pages since the last look show when the page is selected.
        if (isVisibleToUser && mDB != null) loadGames();
    }

    public boolean isCreateView() {
        return isCreateView;
    }

    public void initSkins() {
        mLayoutView.setBackgroundResource(WebConfig.getInstance().isNightMode()
                ? R.drawable.bg_web_homecontent_night : R.drawable.bg_web_homecontent);
    }

    private void loadGames() {
        // The database result is copied into a new list. An empty result yields no section at all,
        // rather than a section with no items.
        ArrayList<GameSingleItem> games = new ArrayList<GameSingleItem>(mDB.get_All_Recent_Games());
        ArrayList<GameSectionDataModel> sections = new ArrayList<GameSectionDataModel>();
        if (!games.isEmpty()) {
            GameSectionDataModel section = new GameSectionDataModel();
            section.setHeaderTitle(getString(R.string.games_title));
            section.setAllItemsInSection(games);
            sections.add(section);
        }
        // A new adapter is set on each load instead of updating the old one.
        mRecyclerView.setAdapter(new AdapterLeftScreenApps(getActivity(), sections, getActivity()));
        // The empty view and the Clear button are opposites: with no games the message shows and
        // the button hides.
        mEmptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        mClear.setVisibility(games.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the Clear button uses this listener, so any click here empties the table and then
        // reloads, which shows the empty message.
        mDB.del_Gametable();
        loadGames();
    }
}
