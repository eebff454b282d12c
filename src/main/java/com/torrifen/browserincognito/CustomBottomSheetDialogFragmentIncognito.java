/*
 * Shows a bottom sheet menu: a paged area with a line indicator and four buttons that dismiss the
 * sheet, open settings or exit the app. onCreate sets the dialog style, onCreateView inflates the
 * layout, and onViewCreated takes the host activity and then binds views, the pager, the click
 * handlers and the colours, in that order. Backgrounds follow the night and trace flags read from
 * the WebConfig singleton.
 */
package com.torrifen.browserincognito;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrifen.browser.BrowserSettingsActivity;
import com.torrifen.browser.config.WebConfig;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

public class CustomBottomSheetDialogFragmentIncognito extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * The host activity, taken again each time the view is created.
     */
    BrowserActivityIncognito mactivity;
    protected ViewPagerAdapterBottomIncognito mAdapter;
    protected PageIndicator mIndicator;
    protected ViewPager mPager;
    /**
     * Shared settings read by setNightMode to choose backgrounds.
     */
    protected WebConfig mWebConfig;
    private LinearLayout llLinearMain;
    private ImageView ivDownArrow,ivSetting,ivMenu,ivExit;
    /**
     * Public and argument-free, so the framework can re-create the fragment.
     */
    public CustomBottomSheetDialogFragmentIncognito() {

    }



    /*
     * New instance creation
      * */
    public static CustomBottomSheetDialogFragmentIncognito newInstance(BrowserActivityIncognito activity) {
        // The activity is kept on this instance only; after the system recreates the fragment
        // it takes its host activity in onViewCreated.
        CustomBottomSheetDialogFragmentIncognito myFragment = new CustomBottomSheetDialogFragmentIncognito();
        myFragment.mactivity = activity;
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, so the style and theme apply to it.
        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.AppDialogTheme11);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_popup_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host is not a BrowserActivityIncognito.
        mactivity = (BrowserActivityIncognito) getActivity();
        // Runs first because the three calls after it use the fields it fills.
        initViews(view);
        viewPagerWorks();
        listeners();
        setNightMode();
    }

    private void initViews(View view) {
        mWebConfig = WebConfig.getInstance();
        // Uses the child fragment manager, so the pages are nested in this sheet and are removed
        // with it.
        mAdapter = new ViewPagerAdapterBottomIncognito(getChildFragmentManager(), mactivity);
        llLinearMain = (LinearLayout) view.findViewById(R.id.linearlayout_main_webbottompop);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (LinePageIndicator) view.findViewById(R.id.pager_indicator);
        ivDownArrow = (ImageView) view.findViewById(R.id.downarrow_bottompopup);
        ivSetting = (ImageView) view.findViewById(R.id.setting_bottompopup);
        ivMenu = (ImageView) view.findViewById(R.id.menu_bottompopup);
        ivExit = (ImageView) view.findViewById(R.id.exit_bottompopup);
    }

    private void viewPagerWorks() {
        mPager.setAdapter(mAdapter);
        // Bound after setAdapter, since the indicator reads its pages from the pager's adapter.
        mIndicator.setViewPager(mPager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // current viewpager selection
                mIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void listeners()
    {
        ivDownArrow.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivExit.setOnClickListener(this);
    }

    /**
     * Views are matched by identity. The down arrow and menu buttons only dismiss, settings
     * dismisses and then opens the settings screen, and exit calls the activity without
     * dismissing.
     */
    @Override
    public void onClick(View view) {
        if(view == ivDownArrow)
        {
            dismiss();
        }
        if(view == ivSetting)
        {
            dismiss();
            // Dismissing commits the removal later, so getActivity still returns the host here.
            BrowserSettingsActivity.startActivity(getActivity());
        }
        if(view == ivMenu)
        {
            dismiss();
        }
        if(view == ivExit)
        {
            mactivity.exitApp();
        }
    }


    /**
     * Uses the light backgrounds only when both night and trace mode are off; either flag switches
     * to the night drawables.
     */
    public void setNightMode() {
        boolean _nightMode = mWebConfig.isNightMode();
        boolean _traceMode = mWebConfig.getTraceMode();
        if (!_nightMode && !_traceMode) {
            llLinearMain.setBackgroundResource(R.drawable.bg_web_homecontent);
            ivDownArrow.setBackgroundResource(R.drawable.bg_circle_white);
        } else {
            llLinearMain.setBackgroundResource(R.drawable.bg_web_homecontent_night);
            ivDownArrow.setBackgroundResource(R.drawable.bg_circle_night);
        }
    }
}
