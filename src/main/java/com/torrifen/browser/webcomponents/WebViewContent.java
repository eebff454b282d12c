package com.torrifen.browser.webcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.bookmarkhistory.FaviconUpdaterRunnable;
import com.torrifen.browser.bookmarkhistory.HistoryUpdater;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.utils.ThreadPool;

/**
 * One tab of the browser: its CustomWebView, whose page events go to BrowserActivity while the tab
 * is current, and which records visited pages and their icons in the history.
 */
public class WebViewContent {

    protected Context mContext;
    protected BrowserActivity mActivity;
    protected CustomWebView mWebView;

    public WebViewContent(BrowserActivity activity) {
        mActivity = activity;
        // The application context lets the background history and icon runnables hold no activity.
        mContext = activity.getApplicationContext();
        mWebView = new CustomWebView(activity, new CustomWebView.WebViewCallback() {
            @Override
            public void onPageStart(String url) {
                // Background tabs still record history and icons, but only the current tab updates
                // the activity.
                if (isCurrent()) mActivity.onPageStart(url);
            }

            @Override
            public void onPageFinish(String url) {
                if (WebConfig.getInstance().isNightMode()) {
                    // The first script defines applyNightMode and the second calls it, so this
                    // order must stay.
                    mWebView.runScript(WebViewController.HTML_NIGHTMODE);
                    mWebView.runScript(WebViewController.JS_APPLY_NIGHTMODE);
                }
                String title = mWebView.getTitle();
                // A page without a title is stored under its URL.
                final Runnable history = new HistoryUpdater(mContext, title == null ? url : title, url, mWebView.getOriginalUrl());
                // An icon received before the row exists is stored once the row is written.
                final Bitmap favicon = mWebView.getFavicon();
                final Runnable icon = favicon == null ? null : new FaviconUpdaterRunnable(mContext, url, mWebView.getOriginalUrl(), favicon);
                ThreadPool.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        history.run();
                        if (icon != null) icon.run();
                    }
                });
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
                // Stored against the URL the WebView shows now, not the one passed to
                // onPageFinish.
                ThreadPool.executeRunnable(new FaviconUpdaterRunnable(mContext, mWebView.getUrl(), mWebView.getOriginalUrl(), icon));
                if (isCurrent()) mActivity.onReceivedIcon(icon);
            }

            @Override
            public void onScrollEvent(int action) {
                if (isCurrent()) mActivity.onScrollWebViewEvent(action);
            }
        });
    }

    private boolean isCurrent() {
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

    /**
     * Sends the process's HTTP and HTTPS traffic through host:port and reloads the page with it.
     */
    public static void setProxy(CustomWebView webView, String host, int port) {
        // System properties are global to the process, so every tab shares the proxy. Only the
        // given WebView reloads.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        webView.reload();
    }

    /**
     * Takes away what setProxy set and reloads the page without it.
     */
    public static void clearProxy(CustomWebView webView) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        webView.reload();
    }
}
