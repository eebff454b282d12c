/*
 * Builds the second page of the bottom popup and turns each item tap into an action on the host
 * BrowserActivity or on the WebConfig singleton. Inside onViewCreated, views are looked up in
 * initViews and then wired in listeners, in that order. onClick then dispatches by comparing the
 * tapped view with each field. Toggles read and write WebConfig directly, and the user-agent item
 * opens a separate bottom sheet whose choice is also written there.
 */
package com.torrifen.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.BrowserSettingsActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.WebViewContent;

import lordera.torrifen.speed.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Second page of the bottom menu: translate, proxy, clear data, full screen, find in page, no
 * images and user agent. Every item click runs its action and then closes
 * the popup through the host activity.
 */
public class FragmentBottom2 extends Fragment implements View.OnClickListener {
    /**
     * The host activity, taken again each time the view is created.
     */
    BrowserActivity mactivity;
    /**
     * Set from WebConfig.getInstance in initViews; null until the view exists.
     */
    WebConfig mWebConfig;

    protected CustomFontTextView mFullscreen;
    protected CustomFontTextView mtranslate;
    protected CustomFontTextView mProxy;
    protected CustomFontTextView mCleardData;
    protected CustomFontTextView mfindInPage;
    protected CustomFontTextView mnoimage;
    protected CustomFontTextView museragent;

    /**
     * The activity is kept on this instance only; a fragment rebuilt by the framework takes its
     * host activity in onViewCreated.
     */
    public static FragmentBottom2 newInstance(BrowserActivity activity) {
        FragmentBottom2 myFragment = new FragmentBottom2();
        myFragment.mactivity = activity;
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the activity passed to newInstance, so a fragment restored by the framework,
        // which skips newInstance, still has a host to call.
        mactivity = (BrowserActivity) getActivity();
        initViews(view);
        listeners();
    }

    private void initViews(View view) {
        mWebConfig = WebConfig.getInstance();
        mFullscreen = (CustomFontTextView) view.findViewById(R.id.menu_item_fullscreen);
        mtranslate = (CustomFontTextView) view.findViewById(R.id.menu_item_translate);
        mProxy = (CustomFontTextView) view.findViewById(R.id.menu_item_proxyenable);
        mCleardData = (CustomFontTextView) view.findViewById(R.id.menu_item_cleardata);
        mfindInPage = (CustomFontTextView) view.findViewById(R.id.menu_item_findinpage);
        mnoimage = (CustomFontTextView) view.findViewById(R.id.menu_item_noimage);
        museragent = (CustomFontTextView) view.findViewById(R.id.menu_item_useragent);
    }

    /**
     * All seven items share this fragment as listener; onClick tells them apart by reference.
     */
    private void listeners() {
        mFullscreen.setOnClickListener(this);
        mtranslate.setOnClickListener(this);
        mCleardData.setOnClickListener(this);
        mProxy.setOnClickListener(this);
        mfindInPage.setOnClickListener(this);
        mnoimage.setOnClickListener(this);
        museragent.setOnClickListener(this);
    }

    void setNightMode(boolean nightMode, boolean tracemode) {
        // Day, night and incognito use the same icons here.
        Resources res = getActivity().getResources();
        // The incognito icon only supplies the size, so the three icons below all get the same
        // bounds. setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing without
        // bounds.
        Drawable drawable = res.getDrawable(R.mipmap.bottom_incognito);
        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        drawable = res.getDrawable(R.mipmap.bottom_proxy);
        drawable.setBounds(0, 0, width, height);
        mProxy.setCompoundDrawables(null, drawable, null, null);
        drawable = res.getDrawable(R.mipmap.bottom_clear_data);
        drawable.setBounds(0, 0, width, height);
        mCleardData.setCompoundDrawables(null, drawable, null, null);
        drawable = res.getDrawable(R.mipmap.bottom_fullscreen);
        drawable.setBounds(0, 0, width, height);
        mFullscreen.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v == mtranslate) {
            // Translation and find-in-page do nothing on the home page; the popup still closes.
            if (!mactivity.isHomePage()) {
                translatePage();
            }
        } else if (v == mProxy) {
            // The mode is flipped first and then read back: the click that turns it on applies the
            // proxy, the click that turns it off takes it away again.
            mWebConfig.setmProxyMode(!mWebConfig.ismProxyMode());
            if (mWebConfig.ismProxyMode()) {
                // The proxy host comes from the torrifen.proxyHost system property, with the fixed
                // default host when that property is unset; the port is always 9000.
                WebViewContent.setProxy(mactivity.getWebView(), System.getProperty("torrifen.proxyHost", "203.0.113.10"), 9000);
            } else {
                WebViewContent.clearProxy(mactivity.getWebView());
            }
        } else if (v == mCleardData) {
            BrowserSettingsActivity.wipeCacheData(getActivity());
        } else if (v == mFullscreen) {
            // Asks the activity for the opposite of the current full-screen flag; nothing in this
            // fragment writes that flag.
            mactivity.onFullScreen(!mWebConfig.isFullScreen());
        } else if (v == mfindInPage) {
            if (!mactivity.isHomePage()) {
                mactivity.setWebPageFindVisible(true);
            }
        } else if (v == mnoimage) {
            // Only the flag changes here; nothing in this fragment reloads the page.
            mWebConfig.setNoImageMode(!mWebConfig.isNoImage());
        } else if (v == museragent) {
            setBrowserUA();
        }
        // Runs after every branch, including the home-page cases that did nothing, so each tap
        // closes the popup.
        mactivity.HidePopupWindow();
    }

    private void translatePage(){
        String url = mactivity.getWebView().getLoadedUrl();
        // UTF-8 is a charset every Java platform must support, so the empty catch only satisfies
        // the checked exception.
        try {
            String translateUrl = "https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&hl=auto&sl=auto&tl=en&u="
                    +URLEncoder.encode(url, "utf-8");
            mactivity.navigateToUrl(translateUrl);
        } catch (UnsupportedEncodingException e){}
    }

    private void setBrowserUA() {
        View rootView = View.inflate(mactivity, R.layout.dlg_web_set_useragent, null);
        final BottomView dlg = new BottomView(mactivity, R.style.BottomViewTheme_Defalut, rootView);

        View layout_one = rootView.findViewById(R.id.layout_one);
        ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);

        View layout_three = rootView.findViewById(R.id.layout_three);
        ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);

        CustomFontTextView btn_no = (CustomFontTextView) rootView.findViewById(R.id.btn_no);

        // Only codes 0 and 1 get a check mark; any other stored value opens the sheet with neither
        // row marked.
        int currentUA = mWebConfig.getUserAgent();
        if( currentUA == 1){
            sel_three.setVisibility(View.VISIBLE);
        }
        else if( currentUA == 0){
            sel_one.setVisibility(View.VISIBLE);
        }

        // One listener serves all three views: the first row stores 0 and the third row stores 1.
        // The cancel button only reaches the dismiss, leaving the stored value unchanged.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == layout_one) {
                    mWebConfig.setUserAgent(0);
                } else  if( v == layout_three){
                    mWebConfig.setUserAgent(1);
                }
                dlg.dismissBottomView();
            }
        };
        layout_one.setOnClickListener(listener);
        layout_three.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

}
