/*
 * Shows the open incognito tabs as a horizontally scrolling strip with an add button, and keeps
 * that strip in step with the host activity's web windows. Each tab item's String tag holds its
 * position, and the strip container's tag holds the selected position. Both tags are rewritten
 * whenever a tab is added, selected or removed. mList keeps the same items in the order they were
 * added. Scrolling and child removal go through mHandler as messages, so they run after the
 * current call returns. Selecting or closing a tab calls into mActivity, so setmActivity must be
 * called before any tab is added or clicked.
 */
package com.torrifen.browserincognito;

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

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.DensityUtil;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class BrowserTabIncognito extends RelativeLayout {
	/**
	 * Set through setmActivity; select, the add button and tab closing all dereference it.
	 */
	protected BrowserActivityIncognito mActivity;
	protected Context mContext;
	protected LayoutInflater mInflater;

	private HorizontalScrollView mHSroll;
	private ImageView mTtvAddtab;
	private ViewGroup mVgroup;

	/**
	 * After a layout pass, holds the width of the last added tab times the child count; used as
	 * the scroll target.
	 */
	private int scrolWidth = 0;
	/**
	 * Stays zero until the add button's first layout has run.
	 */
	private int mAddBtnWidth = 0;
	private int screenWidth = 0;
	/**
	 * True while a close animation plays; every tab click is ignored until it ends.
	 */
	private boolean isCloseing = false;

	/**
	 * The tab last added or selected; setNightMode restyles only this one.
	 */
	private TabItemIncognito mTabItem;
	/**
	 * Tabs in the order they were added, searched by content in refersTitle, bottomTabAnsy and
	 * bottomTabDelete.
	 */
	private List<TabItemIncognito> mList;
	private boolean mnightMOde;
	private boolean mtracemode;
	private LinearLayout taplinear;

	public BrowserTabIncognito(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		mList = new ArrayList<>();
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.browser_tab, this, true);
		initView();
		initEvents();
		// Runs after initView because it registers a listener on mTtvAddtab.
		intiWidth();
	}

	/**
	 * Message asking the scroll view to scroll; obj is the x offset in pixels.
	 */
	public static final int SCROLLGO = 3838;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SCROLLGO:
				// Negative or oversized offsets, such as those select computes before layout, are
				// bounded by the scroll view.
				int scrolvalue = (Integer) msg.obj;
				mHSroll.smoothScrollTo(scrolvalue, 0);
				break;
			// Removes the child at msg.obj; if it was the selected one, selects the tab now at
			// that index, or the previous one when the last tab was closed. A tab removed left of
			// the selected one moves the selected index down by one.
			case TABSELECT:
				int tag = (Integer) msg.obj;
				mVgroup.removeView(mVgroup.getChildAt(tag));
				// Throws if no tab was ever selected, since the container tag is then not a
				// number. Example: with tabs 0 to 3 and tab 2 selected, closing tab 1 leaves the
				// selection on the same tab, now at index 1. Closing tab 3 while it is selected
				// leaves 3 children, so select(2) runs.
				int select = Integer.parseInt((String) mVgroup.getTag());
				if (tag == select) {
					if (tag < mVgroup.getChildCount()) {
						select(tag);
					} else {
						select(tag - 1);
					}
				} else if (tag < select) {
					mVgroup.setTag("" + (select - 1));
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shared by every tab item. The clicked view's tag is its TabItemIncognito, and that item's
	 * own tag is its index as a string.
	 */
	View.OnClickListener mTabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isCloseing) {
				final TabItemIncognito tabItem = (TabItemIncognito) v.getTag();
				final int tag = Integer.parseInt((String) tabItem.getTag());

				switch (v.getId()) {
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
							public void onAnimationStart(Animation animation) {
							}
							public void onAnimationRepeat(Animation animation) {
							}
							@SuppressLint("DefaultLocale")
							public void onAnimationEnd(Animation animation) {
								// Renumbers from the closed index onward before the child is
								// removed. With 4 tabs, closing tab 1 tags children 1, 2 and 3 as
								// 0, 1 and 2, so after removal the remaining tags read 0, 1, 2.
								// Nothing is renumbered when the closed tab is last.
								if (tag < mVgroup.getChildCount() - 1) {
									for (int i = tag; i < mVgroup.getChildCount(); i++) {
										 mVgroup.getChildAt(i).setTag(""+(i-1)); 
									}
								}
								// The activity closes the web content here; the child leaves the
								// strip only when the handler processes TABSELECT.
								mActivity.closeWebViewWindow(tabItem.getWebcontent());
								Message msg = new Message();
								msg.what = TABSELECT;
								msg.obj = tag;
								mHandler.sendMessage(msg);
								mList.remove(tabItem);
								isCloseing = false;
							}
						});
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private void initView() {
		mHSroll = (HorizontalScrollView) findViewById(R.id.hscrollview);
		mTtvAddtab = (ImageView) findViewById(R.id.tv_addtab);
		mVgroup = (LinearLayout) mHSroll.getChildAt(0);
	}

	/**
	 * The add button has no width until laid out. The listener removes itself so the width is read
	 * once.
	 */
	private void intiWidth() {
		screenWidth = DensityUtil.screenWidth(mContext);
		mTtvAddtab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("DefaultLocale")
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
			public void onClick(View v) {
				// Opening a tab is left to the activity's new-window path.
				mActivity.onNavNewWindow();
			}
		});
	}

	/**
	 * Must not run before addTab, because mTabItem is null until then. Other tabs keep their
	 * current background.
	 */
	public final void setNightMode(boolean isNightMode, boolean traceMode) {
		mnightMOde = isNightMode;
		mtracemode = traceMode;
		if (!mnightMOde && !mtracemode) {
			mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
		} else {
			mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
		}
	}

	/**
	 * The new tab is created with the current night and trace flags, tagged with its future index,
	 * appended, and then selected. The layout listener finishes sizing and scrolling later.
	 */
	public void addTab(WebViewContentIncognito viewContent) {
		mTabItem = new TabItemIncognito(mContext, null, mTabClick, mnightMOde, mtracemode);
		mList.add(mTabItem);
		mTabItem.setWebcontent(viewContent);
		final TabItemIncognito addedItem = mTabItem;
		addedItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Sizes, shows and animates the tab this call added, even if another tab was added
				// since; the highlight goes to the tab selected now.
				addedItem.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Example: a tab 200 px wide with 3 children gives a scroll target of 600.
				scrolWidth = addedItem.getWidth();
				addedItem.setMyWidth(scrolWidth);
				scrolWidth = scrolWidth * mVgroup.getChildCount();
				Message msg = new Message();
				msg.what = SCROLLGO;
				msg.obj = scrolWidth;
				mHandler.sendMessage(msg);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);
				addedItem.findViewById(R.id.ll_tabcontent).startAnimation(animation);
				addedItem.findViewById(R.id.ll_tabcontent).setVisibility(View.VISIBLE);
				if (!mnightMOde && !mtracemode) {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
				} else {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
				}

			}
		});

		// With 2 existing children the new tab is tagged "2", then select(2) runs.
		mTabItem.setTag("" + mVgroup.getChildCount());
		mVgroup.addView(mTabItem);
		select(mVgroup.getChildCount() - 1);
	}

	/**
	 * tag must be a valid child index; otherwise getChildAt returns null and the lookup fails. The
	 * activity is told to switch windows before any tab is restyled.
	 */
	public void select(int tag) {
		mVgroup.setTag("" + tag);
		mTabItem = (TabItemIncognito) mVgroup.getChildAt(tag);
		mActivity.switchWebViewWindow(mTabItem.getWebcontent(), true);

		for (int i = 0; i < mVgroup.getChildCount(); i++) {
			if (i == tag) {
				if (!mnightMOde && !mtracemode) {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_white);
				} else {
					mTabItem.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tab_transparent);
				}

				mTabItem.findViewById(R.id.view_tab_line).setVisibility(View.GONE);
				mTabItem.findViewById(R.id.tv_tab_close).setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.what = SCROLLGO;
				if (i > 0) {
					// Hides the divider of the tab to the left so the selected tab has none on
					// either side.
					mVgroup.getChildAt(i - 1).findViewById(R.id.view_tab_line).setVisibility(View.GONE);
					// Centres the tab in the space left of the add button. Example: tab width 200,
					// screen 1080, button 120, i = 3 gives 600 − (1080 − 120 − 200)/2 = 220.
					msg.obj = mTabItem.getWidth() * i - (screenWidth - mAddBtnWidth - mTabItem.getWidth()) / 2;
				} else {
					msg.obj = 0;
				}
				mHandler.sendMessage(msg);
			} else {
				View view = mVgroup.getChildAt(i);
				// Unselected tabs get the default background, show their divider and hide their
				// close button.
				view.findViewById(R.id.ll_tabcontent).setBackgroundResource(R.drawable.tb_tab_front_none_default);
				view.findViewById(R.id.view_tab_line).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_tab_close).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Message asking the handler to remove a tab; obj is the child index to remove.
	 */
	public static final int TABSELECT = 4838;

	public BrowserActivityIncognito getmActivity() {
		return mActivity;
	}

	public void setmActivity(BrowserActivityIncognito mActivity) {
		this.mActivity = mActivity;
	}

	public TabItemIncognito getmTabItem() {
		return mTabItem;
	}

	public void setmTabItem(TabItemIncognito mTabItem) {
		this.mTabItem = mTabItem;
	}

	/**
	 * Holds the label most recently updated by refersTitle.
	 */
	private CustomFontTextView mTvTabName;
	/**
	 * Copies each tab's WebView title to its label with ellipsizing turned off. An empty or null
	 * title leaves the label unchanged.
	 */
	public void refersTitle() {
		for (TabItemIncognito tabItem : mList) {
			if (tabItem.getWebcontent() != null) {
				String title = tabItem.getWebcontent().getWebView().getTitle();
				if (!TextUtils.isEmpty(title)) {
					Log.d("title", title);
					mTvTabName = (CustomFontTextView) tabItem.findViewById(R.id.tv_tab_name);
					mTvTabName.setEllipsize(null);
					mTvTabName.setText(title);
				}
			}
		}
	}

	/**
	 * Selects the tab whose web content equals content; if none matches, nothing happens.
	 */
	public void bottomTabAnsy(WebViewContentIncognito content) {
		for (TabItemIncognito tabItem : mList) {
			if (tabItem.getWebcontent() != null) {
				if (content.equals(tabItem.getWebcontent())) {
					int tag = Integer.parseInt((String) tabItem.getTag());
					select(tag);
				}
			}
		}
	}
	
	/**
	 * Does the same renumbering and TABSELECT removal as the close button, but without the
	 * animation and without calling closeWebViewWindow. Does nothing when only one tab remains.
	 */
	public void bottomTabDelete(WebViewContentIncognito content) {
		if (mVgroup.getChildCount() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				TabItemIncognito tabItem = mList.get(i);
				if (tabItem.getWebcontent() != null) {
					if (content.equals(tabItem.getWebcontent())) {
						int tag = Integer.parseInt((String) tabItem.getTag());
						if (tag < mVgroup.getChildCount() - 1) {
							for (int j = tag; j < mVgroup.getChildCount(); j++) {
								mVgroup.getChildAt(j).setTag("" + (j - 1));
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
	
}
