/*
 * A home-screen panel that shows up to six most-visited history entries as tappable tiles and lets
 * the user clear history. Construction inflates the layout, collects the six tile layouts, applies
 * night-mode styling and starts a background load, and the load runs again each time the view
 * becomes visible. LoadDataTask reads the database off the main thread and passes the result to
 * initData, which fills each tile through setData. setActivity must be called before a tile is
 * tapped or the clear icon is pressed, since navigation and the dialog both use that activity.
 */
package com.torrifen.browserincognito;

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

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.JWApp;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavOfMostVisitsIncognito extends FrameLayout implements View.OnClickListener {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The six tiles in display order; setNightMode loops over this list, so it must be filled
	 * before setNightMode runs.
	 */
	private ArrayList<LinearLayout> mWebSiteItems;
	private ImageView mIvDelHistor;
	private LinearLayout mostvisits0;
	private LinearLayout mostvisits1;
	private LinearLayout mostvisits2;
	private LinearLayout mostvisits3;
	private LinearLayout mostvisits4;
	private LinearLayout mostvisits5;

	protected ImageLoader mImageLoader;
	private Dialog mDialog;
	private BrowserActivityIncognito mActivity;

	private LoadDataTask mLoadDataTask;
	private int mIconWidth;
	private int mIconHeight;
	/**
	 * Number of loaded entries; initData sets it before filling the tiles so setData can choose
	 * how to hide empty slots.
	 */
	private int mDataSize = 0;

	public NavOfMostVisitsIncognito(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application context is kept rather than the activity, and the cast to JWApp below
		// throws unless the application is a JWApp.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		
		mInflater.inflate(R.layout.website_nav_mostvisits, this, true);

		mImageLoader = ((JWApp)mContext).getImageLoader();
		
		mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
		mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);

		// initView must come first because initEvents and setNightMode use the views it finds, and
		// the load comes last so the tiles exist when the result arrives.
		initView();
		initEvents();
		loadData();
		Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
	}

	public void setActivity(Activity activity) {
		// Throws ClassCastException for any other activity type; it stays null until this is
		// called.
		mActivity = (BrowserActivityIncognito)activity;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// Reloading on each show makes visits made since the last display appear.
			loadData();
		}
	}

	private void initView() {
		mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);
		mostvisits0 = (LinearLayout) findViewById(R.id.mostvisits0);
		mostvisits1 = (LinearLayout) findViewById(R.id.mostvisits1);
		mostvisits2 = (LinearLayout) findViewById(R.id.mostvisits2);
		mostvisits3 = (LinearLayout) findViewById(R.id.mostvisits3);
		mostvisits4 = (LinearLayout) findViewById(R.id.mostvisits4);
		mostvisits5 = (LinearLayout) findViewById(R.id.mostvisits5);
		mWebSiteItems = new ArrayList<LinearLayout>();
		mWebSiteItems.add(mostvisits0);
		mWebSiteItems.add(mostvisits1);
		mWebSiteItems.add(mostvisits2);
		mWebSiteItems.add(mostvisits3);
		mWebSiteItems.add(mostvisits4);
		mWebSiteItems.add(mostvisits5);
		
		boolean isNight = WebConfig.getInstance().isNightMode();
		setNightMode(isNight);
	}

	private void initEvents(){
		mIvDelHistor.setOnClickListener(this);
	}
	
	private void showDialog(){
		if (mDialog == null) {
			// The dialog is built once and reused, and both of its buttons send clicks to this
			// view's onClick.
			mDialog = new Dialog(mActivity, R.style.MyDialog);
			mDialog.setContentView(R.layout.dialog_double_btn);
			CustomFontTextView tvTitle = (CustomFontTextView) mDialog.findViewById(R.id.dialog_doublebtn_alert_content);
			tvTitle.setText(mContext.getResources().getString(R.string.clear_all_most_visit_content));
			mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
			mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
		}
		mDialog.show();
	}

	public void setNightMode(boolean nightMode) {
		final int size = mWebSiteItems.size();
		
		if (nightMode) {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
			}
			mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear_dark);
		} else {
			for (int i = 0; i < size; i++) {
				mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
			}
			mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear);
		}
	}

	protected List<HistoryItem> mDatas;
	public void loadData() {
		// A cancelled AsyncTask does not reach onPostExecute, so an older, slower query cannot
		// overwrite a newer one.
		if (mLoadDataTask != null) {
			mLoadDataTask.cancel(true);
		}
		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();
	}

	private void initData() {
		mDataSize = mDatas == null ? 0 :mDatas.size();
		// All six slots are visited; slots past the end of the list get null and are hidden by
		// setData.
		for (int i = 0; i < 6; i++) {
			HistoryItem data = null;
			if (mDatas != null && i < mDatas.size()) {
				data = mDatas.get(i);
			}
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

	OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the HistoryItem that setData stored on the tile.
			HistoryItem item = (HistoryItem) v.getTag();
			mActivity.navigateToUrl(item.getUrl());
		}
	};

	private void setData(LinearLayout layout, HistoryItem wdata, int position) {

		if (wdata == null) {
			// With an odd number of sites, the slot right after the last one stays invisible instead of gone
			if (mDataSize != 1 && mDataSize != 3 && mDataSize != 5) {
				layout.setVisibility(View.GONE);
			} else {
				// For example, with 3 entries slot 3 becomes INVISIBLE and keeps its space, while
				// slots 4 and 5 become GONE; with 4 entries, slots 4 and 5 are GONE.
				if (position == mDataSize) {
					layout.setVisibility(View.INVISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			}
		} else {
			try {
				Bitmap bitmap = wdata.getFavicon();
				Drawable drawable;
				// A favicon is drawn at the configured icon size, while the fallback icon keeps
				// its own minimum size.
				if (bitmap != null){
				   drawable = new BitmapDrawable(getResources(), bitmap);
				   drawable.setBounds(0, 0, mIconWidth, mIconHeight);
				}else{
					drawable = getResources().getDrawable(R.mipmap.movisit_default);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				}
				((ImageView) layout.getChildAt(0)).setImageDrawable(drawable);
				((CustomFontTextView) layout.getChildAt(1)).setText(TextUtils
						.isEmpty(wdata.getTitle()) ? wdata.getUrl() : wdata.getTitle());
				layout.setTag(wdata);
				layout.setOnClickListener(mClickListener);
				layout.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}
		}
	}

	class LoadDataTask extends AsyncTask<Void, Integer, List<HistoryItem>> {

		@Override
		protected List<HistoryItem> doInBackground(Void... params) {
			// The limit of 6 matches the number of tiles, and a new handler is created for each
			// query.
			return new DatabaseHandler(mContext).get_MOstVisited(6);
		}

		@Override
		protected void onPostExecute(List<HistoryItem> result) {
			super.onPostExecute(result);
			// A null result keeps the previous list, but the tiles are still refreshed from it.
			if (result != null) {
				mDatas = result;
			}
			initData();
			// Clearing the field means the next loadData has no finished task to cancel.
			mLoadDataTask = null;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			// mDialog is never null here, because these buttons exist only after showDialog has
			// built the dialog.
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
	
	/**
	 * Runs on the UI thread. It deletes each entry returned by the 1000-row query one id at a
	 * time, then reloads so the emptied tiles hide. If the query returns null, nothing is
	 * reloaded, but the dialog is still dismissed.
	 */
	private void deleteHistory() {

			mDatas = new DatabaseHandler(mContext).get_All_HISTORY(1000);
			if (mDatas != null) {
				Iterator<HistoryItem> itor = mDatas.iterator();
				
				while (itor.hasNext()) {
					HistoryItem item = itor.next();
					new DatabaseHandler(mContext).deleteHistory(item.getId());
				}				
				mDatas.clear();
				loadData();
				
			}
		mDialog.dismiss();
	}
}
