/*
 * Shows every saved bookmark in a list and turns a tap into a fill-in for the add-light-app
 * screen. The tapped row's title and URL are wrapped in a LightApp and sent as ADD_LIGHTAPP_INFO
 * to BrowserAddLightAppActivity.mHandler. The layout is inflated once and kept, and setup runs in
 * onActivityCreated, which reads the night flag before initViews and initEvents use it. The bottom
 * management bar is hidden and its buttons are only styled, with no listeners.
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

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.BookmarkItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.adapter.BookmarksAdapter;
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.market.entity.LightApp;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class FragmentLightAppBookmark extends BaseFragment {

	private BookmarksAdapter mAdapter;
	private ListView mListView;
	private Button mManage;
	private Button mBack;
	private Button mDelete;
	private Button mCancel;
	protected boolean mNight = false;
	protected boolean mManageMode = false;
	private View mBottomBarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; on reuse it is detached from its old
		// parent first, when it still has one, because a view can have only one parent.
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
		// Read before initViews, since the adapter and all backgrounds are chosen from it.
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
		// Bookmarks are read once per onActivityCreated. The cast assumes get_All_BOOMARKS returns
		// an ArrayList at runtime, or it throws ClassCastException.
		mAdapter.setDatas((ArrayList<BookmarkItem>) new DatabaseHandler(mContext).get_All_BOOMARKS());
		mListView.setAdapter(mAdapter);
		mBottomBarLayout  = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		// The bar stays GONE here, so the manage, back, delete and cancel buttons below are styled
		// but neither shown nor wired.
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
						// The item is read from the row view's tag under the R.string.BookmarkItem
						// key; position and id are not used.
						BookmarkItem  item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
						LightApp lapp = new LightApp();
						lapp.setTitle(item.getTitle());
						lapp.setLink(item.getUrl());
						Message msg = new  Message();
						msg.what = Constants.ADD_LIGHTAPP_INFO;
						msg.obj = lapp;
						// If mHandler is null because the add screen is stopped, or the tag is
						// missing, the exception is caught below and the tap does nothing.
						BrowserAddLightAppActivity.mHandler.sendMessage(msg);
						
					}
			    catch (Exception e) {
				
			}
			}
		});
	}
	
}
