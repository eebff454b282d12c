/*
 * Lists the light apps that were not added by the user and lets a tap copy one into the
 * add-light-app screen. Rows from DcbBroProviderWrapper are converted to BookmarkItem so the
 * shared BookmarksAdapter can show them. A tap sends the row's title and link as ADD_LIGHTAPP_INFO
 * to BrowserAddLightAppActivity.mHandler. The layout is inflated once and kept, and
 * onActivityCreated reads the night flag before building the list and its click listener. The
 * bottom management bar is hidden and its buttons get styling only.
 */
package com.torrifen.browser.lightapp;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalritec.pojo.BookmarkItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.adapter.BookmarksAdapter;
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.provider.DcbBroProviderWrapper;
import com.torrifen.market.entity.LightApp;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class FragmentLightAppCommend extends BaseFragment {

	private BookmarksAdapter mAdapter;
	private ListView mListView;
	private Button mManage;
	private Button mBack;
	private Button mDelete;
	private Button mCancel;
	protected boolean mNight = false;
	protected boolean mManageMode = false;
	private View mBottomBarLayout;
	/**
	 * Stays null when the query returns null or no rows, and in that case the adapter receives
	 * null.
	 */
	private ArrayList<BookmarkItem> mDatas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; on later calls it is removed from its previous
		// parent, when it still has one, before being returned.
		if (mLayoutView == null) {
			mLayoutView = inflater.inflate(R.layout.fragment_bookmark, null);
		} else if (mLayoutView.getParent() != null) {
			((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
		}
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNight = WebConfig.getInstance().isNightMode();
		initViews();
		initEvents();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mAdapter = new BookmarksAdapter(mContext,mNight);
		// Entries created by the add screen are stored with isAddByUser set to 1, so they do not
		// match this filter.
		String whereClause = "isAddByUser = 0";
		ArrayList<LightApp> lappList = DcbBroProviderWrapper.getCommendList(mActivity.getContentResolver(),whereClause);
		if (lappList!=null && lappList.size()>0) {
			// A fresh list is built on each run, so a repeated onActivityCreated replaces the rows
			// rather than appending to them.
			mDatas =new ArrayList<BookmarkItem>();
			for (int i = 0; i < lappList.size(); i++) {
				LightApp lapp =lappList.get(i);
				// Each row keeps its _id, title and link; the click handler later reads title and
				// link back through getTitle and getUrl.
				BookmarkItem bmi = new  BookmarkItem(lapp.get_id(),lapp.getTitle(),lapp.getLink(),null);
				mDatas.add(bmi);
			}
		
		}
		mAdapter.setDatas(mDatas);
		mListView.setAdapter(mAdapter);
		mBottomBarLayout  = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		// Hidden, so the manage, back, delete and cancel buttons styled below are not shown.
		mBottomBarLayout.setVisibility(View.GONE);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button)mLayoutView.findViewById(R.id.btn_back);
		mDelete =(Button) mLayoutView.findViewById(R.id.btn_delete);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);
		if (mNight) {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		}else {
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}

	public void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
						// Read from the row view's tag under R.string.BookmarkItem rather than
						// from position, so it is whatever object that view carries under the key.
						BookmarkItem  item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
						LightApp lapp = new LightApp();
						lapp.setTitle(item.getTitle());
						lapp.setLink(item.getUrl());
						Message msg = new  Message();
						msg.what = Constants.ADD_LIGHTAPP_INFO;
						msg.obj = lapp;
						// Sent with ADD_LIGHTAPP_INFO, which the add screen's handler reads as
						// fill-in-fields; failures such as no screen started are silently ignored.
						BrowserAddLightAppActivity.mHandler.sendMessage(msg);
						
				  }
			   catch (Exception e) {
				
				}
			}
		});
	}
	
}
