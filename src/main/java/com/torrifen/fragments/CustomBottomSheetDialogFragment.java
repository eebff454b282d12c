/*
 * Shows a bottom sheet whose paged menu comes from ViewPagerAdapterBottom, with a line indicator
 * under the pager and four buttons that collapse the sheet, open settings, close it, or exit the
 * app. onCreate sets the dialog style and onCreateView inflates the layout. onViewCreated rebinds
 * the host activity, then runs initViews, viewPagerWorks, listeners and setNightMode in that
 * order, because each later step uses the views and WebConfig that initViews sets. The backgrounds
 * follow the shared WebConfig: either night mode or trace mode selects the dark drawables.
 */
package com.torrifen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.BrowserSettingsActivity;
import com.torrifen.browser.adapter.ViewPagerAdapterBottom;
import com.torrifen.browser.config.WebConfig;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The host activity, taken again each time the view is created.
     */
    BrowserActivity mactivity;
    /**
     * Shared WebConfig instance, set in initViews and read by setNightMode.
     */
    protected WebConfig mWebConfig;
    private ImageView ivDownArrow,ivMenu,ivSetting,ivExit;
    private LinearLayout llLinearMain;
    protected ViewPagerAdapterBottom mAdapter;
    protected ViewPager mPager;
    protected PageIndicator mIndicator;

    /**
     * The activity is kept on this instance only; a fragment recreated by the system takes its
     * host activity in onViewCreated.
     */
    public static CustomBottomSheetDialogFragment newInstance(BrowserActivity activity){
        CustomBottomSheetDialogFragment myFragment = new CustomBottomSheetDialogFragment();
        myFragment.mactivity = activity;
        return  myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title area and applies the app's own dialog theme; this runs before
        // the view is created.
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme11);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_popup_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the live host, so a fragment recreated by the system also has it. A host that
        // is not a BrowserActivity throws ClassCastException.
        mactivity = (BrowserActivity) getActivity();
        initViews(view);
        viewPagerWorks();
        listeners();
        setNightMode();
    }

    private void initViews(View view){
        mWebConfig = WebConfig.getInstance();
        // The child fragment manager makes the page fragments nested fragments of this sheet
        // rather than of the activity.
        mAdapter = new ViewPagerAdapterBottom(getChildFragmentManager(),mactivity);
        llLinearMain=(LinearLayout)view.findViewById(R.id.linearlayout_main_webbottompop);
        mPager=(ViewPager)view.findViewById(R.id.pager);
        mIndicator = (LinePageIndicator)view.findViewById(R.id.pager_indicator);
        ivDownArrow=(ImageView) view.findViewById(R.id.downarrow_bottompopup);
        ivSetting=(ImageView) view.findViewById(R.id.setting_bottompopup);
        ivMenu=(ImageView) view.findViewById(R.id.menu_bottompopup);
        ivExit=(ImageView) view.findViewById(R.id.exit_bottompopup);
    }

    private void viewPagerWorks(){
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        // This setter replaces any listener the pager already had, so the selected page is
        // forwarded to the indicator here.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void listeners(){
        ivDownArrow.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These are separate if checks rather than else-if; because each view is a distinct
        // object, at most one branch runs.
        if (view == ivDownArrow) {
            dismiss();
        }
        if(view == ivSetting){
            dismiss();
            BrowserSettingsActivity.startActivity(getActivity());
        }
        if(view == ivMenu){
            dismiss();
        }
        // Exit calls the activity without dismissing the sheet first.
        if(view == ivExit){
            mactivity.exitApp();
        }
    }

    /**
     * Either flag selects the night drawables. It reads mWebConfig and the views, so it may only
     * run after initViews.
     */
    public void setNightMode(){
        boolean nightMode = mWebConfig.isNightMode();
        boolean tracemode = mWebConfig.getTraceMode();
        if (nightMode  || tracemode) {
            llLinearMain.setBackgroundResource(R.drawable.bg_web_homecontent_night);
            ivDownArrow.setBackgroundResource(R.drawable.bg_circle_night);
        } else{
            llLinearMain.setBackgroundResource(R.drawable.bg_web_homecontent);
            ivDownArrow.setBackgroundResource(R.drawable.bg_circle_white);
        }
    }
}
