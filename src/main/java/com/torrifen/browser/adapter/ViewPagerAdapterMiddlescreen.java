/*
 * Supplies the six pages of the middle pager (videos, deals, nearby, news, sports and movie
 * trailers) and their tab titles. Positions in getItem and in tabTitles follow the same order.
 */
package com.torrifen.browser.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrifen.fragments.FragmentDeals;
import com.torrifen.fragments.FragmentMovieTrailors;
import com.torrifen.fragments.FragmentNearBy;
import com.torrifen.fragments.FragmentNews;
import com.torrifen.fragments.FragmentSports;
import com.torrifen.fragments.FragmentVideos;

public class ViewPagerAdapterMiddlescreen extends FragmentPagerAdapter {
	/**
	 * Must equal the length of tabTitles, because getPageTitle indexes that array directly with
	 * each position below this count.
	 */
	final int PAGE_COUNT = 6;
	private String tabTitles[] = new String[] { "Videos ", "Deals", "Near By",
			"News", "Sports", "Movie Trailors" };

	public ViewPagerAdapterMiddlescreen(FragmentManager fm) {
		super(fm);

	}

	/**
	 * Each call builds a new fragment; FragmentPagerAdapter asks only for pages it does not
	 * already hold. Position 5, and any position above 4, gives FragmentMovieTrailors.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment activeFragment;
		if (position == 0) {

			activeFragment = new FragmentVideos();
		} else if (position == 1) {
			activeFragment = new FragmentDeals();
		} else if (position == 2) {
			activeFragment = new FragmentNearBy();
		} else if (position == 3) {
			activeFragment = new FragmentNews();
		} else if (position == 4) {
			activeFragment = new FragmentSports();
		} else {
			activeFragment = new FragmentMovieTrailors();
		}

		return activeFragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// A position outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return tabTitles[position];
	}

}
