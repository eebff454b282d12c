/*
 * Runs a horizontally scrolling strip of browser tabs with an add button, where each tab is a
 * TabItem bound to one WebViewContent. addTab appends a tab and selects it. select records the
 * selected index, tells the BrowserActivity to switch pages, restyles every tab and scrolls the
 * selected one into view. Closing a tab, from its close button or through bottomTabDelete, shifts
 * the index tags of later tabs and then posts a message whose handling removes the view and picks
 * the next selection. Tab positions live only as string tags kept in step with child order, while
 * mList holds the same tabs for lookup by content.
 */
package com.torrifen.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.webcomponents.WebViewContent;
import com.torrifen.utils.DensityUtil;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class BrowserTab extends RelativeLayout {
	protected Context mContext;
	/**
	 * Message codes for mHandler: SCROLLGO carries a target x offset for the scroll view, and
	 * TABSELECT carries the index of a tab to remove.
	 */
	public static final int SCROLLGO = 3838;
	public static final int TABSELECT = 4838;
	private ImageView mTtvAddtab;
	private LinearLayout taplinear;
	private HorizontalScrollView mHSroll;
	protected LayoutInflater mInflater;
	/**
	 * Row of TabItem children inside the scroll view. Each child's tag is its index as a string,
	 * and this group's own tag is the selected index as a string; both are parsed with
	 * Integer.parseInt, so they must stay numeric.
	 */
	private ViewGroup mVgroup;
	/**
	 * The selected tab, or the newest one right after addTab; null until the first tab is added or
	 * setmTabItem is called.
	 */
	private TabItem mTabItem;
	protected BrowserActivity mActivity;
	private boolean mnightMOde;
	private boolean mtracemode;
	private int scrolWidth = 0;
	/**
	 * Stays 0 until the add button's first layout.
	 */
	private int mAddBtnWidth = 0;
	private int screenWidth = 0;
	private List<TabItem> mList;
	/**
	 * True while a close animation runs; tab clicks are ignored meanwhile so a second close cannot
	 * shift indices under the first.
	 */
	private boolean isCloseing = false;
	private CustomFontTextView mTvTabName;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case SCROLLGO:
				int scrolvalue = (Integer) msg.obj;
				mHSroll.smoothScrollTo(scrolvalue, 0);
				break;
				case TABSELECT:
				int tag = (Integer) msg.obj;
				// Removes the child at the old index; the closing code has already retagged the
				// later children with their new indices.
				mVgroup.removeView(mVgroup.getChildAt(tag));
				int select = Integer.parseInt((String) mVgroup.getTag());
				if (tag == select) {
					// Closing the selected tab selects whatever now sits at its index, which is
					// the next tab, or the one before it if it was last. Example: tabs 0 to 3 with
					// 3 selected, close 3, the count drops to 3, so select(2) runs.
					if (tag < mVgroup.getChildCount()) {
						select(tag);
					} else {
						select(tag - 1);
					}
				} else if (tag < select) {
					// The selected tab slid down one place with the later tabs.
					mVgroup.setTag((select - 1) + "");
				}
				break;
			}
		};
	};

	public BrowserTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mList = new ArrayList<TabItem>();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.browser_tab, this, true);
		initView();
		initEvents();
		// Width setup reads mTtvAddtab, so it must follow initView.
		intiWidth();
	}

	private void initView() {
		mHSroll = (HorizontalScrollView) findViewById(R.id.hscrollview);
		mTtvAddtab = (ImageView) findViewById(R.id.tv_addtab);
		mVgroup = (LinearLayout) mHSroll.getChildAt(0);
	}

	private void intiWidth() {
		screenWidth = DensityUtil.screenWidth(mContext);
		// The width is only known after layout, so it is read once by a listener that unregisters
		// itself.
		mTtvAddtab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mTtvAddtab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mAddBtnWidth = mTtvAddtab.getWidth();
			}
		});
	}

	private void initEvents() {
		mTtvAddtab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mActivity must be set through setmActivity before the user can tap.
				mActivity.onNavNewWindow();
			}
		});
	}

	/**
	 * Only restyles mTabItem, so a tab must exist first; other tabs get their inactive look in
	 * select.
	 */
	public final void setNightMode(boolean nightMode, boolean tracemode) {
		this.mnightMOde = nightMode;
		this.mtracemode = tracemode;
		if (mnightMOde || mtracemode) {
			mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
		} else {
			mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
		}
	}

	OnClickListener mTabClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!isCloseing) {
				// The clicked view's tag is its TabItem, and the TabItem's own tag is its index.
				final TabItem tabItem = (TabItem) view.getTag();
				final int tag = Integer.parseInt((String) tabItem.getTag());
				switch (view.getId()) {
					case R.id.ll_tabcontent:
					select(tag);
					break;

					case R.id.tv_tab_close:
					// The last remaining tab cannot be closed.
					if (mVgroup.getChildCount() > 1) {
						isCloseing = true;
						Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_exit);
						tabItem.findViewById(R.id.ll_tabcontent).startAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation arg0) {
							}

							public void onAnimationRepeat(Animation arg0) {
							}

							public void onAnimationEnd(Animation arg0) {
								// Every child from the closed index onward gets its index minus
								// one before the removal is posted, so later tabs already carry
								// the tags they will have. Example: with four tabs, closing index
								// 1 retags children 1 to 3 as 0 to 2, and after removal the former
								// tabs 2 and 3 sit at 1 and 2. Closing the last tab needs no
								// retagging.
								if (tag < mVgroup.getChildCount() - 1) {
									for (int i = tag; i < mVgroup.getChildCount(); i++) {
										View child = mVgroup.getChildAt(i);
										child.setTag("" + (i - 1));
									}
								}
								mActivity.closeWebViewWindow(tabItem.getWebcontent());
								Message msg = new Message();
								msg.what = TABSELECT;
								msg.obj = tag;
								// Removal and reselection go through the handler instead of
								// running inside this callback.
								mHandler.sendMessage(msg);
								mList.remove(tabItem);
								isCloseing = false;
							}
						});
					}
					break;
				}
			}
		}
	};

	public void addTab(WebViewContent v) {
		// Built with the current modes so the new tab matches the strip.
		mTabItem = new TabItem(mContext, null, mTabClick, mnightMOde, mtracemode);
		mList.add(mTabItem);
		mTabItem.setWebcontent(v);
		final TabItem tabItem = mTabItem;
		tabItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				tabItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				scrolWidth = tabItem.getWidth();
				tabItem.setMyWidth(scrolWidth);
				// Scroll target is tab width times tab count, the right end where the new tab
				// sits; for example, width 200 with 5 tabs gives 1000.
				scrolWidth = scrolWidth * mVgroup.getChildCount();
				Message msg = new Message();
				msg.what = SCROLLGO;
				msg.obj = scrolWidth;
				mHandler.sendMessage(msg);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);
				tabItem.findViewById(R.id.ll_tabcontent).startAnimation(animation);
				tabItem.findViewById(R.id.ll_tabcontent).setVisibility(View.VISIBLE);
				if (mnightMOde || mtracemode) {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
				} else {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
				}
			}
		});
		// Tagged with the child count before addView, which is exactly the index it is added at.
		mTabItem.setTag("" + mVgroup.getChildCount());
		mVgroup.addView(mTabItem);
		// select runs before the new tab is laid out, so its width there is 0; the layout listener
		// above then scrolls using the measured width.
		select(mVgroup.getChildCount() - 1);
	}

	public void select(int tag) {
		mVgroup.setTag(tag + "");
		mTabItem = (TabItem) mVgroup.getChildAt(tag);
		mActivity.switchWebViewWindow(mTabItem.getWebcontent(), true);
		// Ascending order matters: the tab before the selected one first has its divider shown in
		// the else branch, then hidden again when the selected index is reached.
		for (int i = 0; i < mVgroup.getChildCount(); i++) {
			if (i == tag) {
				if (mnightMOde || mtracemode) {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
				} else {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
				}
				mTabItem.findViewById(R.id.view_tab_line).setVisibility(View.GONE);
				mTabItem.findViewById(R.id.tv_tab_close).setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.what = SCROLLGO;
				if (i > 0) {
					View viewbefor = mVgroup.getChildAt(i - 1);
					viewbefor.findViewById(R.id.view_tab_line).setVisibility(View.GONE);
					// Centres the tab in the space left of the add button. For example, width 200,
					// index 3, screen 1080 and button 80 give 600 - (1080 - 80 - 200) / 2 = 200.
					msg.obj = mTabItem.getWidth() * i - (screenWidth - mAddBtnWidth - mTabItem.getWidth()) / 2;
				} else {
					msg.obj = 0;
				}
				mHandler.sendMessage(msg);
			} else {
				View view = mVgroup.getChildAt(i);
				view.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tb_tab_front_none_default);
				view.findViewById(R.id.view_tab_line).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_tab_close).setVisibility(View.GONE);
			}
		}
	}

	public BrowserActivity getmActivity() {
		return mActivity;
	}

	public void setmActivity(BrowserActivity mActivity) {
		this.mActivity = mActivity;
	}

	public TabItem getmTabItem() {
		return mTabItem;
	}

	public void setmTabItem(TabItem mTabItem) {
		this.mTabItem = mTabItem;
	}

	public void refersTitle() {
		// Copies each tab's page title into its label. Tabs with no content or an empty title keep
		// their current text, and ellipsizing is turned off on every label that is updated.
		for (TabItem tabItem : mList) {
			if (tabItem.getWebcontent() != null) {
				String title = tabItem.getWebcontent().getWebView().getTitle();
				if (!TextUtils.isEmpty(title)) {
					Log.d("title",title);
					mTvTabName = (CustomFontTextView)tabItem.findViewById(R.id.tv_tab_name);
					mTvTabName.setEllipsize(null);
					mTvTabName.setText(title);
				}
			}
		}
	}

	public void bottomTabAnsy(WebViewContent vc) {
		// Selects the tab whose content equals vc; nothing happens when none matches.
		for (TabItem tabItem : mList) {
			if (tabItem.getWebcontent() != null && vc.equals(tabItem.getWebcontent())) {
				int tag = Integer.parseInt((String) tabItem.getTag());
				select(tag);
			}
		}
	}

	public void bottomTabDelete(WebViewContent vc) {
		// Same retagging and handler removal as the close button, but done at once, with no
		// animation or closeWebViewWindow call, and never below one tab.
		if (mVgroup.getChildCount() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				TabItem tabItem = mList.get(i);
				if (tabItem.getWebcontent() != null && vc.equals(tabItem.getWebcontent())) {
					int tag = Integer.parseInt((String) tabItem.getTag());
					if (tag < mVgroup.getChildCount() - 1) {
						for (int j = tag; j < mVgroup.getChildCount(); j++) {
							View child = mVgroup.getChildAt(j);
							child.setTag("" + (j - 1));
						}
					}
					Message msg = new Message();
					msg.what = TABSELECT;
					msg.obj = tag;
					mHandler.sendMessage(msg);
					mList.remove(i);
				}
			}
		}
	}
}
