/*
 * Lists saved bookmarks from the database in a ListView and lets the user either open one or, in
 * manage mode, tick entries and delete them. onActivityCreated reads night mode, then looks up the
 * views and creates the database handler, wires the buttons and row clicks, and finally loads the
 * bookmarks. That order matters because each step uses fields the earlier one sets. The
 * mManageMode flag is flipped by the button handler and read by the row click listener to decide
 * whether a tap selects a row or opens it.
 */
package com.torrifen.browser.bookmarkhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.BookmarkItem;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.adapter.BookmarksAdapter;
import com.torrifen.browser.config.WebConfig;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentBookmark extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Read once in onActivityCreated; it picks the day or night drawables in initViews and is
	 * passed to the adapter.
	 */
	protected boolean mNight = false;
	
	private View mEmptyView;
	private ListView mListView;
	
	private View mBottomBarLayout;
	private View mNormalBarLayout;
	private Button mManage;
	private Button mBack;
	
	/**
	 * True while the manage bar is showing; Manage sets it and Cancel clears it.
	 */
	protected boolean mManageMode = false;
	private View mManageBarLayout;
	private Button mDelete;
	private Button mCancel;
	
	private BookmarksAdapter mAdapter;
	
	private DatabaseHandler DB;
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls; on reuse it must leave its old parent, when it
		// still has one, or adding it again throws because it already has one.
		if(mLayoutView == null){
			mLayoutView = inflater.inflate(R.layout.fragment_bookmark, container, false);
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
		initBookmarkDatas();
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		// The handler is created here, so initBookmarkDatas and the delete branch of onClick
		// depend on initViews having run.
		DB =new  DatabaseHandler(mContext);
		mEmptyView = mLayoutView.findViewById(R.id.bookmark_empty_view);
		mListView = (ListView) mLayoutView.findViewById(R.id.listview);
		mBottomBarLayout = mLayoutView.findViewById(R.id.bookmark_history_bottom_layout);
		mNormalBarLayout = mLayoutView.findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) mLayoutView.findViewById(R.id.btn_manage);
		mBack = (Button) mLayoutView.findViewById(R.id.btn_back);

		mManageBarLayout = mLayoutView.findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) mLayoutView.findViewById(R.id.btn_delete);
		mCancel = (Button) mLayoutView.findViewById(R.id.btn_cancel);

		if (mNight) {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);

			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mListView.setSelector(R.drawable.weblist_press_selector_night);

			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			mEmptyView.setBackgroundResource(R.drawable.bg_web_bottombar);
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);

			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
			mListView.setSelector(R.drawable.weblist_press_selector);
			
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}
	
	public void initEvents() {
		mManage.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
						// The row's ViewHolder comes from its plain tag and the BookmarkItem from
						// the tag keyed by R.string.BookmarkItem. Any exception in this block,
						// such as a failed cast, is caught and the tap goes no further.
						BookmarksAdapter.ViewHolder holder = (BookmarksAdapter.ViewHolder) view.getTag();
						BookmarkItem item = (BookmarkItem) view.getTag(R.string.BookmarkItem);
						CheckBox checkbox = holder.checkbox;
						if (mManageMode) {
							// The checkbox and the item's flag are flipped together, so the delete
							// button later finds the ticked items through isSelected.
							boolean select = !checkbox.isChecked();
							checkbox.setChecked(select);
							item.setSelected(select);
						} else {
							// Outside manage mode, a tap opens the bookmark's URL in the browser
							// and closes this screen.
							BrowserActivity.startActivity(mActivity, item.getUrl());
							mActivity.finish();
						}
				} catch(Exception e) {}
			}
		});
	}
	
	private void initBookmarkDatas() {
		mAdapter = new BookmarksAdapter(mContext, mNight);
		// When the result is null or empty, the adapter is built but never attached to the list,
		// and only the empty view is shown.
		ArrayList<BookmarkItem> datas = (ArrayList<BookmarkItem>) DB.get_All_BOOMARKS();
		if (datas == null || datas.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mAdapter.setDatas(datas);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mManage) {
			mNormalBarLayout.setVisibility(View.GONE);
			mManageBarLayout.setVisibility(View.VISIBLE);
			// Switching edit mode and invalidating makes the list rebuild its rows for manage
			// mode.
			mAdapter.setEditMode(true);
			mAdapter.notifyDataSetInvalidated();
			mManageMode = true;
		} else if (v == mBack) {
			mActivity.finish();
		} else if (v == mDelete) {
			// Items are removed through the iterator, which lets them leave the list mid-loop
			// without a ConcurrentModificationException, and each removed item is also deleted
			// from the database by its id. For example, three bookmarks with the second ticked
			// leave two in the list after one deleteBookmarks call.
			ArrayList<BookmarkItem>  datas = mAdapter.getDatas();
			if (datas != null) {
				Iterator<BookmarkItem>  itor = datas.iterator();
				while (itor.hasNext()) {
					BookmarkItem item = itor.next();
					if (item.isSelected()) {
						itor.remove();
						DB.deleteBookmarks(item.getId());
					}
				}
				mAdapter.notifyDataSetChanged();
				// Once the last bookmark is gone, the list is swapped for the empty view; manage
				// mode stays on.
				if (datas.isEmpty()) {
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == mCancel) {
			// Cancel undoes what Manage set: the normal bar returns, edit mode goes off, the rows
			// are rebuilt and the flag is cleared.
			mNormalBarLayout.setVisibility(View.VISIBLE);
			mManageBarLayout.setVisibility(View.GONE);
			mAdapter.setEditMode(false);
			mAdapter.notifyDataSetInvalidated();
			mManageMode = false;
		}
	}
}
