/*
 * Builds a three-page swipeable home view for a BrowserActivity. The constructor inflates the
 * layout, connects a MyViewPager to a fragment adapter and a line indicator, and then opens on the
 * middle page. Page selection and scrolling are passed on to the activity. The adapter supplies
 * FragmentLeftScreen, FragmentNavigate and GamesFragment for positions 0, 1 and 2. When a page is
 * instantiated after its view already exists, the adapter re-applies its skin. setBackground
 * forces that re-instantiation, because the adapter reports every item as POSITION_NONE.
 */
package com.torrifen.browser;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrifen.browser.navigate.FragmentNavigate;
import com.torrifen.browser.view.MyViewPager;
import com.torrifen.browser.website.FragmentLeftScreen;
import com.torrifen.gamework.GamesFragment;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

/**
 * Home pager content view.
 */

public class WebHomeContent {
    protected BrowserActivity mActivity;
    protected Context mContext;
    protected View mRootView;
    protected PageIndicator mIndicator;
    protected MyViewPager mPager;
    protected HomeContentPagerAdapter mAdapter;
    private static final int PAGE_COUNT = 3;

    public WebHomeContent(BrowserActivity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        // The view is inflated with a null parent, so it is not attached here; callers add it
        // through getRootView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_home_content, null);
        // initViews must run first, because initEvents uses mPager and mIndicator, which initViews
        // assigns.
        initViews();
        initEvents();
    }

    private void initViews() {
        mAdapter = new HomeContentPagerAdapter(mActivity.getSupportFragmentManager());
        mPager = (MyViewPager) this.mRootView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (LinePageIndicator) this.mRootView.findViewById(R.id.pager_indicator);
        mIndicator.setViewPager(mPager);
    }

    private void initEvents() {
        // Position 1 is the FragmentNavigate page, the middle of the three.
        mPager.setCurrentItem(1);
        // With only three pages, a limit of 3 keeps every page's fragment alive while the user
        // swipes.
        mPager.setOffscreenPageLimit(3);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setOnPageChangeListener keeps a single listener, so the indicator is moved by
                // hand here to stay in step with the pager.
                mIndicator.setCurrentItem(position);
                mActivity.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mActivity.onPageScrolled();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBackground(int resId) {
        mRootView.setBackgroundResource(resId);
        // Every item reports POSITION_NONE, so this rebuilds each page and runs instantiateItem
        // again, which reapplies skins.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Switch on to next pager.
     */
    public void switchPager() {
        // The page index wraps around: from 2 it goes to 0, and from 0 it goes to 1.
        int next = mPager.getCurrentItem() + 1;
        if (next >= PAGE_COUNT) {
            next = 0;
        }
        mPager.setCurrentItem(next);
    }

    public void stopScroll() {
        mPager.setPagingEnabled(false);
    }

    public void startScroll() {
        mPager.setPagingEnabled(true);
    }

    /**
     * This does nothing while mPager is null or already on the middle page.
     */
    public void setFirstCurrentItem() {
        if (null != mPager && mPager.getCurrentItem() != 1)
            mPager.setCurrentItem(1);
    }

    class HomeContentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public HomeContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getIconResId(int arg0) {
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // Position 0 gives the left screen, 1 gives navigation, and any other position gives
            // games.
            return position == 0 ? FragmentLeftScreen.newInstance() : position ==1 ? FragmentNavigate.newInstance() : GamesFragment.newInstance();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either reuses the fragment already held by the FragmentManager or creates one
            // through getItem. initSkins runs only when isCreateView() is true.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (f instanceof FragmentLeftScreen) {
                FragmentLeftScreen fls = (FragmentLeftScreen) f;
                if (fls.isCreateView()) fls.initSkins();
            } else if (f instanceof FragmentNavigate) {
                FragmentNavigate fn = (FragmentNavigate) f;
                if (fn.isCreateView()) fn.initSkins();
            } else if (f instanceof GamesFragment) {
                GamesFragment fr = (GamesFragment) f;
                if (fr.isCreateView()) fr.initSkins();
            }
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes notifyDataSetChanged re-instantiate every page instead
            // of keeping the current ones.
            return POSITION_NONE;
        }
    }

}
