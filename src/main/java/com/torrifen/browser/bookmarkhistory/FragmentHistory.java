/*
 * Shows browsing history from the database, grouped in an ExpandableListView, with a manage mode
 * whose bar can delete ticked entries or clear every loaded entry. onActivityCreated reads night
 * mode. initViews then finds the views and creates the database handler, initEvents attaches the
 * button handlers, and initHistoryDatas loads the records and expands the first group. Edit mode
 * is held only in the adapter; this fragment keeps no flag of its own for it.
 */
package com.torrifen.browser.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.adapter.HistoryExpandableListAdapter;
import com.torrifen.browser.config.WebConfig;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentHistory extends BaseFragment implements View.OnClickListener{
	
	protected boolean mNight;
	
	private View mEmptyView;
	protected ExpandableListView mListView;
	
	private View mBottomBarLayout;
	private View mNormalBarLayout;
	private Button mManage;
	private Button mBack;
	
	private View mManageBarLayout;
	private Button mDelete;
	private Button mClear;
	private Button mCancel;
	
	private HistoryExpandableListAdapter mAdapter;
	private DatabaseHandler DB;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the kept view, detaching it from its old parent first, when it still has one, so
		// it can be attached again.
		if(mLayoutView == null){
			mLayoutView = inflater.inflate(R.layout.fragment_history, container, false);
		}else if(mLayoutView.getParent() != null){
			((ViewGroup)mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		initHistoryDatas();
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		// DB is created here, so loading and both delete paths in onClick need initViews to have
		// run first.
		DB= new DatabaseHandler(mContext);
		mEmptyView = mLayoutView.findViewById(R.id.history_empty_view);
		mListView = (ExpandableListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);

		mManageBarLayout = mLayoutView.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mClear = (Button) mLayoutView.findViewById(R.id.btn_clear);
		// The clear button is made visible in code, so it appears on this screen's manage bar.
		mClear.setVisibility(View.VISIBLE);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);


		// No list selector is set here; only the backgrounds change with the mode.
		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);

			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);

			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);

			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}

	/**
	 * No item click listener is set here; the adapter's rows open their URL themselves.
	 */
	public void initEvents() {
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mClear.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void initHistoryDatas() {
		mAdapter = new HistoryExpandableListAdapter(mActivity, mNight);
		// Passes HistoryUpdater.MAX_HISTORY, which is 90, to the query. A null or empty result
		// shows the empty view and leaves the adapter unattached.
		ArrayList<HistoryItem> datas = (ArrayList<HistoryItem>) DB.get_All_HISTORY(HistoryUpdater.MAX_HISTORY);
		if (datas == null || datas.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
			// Only the first group is expanded, and only when the adapter produced at least one
			// group from the list.
			if(mAdapter.getGroupCount() > 0) {
				mListView.expandGroup(0);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mManage) {
			mNormalBarLayout.setVisibility(View.GONE);
			mManageBarLayout.setVisibility(View.VISIBLE);
			// Edit mode is switched in the adapter and the list is invalidated so every row is
			// rebuilt.
			mAdapter.setEditMode(true);
			mAdapter.notifyDataSetInvalidated();
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			// Ticked items are removed through the iterator while looping, which avoids a
			// ConcurrentModificationException, and each one is deleted from the database by id.
			// For example, ten entries with three ticked make three deleteHistory calls and leave
			// seven.
			ArrayList<HistoryItem>datas= mAdapter.getDatas();
			if (datas != null) {
				Iterator<HistoryItem> itor = datas.iterator();
				while (itor.hasNext()) {
					HistoryItem item = itor.next();
					if (item.isSelected()) {
						itor.remove();
						//Delete the item from database.
						DB.deleteHistory(item.getId());
					}
				}
				//Notify data-change after finished deleting.
				mAdapter.notifyDataSetChanged();
			}
			
		} else if (v == mClear) {
			// Every loaded entry is deleted from the database one id at a time. The list is
			// cleared in one call after the loop, since clearing it inside the loop would make the
			// next iterator call throw.
			ArrayList<HistoryItem>datas= mAdapter.getDatas();
			if (datas != null) {
				Iterator<HistoryItem> itor = datas.iterator();
				while (itor.hasNext()) {
					HistoryItem item = itor.next();
					
						//Delete the item from database.
						DB.deleteHistory(item.getId());
					
				}
				datas.clear();
				//Notify data-change after finished deleting.
				mAdapter.notifyDataSetChanged();
			
			}
		} else if (v == mCancel) {
			// Cancel restores the normal bar and turns the adapter's edit mode off.
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			mAdapter.notifyDataSetInvalidated();
		}
	}

}
