/*
 * A page of the incognito browser's bottom menu with eight text entries, each opening a screen or
 * acting on the page loaded in the host activity. onViewCreated binds the views and registers the
 * fragment as their one click listener. onClick dispatches by comparing view identity and then
 * hides the popup after every branch. setNightMode swaps the compound icons, and
 * add-to-home-screen sends a launcher shortcut broadcast for the current URL.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.bookmarkhistory.BookmarkHistoryActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebAddBookmark;
import com.torrifen.browser.filemanager.FileManagerActivity;
import com.torrifen.browser.qrcode.CaptureActivity;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;

import lordera.torrifen.speed.R;

public class FragmentBottom1Incognito extends Fragment implements View.OnClickListener {
    /**
     * The host activity, taken again each time the view is created.
     */
    BrowserActivityIncognito mactivity;
    WebConfig mWebConfig;

    protected CustomFontTextView mHistory;
    protected CustomFontTextView mBookmarks;
    protected CustomFontTextView mDownloadManager;
    protected CustomFontTextView mqrcode;
    protected CustomFontTextView mShare;
    protected CustomFontTextView mBookmarkThis;
    protected CustomFontTextView maddtohomescreen;

    protected CustomFontTextView mIncognitoMode;



    /**
     * The stored activity is replaced in onViewCreated, so what is passed here matters only until
     * the view exists.
     */
    public static FragmentBottom1Incognito newInstance(BrowserActivityIncognito  activity) {
        FragmentBottom1Incognito myFragment = new FragmentBottom1Incognito();
        myFragment.mactivity = activity;
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom1_incognito, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BrowserActivityIncognito or this cast throws.
        mactivity = (BrowserActivityIncognito) getActivity();
        initViews(view);
        listeners();
    }

    private void initViews(View view){
        mWebConfig = WebConfig.getInstance();

        mHistory = (CustomFontTextView) view.findViewById(R.id.menu_item_his);
        mBookmarks = (CustomFontTextView) view.findViewById(R.id.menu_item_bookmark);
        mDownloadManager = (CustomFontTextView) view.findViewById(R.id.menu_item_download);
        mqrcode = (CustomFontTextView) view.findViewById(R.id.menu_item_qrcode);
        mShare = (CustomFontTextView) view.findViewById(R.id.menu_item_share);
        mBookmarkThis = (CustomFontTextView) view.findViewById(R.id.menu_item_bookmarkthis);
        maddtohomescreen = (CustomFontTextView) view.findViewById(R.id.menu_item_addtohomescreen);
        mIncognitoMode = (CustomFontTextView) view.findViewById(R.id.menu_item_incognitomode);
    }

    private void listeners(){
        mHistory.setOnClickListener(this);
        mBookmarks.setOnClickListener(this);
        mDownloadManager.setOnClickListener(this);
        mqrcode.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mBookmarkThis.setOnClickListener(this);
        maddtohomescreen.setOnClickListener(this);
        mIncognitoMode.setOnClickListener(this);
    }

    /**
     * Must run after initViews, because the views are null before it. Both branches set the same
     * icons except the sixth entry, which shows the clear-data icon only when neither night nor
     * trace mode is on.
     */
    void setNightMode(boolean nightMode,boolean tracemode){
        Resources res = getActivity().getResources();
        if(!nightMode && !tracemode){
            Drawable draw = res.getDrawable(R.mipmap.bottom_history_icon);
            int w = draw.getMinimumWidth();
            int h = draw.getMinimumHeight();
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
            // would be drawn at zero size.
            draw.setBounds(0, 0, w, h);
            mHistory.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_bookmarks);
            // Every icon is given the history icon's minimum size so that the row lines up.
            draw.setBounds(0, 0, w, h);
            mBookmarks.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_downloads);
            draw.setBounds(0, 0, w, h);
            mDownloadManager.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_qrcode);
            draw.setBounds(0, 0, w, h);
            mqrcode.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_share);
            draw.setBounds(0, 0, w, h);
            mShare.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_clear_data);
            draw.setBounds(0, 0, w, h);
            mBookmarkThis.setCompoundDrawables(null, draw, null, null);
        } else {
            Drawable draw = res.getDrawable(R.mipmap.bottom_history_icon);
            int w = draw.getMinimumWidth();
            int h = draw.getMinimumHeight();
            draw.setBounds(0, 0, w, h);
            mHistory.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_bookmarks);
            draw.setBounds(0, 0, w, h);
            mBookmarks.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_downloads);
            draw.setBounds(0, 0, w, h);
            mDownloadManager.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_qrcode);
            draw.setBounds(0, 0, w, h);
            mqrcode.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_share);
            draw.setBounds(0, 0, w, h);
            mShare.setCompoundDrawables(null, draw, null, null);

            draw = res.getDrawable(R.mipmap.bottom_bookmarksthis);
            draw.setBounds(0, 0, w, h);
            mBookmarkThis.setCompoundDrawables(null, draw, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The dispatch compares view references, so only the eight bound views match; any other
        // view falls through to just hiding the popup.
        if (v == mHistory){
            BookmarkHistoryActivity.startActivity(getActivity(), BookmarkHistoryActivity.PAGE_HISTORY);
        }else if (v == mBookmarks){
            BookmarkHistoryActivity.startActivity(getActivity(), BookmarkHistoryActivity.PAGE_BOOKMARK);
        }else if (v == mDownloadManager){
            FileManagerActivity.startActivity(getActivity());
        }else if (v == mqrcode){
            Intent intent = new Intent(mactivity, CaptureActivity.class);
            mactivity.startActivity(intent);
        }else if (v == mShare){
            // Share, bookmark and shortcut do nothing on the home page, because they read the web
            // view's loaded URL and title.
            if (!mactivity.isHomePage()){
                Util.sharePage(mactivity, getActivity().getResources().getString(R.string.sharechoosertitle),
                        mactivity.getWebView().getLoadedUrl());
            }
        }else if (v == mBookmarkThis){
            if (!mactivity.isHomePage()) {
                CustomWebView webView = mactivity.getWebView();
                // 书签功能的对话框
                DlgWebAddBookmark addBookmark = new DlgWebAddBookmark(getActivity(), mWebConfig.isNightMode(),
                        webView.getTitle(),
                        webView.getLoadedUrl(),
                        webView.getFavicon()
                );

                BottomView dlg = new BottomView(mactivity, R.style.BottomViewTheme_Defalut, addBookmark.getRootView());
                addBookmark.setBottomView(dlg);
                dlg.setAnimation(R.style.BottomToTopAnim);
                dlg.showBottomView(true);
            }
        }else if(v == maddtohomescreen){
            if (!mactivity.isHomePage()) {
                addToHomeScreen();
            }
        } else if(v == mIncognitoMode){
            // Leaving incognito clears trace mode before finishing this activity.
            mWebConfig.setTraceMode(false);
            mactivity.finish();
        }
        // Runs after every branch, including the one that finishes the activity.
        mactivity.HidePopupWindow();
    }

    private void addToHomeScreen() {
        String url = mactivity.getWebView().getLoadedUrl();
        String title = mactivity.getWebView().getTitle();
        // Uses the launcher icon resource from the com.selvevia R class as the shortcut icon.
        addUrlShortcut(mactivity, com.selvevia.R.mipmap.ic_launcher, title, url);
    }

    /**
     * Builds an intent that opens BrowserActivity with the URL as its data and wraps it in the
     * launcher's INSTALL_SHORTCUT broadcast. Setting "duplicate" to false asks the launcher not to
     * add a second shortcut with the same name. Any exception is swallowed, so a failure shows
     * nothing to the user.
     */
    private static void addUrlShortcut(Context context, int iconId, String title, String url) {
        try {
            Intent luncher = new Intent(Intent.ACTION_MAIN);
            luncher.setClassName(context, BrowserActivity.class.getName());
            luncher.setAction("com.hk.browser.intent.BrowserActivity");
            luncher.setData(Uri.parse(url));

            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            Intent.ShortcutIconResource res = Intent.ShortcutIconResource.fromContext(context, iconId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, luncher);
            context.sendBroadcast(shortcut);
        } catch (Exception ex) {
        }
    }

}
