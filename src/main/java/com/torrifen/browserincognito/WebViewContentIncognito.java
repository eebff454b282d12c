/*
 * Wraps one CustomWebView for an incognito tab and forwards its page callbacks to the owning
 * activity. Each callback first checks whether this tab's view is the one the activity shows, so
 * background tabs load without touching the activity's UI. The night-mode scripts are the
 * exception and run on every finished page. The web view itself serves as the root view.
 */
package com.torrifen.browserincognito;

import android.graphics.Bitmap;
import android.view.View;

import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.webcomponents.CustomWebView;

/**
 * One incognito tab: its CustomWebView, whose page events go to BrowserActivityIncognito while the
 * tab is current. Unlike the normal WebViewContent it writes no history and no icons.
 */
public class WebViewContentIncognito {

    protected BrowserActivityIncognito mActivity;
    protected CustomWebView mWebView;

    public WebViewContentIncognito(BrowserActivityIncognito activity) {
        mActivity = activity;
        mWebView = new CustomWebView(activity, new CustomWebView.WebViewCallback() {
            @Override
            public void onPageStart(String url) {
                if (isCurrent()) mActivity.onPageStart(url);
            }

            @Override
            public void onPageFinish(String url) {
                // The night-mode scripts run before the current-tab check, so a page that finishes
                // in a background tab is already styled when the user switches to it.
                // HTML_NIGHTMODE is run before JS_APPLY_NIGHTMODE.
                if (WebConfig.getInstance().isNightMode()) {
                    mWebView.runScript(WebViewControllerIncognito.HTML_NIGHTMODE);
                    mWebView.runScript(WebViewControllerIncognito.JS_APPLY_NIGHTMODE);
                }
                if (isCurrent()) mActivity.onPageFinish(url);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (isCurrent()) mActivity.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(String title) {
                if (isCurrent()) mActivity.onReceivedTitle(title);
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {
                if (isCurrent()) mActivity.onReceivedIcon(icon);
            }

            @Override
            public void onScrollEvent(int action) {
                if (isCurrent()) mActivity.onScrollWebViewEvent(action);
            }
        });
    }

    private boolean isCurrent() {
        // Identity comparison: true only while the activity's current web view is this exact
        // instance.
        return mActivity.getWebView() == mWebView;
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    /**
     * The view put into the activity's webview container.
     */
    public View getRootView() {
        return mWebView;
    }

    public void LoadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
