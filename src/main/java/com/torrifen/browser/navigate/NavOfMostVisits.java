/*
 * Shows up to six most-visited sites from the history database in six fixed slots and lets the
 * user clear history. LoadDataTask queries the database off the main thread, and initData fills
 * each slot and hides unused ones. A load starts on construction and again each time the view
 * becomes visible. Slot taps and the delete dialog use the BrowserActivity set through
 * setActivity, so that must be called before either is used. The delete icon and both dialog
 * buttons share the onClick handler, which dispatches on view id.
 */
package com.torrifen.browser.navigate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavOfMostVisits extends FrameLayout
	implements View.OnClickListener{
	
	private RelativeLayout rlHeading;
	
	private LinearLayout mostvisits0;
	private LinearLayout mostvisits1;
	private LinearLayout mostvisits2;
	private LinearLayout mostvisits3;
	private LinearLayout mostvisits4;
	private LinearLayout mostvisits5;
	private ImageView mIvDelHistor;
	/**
	 * The six slot layouts in display order, kept together so setNightMode can restyle them all at
	 * once.
	 */
	private ArrayList<LinearLayout> mWebSiteItems;
	
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<HistoryItem> mDatas;
	private LoadDataTask mLoadDataTask;
	protected ImageLoader mImageLoader;
	
	/**
	 * Favicon bounds in pixels, read from dimension resources and truncated to int.
	 */
	private int mIconWidth;
	private int mIconHeight;
	private BrowserActivity mActivity;
	private Dialog mDialog;
	
	
	public NavOfMostVisits(
			Context context, 
			AttributeSet attrs
			) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		// Inflated into this frame before initView runs, because its findViewById calls need the
		// child views.
		mInflater.inflate(R.layout.website_nav_mostvisits, this, true);
		mImageLoader = ((JWApp)mContext).getImageLoader();
		
		mIconWidth = (int) mContext.getResources()
				.getDimension(R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources()
				.getDimension(R.dimen.website_icon_height);
		
		initView();
		initEvents();

		loadData();
		
		Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
	}

	public void setActivity(Activity activity) {
		mActivity = (BrowserActivity) activity;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Each time the view is shown again, the list is reloaded so new visits appear.
		if(visibility == View.VISIBLE)
			loadData();
	}

	private void initView() {
		rlHeading = (RelativeLayout)findViewById(R.id.relativelayout_heading);
		mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);
		mostvisits0 = (LinearLayout)findViewById(R.id.mostvisits0);
		mostvisits1 = (LinearLayout)findViewById(R.id.mostvisits1);
		mostvisits2 = (LinearLayout)findViewById(R.id.mostvisits2);
		mostvisits3 = (LinearLayout)findViewById(R.id.mostvisits3);
		mostvisits4 = (LinearLayout)findViewById(R.id.mostvisits4);
		mostvisits5 = (LinearLayout)findViewById(R.id.mostvisits5);
		mWebSiteItems = new ArrayList<LinearLayout>();
		mWebSiteItems.add(mostvisits0);
		mWebSiteItems.add(mostvisits1);
		mWebSiteItems.add(mostvisits2);
		mWebSiteItems.add(mostvisits3);
		mWebSiteItems.add(mostvisits4);
		mWebSiteItems.add(mostvisits5);
		
		// Called after mWebSiteItems is filled, since setNightMode loops over that list.
		boolean isNight = WebConfig.getInstance().isNightMode();
		setNightMode(isNight);
	}

	private void initEvents() {
		mIvDelHistor.setOnClickListener(this);
	}

	private void showDialog() {
		// The dialog is built on first use and reused after that; it needs mActivity, so
		// setActivity must have been called.
		if(mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.dialog_double_btn);
			CustomFontTextView tvTitle = (CustomFontTextView)mDialog.findViewById(
					R.id.dialog_doublebtn_alert_content);
			tvTitle.setText(mContext.getResources().getString(
					R.string.clear_all_most_visit_content
					));
			mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
			mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
		}
		mDialog.show();
	}

	public void setNightMode(boolean nightMode) {
		int size = mWebSiteItems.size();
		if(nightMode) {
			for(int i = 0; i < size; i ++) {
				mWebSiteItems.get(i).setBackgroundResource(
						R.drawable.weblist_press_selector_night);
			}
			rlHeading.setBackgroundResource(R.drawable.layer_white);
		} else {
			for(int i = 0; i < size; i ++) {
				mWebSiteItems.get(i).setBackgroundResource(
						R.drawable.weblist_press_selector);
			}
			rlHeading.setBackgroundResource(R.drawable.bg_web_edittext);
		}
	}

	public void loadData() {
		// A running load is cancelled with interruption before a new one starts. A cancelled task
		// does not reach onPostExecute, so only the newest result fills the slots.
		if(mLoadDataTask != null) {
			mLoadDataTask.cancel(true);
		}
		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();
	}
	
	private void initData() {
		int count = 6;
		
		// Set before the slots are filled because setData reads it to decide how empty slots are
		// hidden.
		mDataSize = mDatas == null ? 0 : mDatas.size();
		for(int i = 0; i < count; i ++) {
			HistoryItem data = null;
			// Slots past the end of the list get null and are hidden by setData.
			if(mDatas != null && i < mDatas.size())
				data = mDatas.get(i);
			switch (i) {
			case 0:
				setData(mostvisits0, data, i);
				break;
			case 1:
				setData(mostvisits1, data, i);
				break;
			case 2:
				setData(mostvisits2, data, i);
				break;
			case 3:
				setData(mostvisits3, data, i);
				break;
			case 4:
				setData(mostvisits4, data, i);
				break;
			case 5:
				setData(mostvisits5, data, i);
				break;

			default:
				break;
			}
		}
	}
	private int mDataSize = 0;
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the HistoryItem that setData stored on a filled slot.
			HistoryItem data = (HistoryItem) view.getTag();
			mActivity.navigateToUrl(data.getUrl());
		}
	};
	
	private void setData(LinearLayout layout, HistoryItem wdata, int position) {
		if(wdata == null) {
			// With an odd item count, keep the first empty slot's space so the grid stays aligned
			if(mDataSize == 1 || mDataSize == 3 || mDataSize == 5) {
				// Example: with three items, slot 3 becomes invisible and keeps its space, while
				// slots 4 and 5 are removed from the layout; with two or four items, every empty
				// slot is gone.
				if(position == mDataSize)
					layout.setVisibility(View.INVISIBLE);
				else
					layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.GONE);
			}
			return;
		}
		// Any failure while filling a slot is swallowed, and that slot stays as it was.
		try {
			Bitmap bitmap = wdata.getFavicon();
			Drawable drawable;
			// A stored favicon is sized to the icon dimensions; otherwise the default icon keeps
			// its own minimum size.
			if(bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setBounds(0, 0, mIconWidth, mIconHeight);
			} else {
				drawable = getResources().getDrawable(
						R.mipmap.movisit_default);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			((ImageView)layout.getChildAt(0))
					.setImageDrawable(drawable);
			
			((CustomFontTextView)layout.getChildAt(1)).setText(
					TextUtils.isEmpty(wdata.getTitle()) ? wdata.getUrl() : wdata.getTitle());
			// The item is kept on the slot so mClickListener can read its URL.
			layout.setTag(wdata);
			layout.setOnClickListener(mClickListener);
			layout.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
		} 
	}
	
	class LoadDataTask extends AsyncTask <Void, Integer, List<HistoryItem>>{

		@Override
		protected List<HistoryItem> doInBackground(Void... params) {
			// Asks the database for six entries, one per slot.
			return new DatabaseHandler(mContext).get_MOstVisited(6);
		}

		@Override
		protected void onPostExecute(List<HistoryItem> result) {
			super.onPostExecute(result);
			// A null result keeps the previous list, and initData still redraws the slots from it.
			if(result != null)
				mDatas = result;
			initData();
			// Cleared so the next loadData finds no finished task to cancel.
			mLoadDataTask = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_no:
			mDialog.dismiss();
			break;
		case R.id.btn_yes:
			deleteHistory();
			break;
		case R.id.iv_delhistor:
			showDialog();
			break;
		default:
			break;
		}
	}

	private void deleteHistory() {

		// Loads at most 1000 history rows and deletes each one by id, opening a new
		// DatabaseHandler for every row.
		mDatas = new DatabaseHandler(mContext).get_All_HISTORY(1000);
		if(mDatas != null) {

			Iterator<HistoryItem> itor = mDatas.iterator();
			while(itor.hasNext()) {

				HistoryItem item = itor.next();

				new DatabaseHandler(mContext).deleteHistory(item.getId());

			}
			// The list is emptied and reloaded so the slots show what the database now holds.
			mDatas.clear();
			loadData();
		}
		// The dialog closes whether or not any rows were found.
		mDialog.dismiss();
	
	}
}
