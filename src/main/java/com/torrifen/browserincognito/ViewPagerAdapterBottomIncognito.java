/*
 * Supplies the two pages of a bottom view pager as fragments, each built with the incognito
 * browser activity passed in.
 */
package com.torrifen.browserincognito;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapterBottomIncognito extends FragmentPagerAdapter {
    /**
     * Must match getItem, which only tells position 0 apart from every other position.
     */
    final int PAGE_COUNT = 2;
    /**
     * The activity this adapter hands to the pages it builds.
     */
    BrowserActivityIncognito mactivity;

    public ViewPagerAdapterBottomIncognito(FragmentManager fm, BrowserActivityIncognito activity) {
        super(fm);
        mactivity = activity;
    }

    /**
     * Position 0 gives the first bottom fragment and any other position the second.
     * FragmentPagerAdapter calls this only when it holds no fragment yet for that position.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (position == 0) {
            fragment = FragmentBottom1Incognito.newInstance(mactivity);
        } else {
            fragment = FragmentBottom2Incognito.newInstance(mactivity);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
