/*
 * Supplies the two pages of the bottom pager, giving each page the browser activity it was built
 * with.
 */
package com.torrifen.browser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.fragments.FragmentBottom1;
import com.torrifen.fragments.FragmentBottom2;

public class ViewPagerAdapterBottom extends FragmentPagerAdapter {
	final int PAGE_COUNT = 2;

	/**
	 * The activity this adapter hands to the pages it builds.
	 */
	BrowserActivity mactivity;

	public ViewPagerAdapterBottom(FragmentManager fm, BrowserActivity activity) {
		super(fm);

		mactivity = activity;
	}

	/**
	 * Position 0 gives FragmentBottom1 and any other position FragmentBottom2; since getCount is
	 * 2, only positions 0 and 1 are requested. FragmentPagerAdapter calls this only when that
	 * page's fragment is not already in the FragmentManager.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment activeFragment;
		if (position == 0) {

			activeFragment = FragmentBottom1.newInstance(mactivity);
		} else {

			activeFragment = FragmentBottom2.newInstance(mactivity);
		}

		return activeFragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
