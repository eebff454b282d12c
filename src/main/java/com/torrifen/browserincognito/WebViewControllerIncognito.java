/*
 * Keeps the list of incognito web view contents (tabs), capped at eight, and tracks which one is
 * current. Tabs can be added, removed, swapped for a fresh instance or made current, and each
 * change of the list happens while holding the list as a lock. As a settings listener, it pushes
 * font size and user-agent changes to every tab and reloads pages when settings change.
 */
package com.torrifen.browserincognito;

import android.content.Context;

import com.torrifen.browser.webview.listener.ISettingChangeListener;
import com.torrifen.utils.Env;

import java.util.ArrayList;

public class WebViewControllerIncognito implements ISettingChangeListener {

    /**
     * This static value is rebuilt by every constructor as the "javascript:" prefix followed by
     * the text of the night-reading script asset.
     */
    public static String HTML_NIGHTMODE;
    public static final String JS_APPLY_NIGHTMODE = "javascript:applyNightMode()";

    protected Context mContext;
    protected ArrayList<WebViewContentIncognito> mWebViewList;
    protected WebViewContentIncognito mCurrentWebView;
    protected BrowserActivityIncognito mActivity;

    private static final int MAX_WINDOW = 8;

    public WebViewControllerIncognito(BrowserActivityIncognito activity) {
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        // The starting capacity of 5 is only a sizing hint, because MAX_WINDOW sets the real
        // limit.
        mWebViewList = new ArrayList<WebViewContentIncognito>(5);
        HTML_NIGHTMODE = "javascript:" + Env.getStringFromAssets(mContext, "js/android-read-night.js");
    }

    /**
     * Renew current WebViewContent
     */
    public void renewCurrentWebViewContent(TabItemIncognito item) {
        // The new content takes the old current entry's place in the list and in the tab item, so
        // the list size and order stay the same.
        synchronized (mWebViewList) {
            // The index must be looked up before mCurrentWebView is replaced, because the old
            // instance is the one found in the list.
            int index = mWebViewList.indexOf(mCurrentWebView);
            mCurrentWebView = new WebViewContentIncognito(mActivity);
            item.setWebcontent(mCurrentWebView);
            mWebViewList.set(index, mCurrentWebView);

        }
    }

    /**
     * @return the count of tabs, or -1 if the limit is reached
     */
    public int addWebViewContent() {
        // Returns the new count, for example 4 when 3 tabs were open. A new tab also becomes
        // current. Once 8 tabs exist it returns -1 and the current tab does not change.
        int num = -1;
        if (mWebViewList.size() < MAX_WINDOW) {
            mCurrentWebView = new WebViewContentIncognito(mActivity);
            synchronized (mWebViewList) {
                mWebViewList.add(mCurrentWebView);
                num = mWebViewList.size();
            }
        }
        return num;
    }

    /**
     * With only one tab nothing is removed and -1 comes back. Removing the current tab makes the
     * last remaining tab current: from [A, B, C] with B current, the list becomes [A, C], C
     * becomes current and 2 is returned.
     */
    public int removeWebViewContent(WebViewContentIncognito webViewContent) {
        int size = -1;
        if (mWebViewList.size() > 1) {
            if (webViewContent == mCurrentWebView) {//remove currentWebViewContent, change currentWebViewContent
                System.out.println("oooooooooooooopclose removeWebViewContent if   " + mWebViewList.size());
                synchronized (mWebViewList) {
                    mWebViewList.remove(webViewContent);
                    size = mWebViewList.size();
                    mCurrentWebView = mWebViewList.get(size - 1);
                }
            } else {
                System.out.println("oooooooooooooopclose removeWebViewContent  else " + mWebViewList.size());
                synchronized (mWebViewList) {
                    mWebViewList.remove(webViewContent);
                    size = mWebViewList.size();
                }
            }
        }
        return size;
    }

    /**
     * Returns the list the controller itself changes, not a copy. This method locks the
     * controller, while the mutators lock the list.
     */
    public synchronized ArrayList<WebViewContentIncognito> getAllWebViewContent() {
        return mWebViewList;
    }

    public WebViewContentIncognito getCurrentWebViewContent() {
        return mCurrentWebView;
    }

    /**
     * Only a tab already in the list is accepted. Otherwise false is returned and the current tab
     * stays as it was.
     */
    public boolean setCurrentWebView(WebViewContentIncognito webViewContent) {
        boolean isOK = false;
        synchronized (mWebViewList) {
            if (mWebViewList.contains(webViewContent)) {
                mCurrentWebView = webViewContent;
                isOK = true;
            }
        }
        return isOK;
    }

    @Override
    public void onFontSizeChange(int size) {
        synchronized (mWebViewList) {
            int count = mWebViewList.size();
            for (int i = 0; i < count; i++) {
                mWebViewList.get(i).getWebView().setFontSize(size);
            }
            mCurrentWebView.getWebView().reload();
        }
    }

    @Override
    public void onBrowserUAChange(int index) {
        synchronized (mWebViewList) {
            int count = mWebViewList.size();
            for (int i = 0; i < count; i++) {
                mWebViewList.get(i).getWebView().setBrowserUA(index);
            }
            mCurrentWebView.getWebView().reload();
        }
    }

    @Override
    public void onNoImageChange(boolean on) {
        synchronized (mWebViewList) {
            mCurrentWebView.getWebView().reload();
        }
    }

    @Override
    public void onNightModeChange(boolean on) {
        synchronized (mWebViewList) {
            int count = mWebViewList.size();
            for (int i = 0; i < count; i++) {
                mWebViewList.get(i).getWebView().reload();
            }
        }
    }

}
