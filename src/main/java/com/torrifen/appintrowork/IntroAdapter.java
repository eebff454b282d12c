/*
 * Supplies a ViewPager with three intro pages, each an IntroFragment given the same near-white
 * background colour and its own position index.
 */
package com.torrifen.appintrowork;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 首次启动时的引导页
 */
public class IntroAdapter extends FragmentPagerAdapter {
    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        IntroFragment fragment;
        // Positions 0 to 2 are requested, and every branch passes identical arguments, so the
        // pages differ only by index.
        switch (position){
            case 0:
                fragment = IntroFragment.newInstance(Color.parseColor("#fdfdfd"), position);
                break;
            case 1:
                fragment = IntroFragment.newInstance(Color.parseColor("#fdfdfd"), position);
                break;
            default:
                fragment = IntroFragment.newInstance(Color.parseColor("#fdfdfd"), position);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
