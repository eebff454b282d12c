/*
 * Shows a news panel made of one row that can hold a large image, four text rows, a category grid,
 * a progress bar and three buttons. The constructor inflates the layout, wires the listeners and
 * at once loads the remembered category. loadData saves the category in the shared config, shows
 * the spinner and asks the loader to post MSG_NEWS_LOADED to mHandler; the handler fills the rows
 * and hides the spinner. Tapping a filled row opens the URL kept in its tag through the activity
 * given to setActivity, which must be set before any row or the more button is tapped.
 */
package com.torrifen.browser.website;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.website.toutiao.News;
import com.torrifen.browser.website.toutiao.NewsCategoryAdapter;
import com.torrifen.browser.website.toutiao.TouTiaoConfig;
import com.torrifen.browser.website.toutiao.TouTiaoUtils;
import com.torrifen.utils.DensityUtil;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

/**
 * 导航 新闻
 */
public class NavOfToutiao extends FrameLayout implements View.OnClickListener {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected LinearLayout mTrImageNews, mTrNewContentA, mTrNewContentB,
			mTrNewContentC, mTrNewContentD;
	protected CustomFontTextView mMoreBtn, mTvReplacement;
	protected GridView mGvNewsClassify;
	protected ImageView mIvbtnShowClassify;
	protected ProgressBar mPbloading;
	protected NewsCategoryAdapter adapter;
	protected ArrayList<LinearLayout> rowsList;
	private TouTiaoUtils mTiaoUtils;
	protected TouTiaoConfig mConfig;
	private BrowserActivity mActivity;

	protected ImageLoader mImageLoader;

	/**
	 * 接收新闻数据加载完成的消息
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Only MSG_NEWS_LOADED is handled, and its obj is cast unchecked to a list of News, so
			// the loader must post that type. The no-argument Handler is bound to the looper of
			// the thread that built the view, so the rows are filled on that thread.
			switch (msg.what) {
			case TouTiaoUtils.MSG_NEWS_LOADED:
				ArrayList<News> newsList = (ArrayList<News>) msg.obj;
				resherNes(newsList);
				// The spinner is hidden even when resherNes fills nothing, for example for a null
				// or empty list.
				mPbloading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	public void setActivity(BrowserActivity activity) {
		mActivity = activity;
	}

	public NavOfToutiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext holds the application context, and the JWApp cast a few lines below depends on
		// that; the inflater still uses the context that was passed in.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);

		mInflater.inflate(R.layout.navoftoutiao, this, true);
		mConfig = TouTiaoConfig.getInstance();
		mTiaoUtils = TouTiaoUtils.initTouTiaoUtils(mContext);
		mImageLoader = ((JWApp) mContext).getImageLoader();
		// Order matters: initView must fill rowsList and the view fields before initEvents and the
		// grid setup use them, and replacement() needs mPbloading to be set.
		initView();
		initEvents();
		initGvClassify();
		replacement();
	}

	/**
	 * 换一批
	 */
	public void replacement() {
		// Asks again for the last category in the shared config, and falls back to "tuijian" when
		// none is stored.
		String previousCategory = mConfig.getCategory();
		if (TextUtils.isEmpty(previousCategory))
			previousCategory = "tuijian";
		loadData(previousCategory);
	}

	/**
	 * 加载指定分类的资讯
	 */
	public void loadData(String category) {
		// The category is saved before the request, so a later replacement() reloads it even if
		// this load fails.
		mConfig.setCategory(category);
		mPbloading.setVisibility(View.VISIBLE);
		mTiaoUtils.loadData(category, mHandler);
	}

	/**
	 * 数据刷新行
	 * 
	 * @param newsList
	 */
	private void resherNes(ArrayList<News> newsList) {

		// For a null or empty list the rows are not touched and keep whatever they showed before.
		if (newsList != null && newsList.size() > 0 && rowsList != null
				&& rowsList.size() > 0) {
			// Any non-empty list hides the category grid first; the check at the end may show it
			// again.
			mGvNewsClassify.setVisibility(View.GONE);
			int size = newsList.size();
			// Only five rows exist. A list of 8 fills rows 0 to 4. A list of 3 fills rows 0 to 2
			// and leaves rows 3 and 4 as they were.
			if (size > 5)
				size = 5;
			for (int i = 0; i < size; i++) {
				try {
					LinearLayout row = rowsList.get(i);
					News news = newsList.get(i);
					// The tag holds the article URL that rowClickListener reads back later.
					row.setTag(news.getSiteUrl());
					// Row 0 is the image row. By position its children are a RelativeLayout
					// holding an image and a caption, then a title, then a comment count. The
					// other rows hold only a title and a count, at positions 0 and 1.
					if (i == 0) {

						RelativeLayout rllayout = (RelativeLayout) row
								.getChildAt(0);
						CustomFontTextView tv_title = (CustomFontTextView) row
								.getChildAt(1);
						CustomFontTextView tv_comm = (CustomFontTextView) row
								.getChildAt(2);

						// When an image URL is present, the image block takes the place of the
						// plain title and count.
						if (news.getImagesUrl() != null) {
							rllayout.setVisibility(View.VISIBLE);
							tv_title.setVisibility(View.GONE);
							tv_comm.setVisibility(View.GONE);
							int width;
							// The width is the shorter screen side minus 20dp, and the height is
							// half of that. For example, a shorter side of 1080 px with 20dp at 60
							// px gives a width of 1020 and a height of 510, in either orientation.
							if (DensityUtil.screenWidth(mContext) > DensityUtil
									.screenHeight(mContext)) {
								width = DensityUtil.screenHeight(mContext)
										- DensityUtil.dip2px(mContext,
												20.0F);
							} else {
								width = DensityUtil.screenWidth(mContext)
										- DensityUtil.dip2px(mContext,
												20.0F);
							}
							int height = width / 2;
							ImageView imgview = (ImageView) rllayout
									.getChildAt(0);
							CustomFontTextView tv = (CustomFontTextView) rllayout
									.getChildAt(1);
							imgview.getLayoutParams().width = width;
							imgview.getLayoutParams().height = height;
							rllayout.getLayoutParams().width = width;
							rllayout.getLayoutParams().height = height;
							tv.getLayoutParams().width = width;
							mImageLoader.displaySpecialImg(imgview,
									news.getImagesUrl());
							// The + "" turns a null title into the text "null" instead of passing
							// null.
							tv.setText(news.getTitle() + "");
						} else {
							rllayout.setVisibility(View.GONE);
							tv_title.setVisibility(View.VISIBLE);
							tv_comm.setVisibility(View.VISIBLE);
							tv_title.setText(news.getTitle() + "");
							tv_comm.setText(news.getCommentCount() + "");
						}
					} else {
						CustomFontTextView tv_title = (CustomFontTextView) row
								.getChildAt(0);
						CustomFontTextView tv_comm = (CustomFontTextView) row
								.getChildAt(1);
						tv_title.setText(news.getTitle() + "");
						tv_comm.setText(news.getCommentCount() + "");
					}
					// A row becomes visible only after it has been filled.
					row.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// This field sits at index 1 of rowsList. If it is still hidden after filling, as after a
		// one-item list with no earlier data, the category grid is shown in its place.
		if (mTrNewContentA.getVisibility() == View.GONE)
			mGvNewsClassify.setVisibility(View.VISIBLE);
	}

	/**
	 * 行的点击事件
	 */
	OnClickListener rowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the one set in resherNes; a row that was never filled has a null tag, and
			// that null is passed on as it is.
			String urlString = (String) v.getTag();
			mActivity.navigateToUrl(urlString);
		}
	};

	
	public void setNightMode(boolean nightMode) {
		// Only the two buttons are checked for null; initView sets mTvReplacement together with
		// them. The loop below switches the background of all five rows, filled or not.
		if (mMoreBtn != null && mIvbtnShowClassify != null) {
			if (nightMode) {
				mIvbtnShowClassify.setBackgroundResource(R.drawable.weblist_press_selector_night);
				mMoreBtn.setBackgroundResource(R.drawable.weblist_press_selector_night);
				mTvReplacement.setBackgroundResource(R.drawable.weblist_press_selector_night);
			} else {
				mIvbtnShowClassify.setBackgroundResource(R.drawable.weblist_press_selector);
				mMoreBtn.setBackgroundResource(R.drawable.btn_moreweblists_selector);
				mTvReplacement.setBackgroundResource(R.drawable.btn_moreweblists_selector);
			}
		}
		if (rowsList != null && rowsList.size() > 0) {
			for (int i = 0; i < rowsList.size(); i++) {
				if (nightMode) {
					rowsList.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
				} else {
					rowsList.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
				}
			}
		}
	}
	

	/**
	 * 初始化一些变量
	 */
	private void initView() {
		mMoreBtn = (CustomFontTextView) findViewById(R.id.trbtn_more);
		mIvbtnShowClassify = (ImageView) findViewById(R.id.ivbtn_showclassify);
		mTvReplacement = (CustomFontTextView) findViewById(R.id.tv_replacement);
		mTrImageNews = (LinearLayout) findViewById(R.id.tr_imagenews);
		// The field letters do not match the ids: A holds tr_content_d, B holds tr_content_a, and
		// so on. rowsList below follows the fields, so the image row comes first, then d, a, b and
		// c.
		mTrNewContentA = (LinearLayout) findViewById(R.id.tr_content_d);
		mTrNewContentB = (LinearLayout) findViewById(R.id.tr_content_a);
		mTrNewContentC = (LinearLayout) findViewById(R.id.tr_content_b);
		mTrNewContentD = (LinearLayout) findViewById(R.id.tr_content_c);
		mGvNewsClassify = (GridView) findViewById(R.id.gv_newsclassify);
		mPbloading = (ProgressBar) findViewById(R.id.pb_loading);
		rowsList = new ArrayList<LinearLayout>();
		rowsList.add(mTrImageNews);
		rowsList.add(mTrNewContentA);
		rowsList.add(mTrNewContentB);
		rowsList.add(mTrNewContentC);
		rowsList.add(mTrNewContentD);

	}
	/**
	 * 注册点击事件
	 */
	private void initEvents() {
		mMoreBtn.setOnClickListener(this);
		mIvbtnShowClassify.setOnClickListener(this);
		mTvReplacement.setOnClickListener(this);
		// All five rows share one listener that reads the URL from the tapped row's tag.
		mTrImageNews.setOnClickListener(rowClickListener);
		mTrNewContentA.setOnClickListener(rowClickListener);
		mTrNewContentB.setOnClickListener(rowClickListener);
		mTrNewContentC.setOnClickListener(rowClickListener);
		mTrNewContentD.setOnClickListener(rowClickListener);
	}

	/**
	 * 初始化一次分类
	 */
	private void initGvClassify() {
		adapter = new NewsCategoryAdapter(mContext);
		mGvNewsClassify.setAdapter(adapter);
		mGvNewsClassify.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivbtn_showclassify:
			// Toggles the grid; the next news load that fills rows hides it again.
			if (mGvNewsClassify.getVisibility() == View.VISIBLE)
				mGvNewsClassify.setVisibility(View.GONE);
			else
				mGvNewsClassify.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_replacement:
			replacement();
			break;
		// Opens the news site's mobile home page through the activity.
		case R.id.trbtn_more:
			mActivity.navigateToUrl("http://m.toutiao.com/?utm_source=open_juwan");
			break;

		}
	}

	/**
	 * 分类的点击事件
	 * 
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			RelativeLayout rl = (RelativeLayout) view;
			// The category key is the tag of the cell's first child, and the cell must be a
			// RelativeLayout for this cast to work.
			String parmasType = (String) rl.getChildAt(0).getTag();
			// An empty key still reaches loadData and is stored, so a later replacement() falls
			// back to "tuijian"; only a non-empty key closes the grid.
			loadData(parmasType);
			if (!TextUtils.isEmpty(parmasType))
				mGvNewsClassify.setVisibility(View.GONE);
		}
	}

}
