/*
 * Loads browsing history, at most HistoryUpdater.MAX_HISTORY items, into an expandable list with
 * its first group open, and styles the tab for day or night. The layout is inflated once and
 * reused, and onActivityCreated reads the night flag before calling initViews. No item listener is
 * set in this class.
 */
package com.torrifen.browser.lightapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.bookmarkhistory.HistoryUpdater;
import com.torrifen.browser.config.WebConfig;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * History tab for the add-light-app screen; tapping an entry fills that screen's fields through the
 * adapter's click handling.
 */
public class FragmentLightAppHistory extends BaseFragment {

	private HistoryExpandableListAdapter mAdapter;
	protected ExpandableListView mListView;
	protected boolean mNight;
	private View mBottomBarLayout;
	private Button mManage;
	private Button mBack;
	private Button mDelete;
	private Button mClear;
	private Button mCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only on the first call; later calls detach the kept view from its
		// old parent, when it still has one, so it can be attached again.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_history, null);
		} else if (mLayoutView.getParent() != null) {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before initViews, which picks the adapter's mode and every background from it.
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void initViews() {
		mListView = (ExpandableListView) mLayoutView.findViewById(R.id.listview);
		ArrayList<HistoryItem> datas = (ArrayList<HistoryItem>) new DatabaseHandler(mContext).get_All_HISTORY(HistoryUpdater.MAX_HISTORY);
		// With no history, no adapter is set and expandGroup(0) is skipped, so the list stays
		// empty and mAdapter stays null.
		if (!datas.isEmpty()) {
			// Built with mActivity, unlike the bookmark adapters, which take mContext.
			mAdapter = new HistoryExpandableListAdapter(mActivity, mNight);
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
			// Only the first group opens; any others start collapsed.
			mListView.expandGroup(0);
		}
		mBottomBarLayout  = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		mBottomBarLayout.setVisibility(View.GONE);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button)mLayoutView.findViewById(R.id.btn_back);
		mDelete =(Button) mLayoutView.findViewById(R.id.btn_delete);
		mClear = (Button) mLayoutView.findViewById(R.id.btn_clear);
		// Made visible inside the bottom bar, which was set GONE above, so it shows only once the
		// bar itself is shown.
		mClear.setVisibility(View.VISIBLE);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);
		if (mNight) {
			// No list selector is set in either mode, unlike in the bookmark and recommended tabs.
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		}else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}
}
