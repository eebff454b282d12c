/*
 * WebView for one tab. The constructor applies fixed settings plus the font size, user agent and
 * image blocking from WebConfig. It then installs clients that track loading state and URL and
 * forward page events to the WebViewCallback. Downloads go to Util. A long press on a link or
 * image opens DlgWebUrlLongClick in a BottomView. onTouchEvent turns vertical drags into scroll
 * actions. loadUrl and reload read the image setting again before loading. Static helpers clear
 * the app's WebView cache and cookies.
 */
package com.torrifen.browser.webcomponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebUrlLongClick;
import com.torrifen.browser.utils.Util;

import lordera.torrifen.speed.R;

import java.lang.reflect.Method;

/**
 * The WebView of one tab, shared by the normal and the incognito browser. Page events go to the
 * WebViewCallback its content gives it; long press, downloads and the WebConfig settings are
 * handled here.
 */
public class CustomWebView extends WebView {

    /**
     * Page events for the owning content; scroll actions are 1 = bars in, 2 = bars out.
     */
    public interface WebViewCallback {
        void onPageStart(String url);

        void onPageFinish(String url);

        void onProgressChanged(int newProgress);

        void onReceivedTitle(String title);

        void onReceivedIcon(Bitmap icon);

        void onScrollEvent(int action);
    }

    /** Text zoom for font sizes 0 small, 1 normal, 2 large. */
    private static final int[] TEXT_ZOOM = {80, 100, 125};

    protected Activity mActivity;
    protected WebViewCallback mCallback;
    /**
     * Set by loadUrl and again by onPageStarted, which can hold a redirect target instead.
     */
    private String mLoadedUrl;
    /**
     * True from onPageStarted until onPageFinished.
     */
    private boolean mIsLoading;
    /**
     * Y at the press; direction is measured from here, not from the previous move.
     */
    private float mDownY;
    /**
     * 0 at a press, then the last action sent, 1 or 2, during that gesture.
     */
    private int mLastScrollAction;
    private final int mTouchSlop;

    public CustomWebView(Activity activity, WebViewCallback callback) {
        super(activity);
        mActivity = activity;
        mCallback = callback;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        initSettings();
        initEvents();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        WebConfig config = WebConfig.getInstance();
        setFontSize(config.getFontSize());
        setBrowserUA(config.getUserAgent());
        // loadUrl and reload set this again, so a later change in WebConfig applies from the next
        // load.
        settings.setBlockNetworkImage(config.isNoImage());
    }

    private void initEvents() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mIsLoading = true;
                mLoadedUrl = url;
                mCallback.onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIsLoading = false;
                mCallback.onPageFinish(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mCallback.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mCallback.onReceivedTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mCallback.onReceivedIcon(icon);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Util.doStartDownload(mActivity, url, contentLength);
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                // The extra holds the link or image URL. Without it, false lets the default
                // long-press handling go on.
                if (result == null || result.getExtra() == null) {
                    return false;
                }
                int type = result.getType();
                if (type != HitTestResult.SRC_ANCHOR_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        && type != HitTestResult.IMAGE_TYPE && type != HitTestResult.ANCHOR_TYPE) {
                    return false;
                }
                DlgWebUrlLongClick content = new DlgWebUrlLongClick(mActivity, WebConfig.getInstance().isNightMode(), result);
                BottomView dlg = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, content.getRootView());
                content.setBottomView(dlg);
                dlg.setAnimation(R.style.BottomToTopAnim);
                dlg.showBottomView(true);
                // True consumes the long press.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One scroll event per direction and gesture, not one per pixel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastScrollAction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // With a slop of 16, a finger 40 px above the press gives dy -40, so action 2; 20
                // px below gives 1; within ±16 gives 0, and nothing is sent. Moving up and then
                // back down past the press sends 2, then 1.
                int action = dy < -mTouchSlop ? 2 : (dy > mTouchSlop ? 1 : 0);
                if (action != 0 && action != mLastScrollAction) {
                    mLastScrollAction = action;
                    mCallback.onScrollEvent(action);
                }
                break;
        }
        // Always passed on, so the page still scrolls.
        return super.onTouchEvent(event);
    }

    @Override
    public void loadUrl(String url) {
        mLoadedUrl = url;
        getSettings().setBlockNetworkImage(WebConfig.getInstance().isNoImage());
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        getSettings().setBlockNetworkImage(WebConfig.getInstance().isNoImage());
        super.reload();
    }

    /**
     * Runs a "javascript:..." URL in the page without touching the history where the API allows.
     */
    public void runScript(String jsUrl) {
        if (jsUrl == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript takes the script without its prefix, so the first 11 characters
            // are cut; jsUrl must start with "javascript:".
            evaluateJavascript(jsUrl.substring("javascript:".length()), null);
        } else {
            // The superclass is used so mLoadedUrl and the image setting are left untouched.
            super.loadUrl(jsUrl);
        }
    }

    /**
     * @return the URL last asked for or started, null while nothing was loaded
     */
    public String getLoadedUrl() {
        return mLoadedUrl;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setFontSize(int size) {
        // size must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        getSettings().setTextZoom(TEXT_ZOOM[size]);
    }

    public void setBrowserUA(int index) {
        // Any index other than 1 selects the default agent.
        getSettings().setUserAgentString(index == 1 ? Constants.USER_AGENT_DESKTOP : Constants.USER_AGENT_DEFAULT);
    }

    public void doOnPause() {
        onPause();
    }

    public void doOnResume() {
        onResume();
    }

    /**
     * Old WebViews hide their find dialog state behind setFindIsUp; newer ones have no such method.
     */
    public void doSetFindIsUp(boolean isUp) {
        try {
            // Where the method does not exist, getMethod throws, and that error and any from
            // invoke are swallowed, so the call does nothing.
            Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
            m.invoke(this, isUp);
        } catch (Exception e) {
        }
    }

    public static void clearCache(Context context) {
        // The WebView cache is per application, so a throwaway WebView clears it for every tab;
        // true also removes disk files.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, flush writes the removal to storage; older versions need
            // CookieSyncManager created before use and synced afterwards.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
