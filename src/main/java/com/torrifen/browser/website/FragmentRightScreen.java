/*
 * Builds the browser's right-hand home screen: a fragment whose view holds a recommended-sites
 * grid, a search bar, a news navigation block, a clickable image that opens an external link and a
 * banner ad. onCreateView inflates the layout once and caches it in mLayoutView, then runs
 * initViews before initEvents, because initEvents reads the nav views that initViews looks up.
 * initSkins applies the day or night theme from WebConfig to the whole view and can be called
 * again later to switch it. Site taps go through WebSiteClickListener, which reads a Website tag
 * and hands web URLs to the hosting BrowserActivity.
 */
package com.torrifen.browser.website;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrifen.analytics.UMStatistics;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.UrlInputActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.Util;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

public class FragmentRightScreen extends BaseFragment {

    private static final String logTag = "FragmentWebsite:";
    private boolean isCreateView;
    private BrowserActivity mActivity;
    protected NavOfToutiao mNavOfToutiao;
    protected NavOfSearch mNavOfSearch;


    protected NavOfRecommendSites mNavRecommandSites;
    /**
     * Set by newInstance, so it holds the most recently created instance.
     */
    public static FragmentRightScreen fragment;

    public static FragmentRightScreen newInstance() {
        fragment = new FragmentRightScreen();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLayoutView != null) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreations, so lookups, listeners and the ad
        // request run only on the first call and later calls return the same view.
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(R.layout.fragment_right_screen, null, false);
            // The cast means this fragment must be hosted by a BrowserActivity, which initEvents
            // and the click listeners rely on.
            mActivity = (BrowserActivity) getActivity();
            initViews();
            initEvents();

            ImageView iv_ads = (ImageView) mLayoutView.findViewById(R.id.iv_ads);
            iv_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://ad.leadboltmobile.net/applnk/149732687")));
                }
            });

            // Loads a banner with a default request, with no targeting set on the builder.
            AdView  adView = (AdView) mLayoutView.findViewById(R.id.admob);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        return mLayoutView;
    }


    private void initViews() {
        mNavRecommandSites = (NavOfRecommendSites) mLayoutView.findViewById(R.id.layout_nav_recommend_sites);
        // Both listeners are passed together; the long-click one declines every long press.
        mNavRecommandSites.setClickListenr(new WebSiteClickListener(),new WebSiteLongClickListener());
        // Site entries come from Util.parseWebsitejson using mContext, so mContext must be set
        // before onCreateView runs.
        mNavRecommandSites.setDatas(Util.parseWebsitejson(mContext));

        mNavOfSearch = (NavOfSearch)mLayoutView.findViewById(R.id.nav_search);
        mNavOfToutiao = (NavOfToutiao)mLayoutView.findViewById(R.id.layout_nav_toutiao);

        initSkins();
        // Set last, so isCreateView reports true only once every nav view has been looked up and
        // skinned.
        isCreateView = true;
    }

    private void initEvents() {
        mNavOfSearch.setActivity(mActivity);
        mNavOfToutiao.setActivity(mActivity);
        // Tapping the search bar opens UrlInputActivity seeded with the URL the current WebView
        // has loaded, and the zero transition makes the switch appear instant.
        mNavOfSearch.findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlInputActivity.startActivity(mActivity,mActivity.getWebView().getLoadedUrl());
                mActivity.overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Needs mLayoutView, mNavRecommandSites and mNavOfSearch to be set, so it must not be called
     * before onCreateView has run; check isCreateView first.
     */
    public void initSkins(){
        boolean isNight = WebConfig.getInstance().isNightMode();
        if(isNight){
            mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
        }else{
            mLayoutView.setBackgroundResource(R.drawable.bg_web_homecontent);
        }
        mNavRecommandSites.setNightMode(isNight);
        mNavOfSearch.initSkins();

    }

    public boolean isCreateView(){
        return isCreateView;
    }

    /**
     * onResume and onPause bracket page-time statistics under the same logTag, so the start and
     * end events pair up.
     */
    public void onResume() {
        super.onResume();
        UMStatistics.onPageStart(logTag);
    }

    public void onPause() {
        super.onPause();
        UMStatistics.onPageEnd(logTag);
    }

    public void onDestroy(){
        super.onDestroy();
    }

    class WebSiteLongClickListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

    }




    class WebSiteClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Each site view must carry a Website tag; a missing tag makes website null and throws on
            // getId().
            Website website = (Website)v.getTag();
            int id = website.getId();
            String url = website.getUrl();
            UMStatistics.onClickEvent(mContext,""+id);
            Trace.i(logTag, "clickid= " + id);
            // Only http and https URLs are navigated to; a null URL or any other scheme is logged
            // and counted but otherwise ignored.
            if(url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
                mActivity.navigateToUrl(url);
            }

        }
    }

}
