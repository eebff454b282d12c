/*
 * Shows saved bookmarks and browsing history as the two pages of a ViewPager, starting on the page
 * whose index arrives in the "pager" extra. The static starter puts that index into the intent.
 * onCreate reads it back to pick the title and the starting page. The inner adapter builds a
 * bookmark fragment for position 0 and a history fragment for any other position. Swiping is
 * blocked, so the page shown is the one set from the launch extra, and the back button finishes
 * the activity.
 */
package com.torrifen.browser.bookmarkhistory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.torrifen.baseview.BaseActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class BookmarkHistoryActivity extends BaseActivity{
	
	/**
	 * Page indices double as ViewPager positions: 0 is bookmarks, 1 is history.
	 */
	public static final int PAGE_BOOKMARK = 0;
	public static final int PAGE_HISTORY = 1;
	
	private int mPage = PAGE_BOOKMARK;
	
	private View mTitleBar;
	private View mBack;
	private CustomFontTextView mTitle;
	
	protected ViewPager mPager;
	protected PagerAdapter mAdapter;
	
	/**
	 * Starts the activity on the given page. If no activity matches the intent, the
	 * ActivityNotFoundException is caught and nothing happens.
	 */
	public static void startActivity(Context context, int pager) {
		Intent intent = new Intent(context, BookmarkHistoryActivity.class);
		intent.putExtra("pager", pager);
		try{
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarkhistory);
		// A missing extra falls back to the bookmark page. A value other than 0 or 1 sets no title
		// but is still passed to setCurrentItem below.
		mPage = getIntent().getIntExtra("pager", PAGE_BOOKMARK);
		mTitleBar = findViewById(R.id.public_titlebar_layout);
		mBack = findViewById(R.id.btn_back);
		mTitle = (CustomFontTextView) findViewById(R.id.tv_title);
		if(mPage == PAGE_BOOKMARK) {
			mTitle.setText(R.string.menu_item_fav_his);
		}else if(mPage == PAGE_HISTORY) {
			mTitle.setText(R.string.menu_item_history);
		}
		
		mAdapter = new BookmarkHistoryPagerAdapter(getSupportFragmentManager());
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mPage);
		
		// Night mode gives the title bar the night drawable; otherwise it uses the primary color
		// resource.
		if (WebConfig.getInstance().isNightMode()) {
			mTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
		} else {
			mTitleBar.setBackgroundResource(com.selvevia.R.color.colorPrimary);
		}

		// Swiping between pages is disabled.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class BookmarkHistoryPagerAdapter extends FragmentPagerAdapter {
		/**
		 * String resources for the two page titles; the array's length makes getCount return 2.
		 */
		private final int[] CONTENT = new int[] { R.string.bookmark,R.string.history, };
		
		public BookmarkHistoryPagerAdapter(FragmentManager fm) {
	        super(fm);
        }
		
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two-entry array. For example, position 3
            // gives 3 % 2 = 1, the history title.
            return getResources().getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public Fragment getItem(int position) {
        	// Only position 0 gets a bookmark fragment; every other position, including
        	// out-of-range ones, gets a history fragment.
        	if(position == PAGE_BOOKMARK) {
        		return new FragmentBookmark();
        	} else {
        		return new FragmentHistory();
        	}
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
	}
}
