/*
 * First page of the bottom menu, with eight text items. They open history, bookmarks, the download
 * manager or an incognito window, toggle night mode, share or bookmark the current page, or pin it
 * to the home screen. onViewCreated rebinds the host activity, then initViews finds every item and
 * listeners registers this fragment as their click handler, so those two must run in that order.
 * onClick chooses an action by comparing the clicked view with the fields and then always asks the
 * activity to hide the popup.
 */
package com.torrifen.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.browserincognito.BrowserActivityIncognito;

import lordera.torrifen.speed.R;

public class FragmentBottom1 extends Fragment implements View.OnClickListener {

    /**
     * The host activity, taken again each time the view is created.
     */
    BrowserActivity mactivity;
    /**
     * Menu items bound in initViews; onClick tells them apart by reference.
     */
    protected CustomFontTextView mHistory;
    protected CustomFontTextView mBookmarks;
    protected CustomFontTextView mDownloadManager;
    protected CustomFontTextView mNightMode;
    protected CustomFontTextView mShare;
    protected CustomFontTextView mBookmarkThis;
    protected CustomFontTextView maddtohomescreen;
    protected CustomFontTextView mIncognitoMode;
    /**
     * Shared WebConfig, read for the night-mode flag when toggling night mode and when
     * bookmarking.
     */
    WebConfig mWebConfig;

    /**
     * The activity is kept on this instance only; onViewCreated takes it again from the host, so a
     * fragment recreated by the system still has it.
     */
    public static FragmentBottom1 newInstance(BrowserActivity activity){
        FragmentBottom1 myFragment = new FragmentBottom1();
        myFragment.mactivity = activity;
        return  myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bottom1,container,false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This throws ClassCastException if the host is not a BrowserActivity.
        mactivity = (BrowserActivity) getActivity();
        initViews(view);
        listeners();
    }

    /**
     * Each id must exist in fragment_bottom1; a missing one leaves a null field, and listeners()
     * then throws NullPointerException.
     */
    private void initViews(View view){
        mWebConfig = WebConfig.getInstance();
        mHistory = (CustomFontTextView) view.findViewById(R.id.menu_item_his);

        mBookmarks = (CustomFontTextView) view.findViewById(R.id.menu_item_bookmark);

        mDownloadManager = (CustomFontTextView) view.findViewById(R.id.menu_item_download);

        mNightMode = (CustomFontTextView) view.findViewById(R.id.menu_item_nightmode);

        mShare = (CustomFontTextView) view.findViewById(R.id.menu_item_share);

        mBookmarkThis = (CustomFontTextView) view.findViewById(R.id.menu_item_bookmarkthis);

        maddtohomescreen = (CustomFontTextView) view.findViewById(R.id.menu_item_addtohomescreen);

        mIncognitoMode = (CustomFontTextView) view.findViewById(R.id.menu_item_incognitomode);
    }

    private void listeners(){

        mHistory.setOnClickListener(this);

        mBookmarks.setOnClickListener(this);

        mDownloadManager.setOnClickListener(this);

        mNightMode.setOnClickListener(this);

        mShare.setOnClickListener(this);

        mBookmarkThis.setOnClickListener(this);

        maddtohomescreen.setOnClickListener(this);

        mIncognitoMode.setOnClickListener(this);
    }

    /**
     * Gives each of the first six items a top icon with the history icon's minimum width and
     * height, so all icons share those bounds. setCompoundDrawables draws with the bounds already
     * set, which is why setBounds comes before each call. The add-to-home-screen and incognito
     * items are not touched. It calls getActivity(), so the fragment must be attached.
     */
    void setNightMode(boolean nightMode, boolean tracemode) {
        Resources res = getActivity().getResources();
        if (nightMode  || tracemode) {
            Drawable drawable = res.getDrawable(R.mipmap.bottom_history_icon);
            int width = drawable.getMinimumWidth();
            int height = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, width, height);
            mHistory.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_bookmarks);
            drawable.setBounds(0, 0, width, height);
            mBookmarks.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_downloads);
            drawable.setBounds(0, 0, width, height);
            mDownloadManager.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_night_mode);
            drawable.setBounds(0, 0, width, height);
            mNightMode.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_share);
            drawable.setBounds(0, 0, width, height);
            mShare.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_bookmarksthis);
            drawable.setBounds(0, 0, width, height);
            mBookmarkThis.setCompoundDrawables(null, drawable, null, null);

        } else {
            Drawable drawable = res.getDrawable(R.mipmap.bottom_history_icon);
            int width = drawable.getMinimumWidth();
            int height = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, width, height);
            mHistory.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_bookmarks);
            drawable.setBounds(0, 0, width, height);
            mBookmarks.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_downloads);
            drawable.setBounds(0, 0, width, height);
            mDownloadManager.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_night_mode);
            drawable.setBounds(0, 0, width, height);
            mNightMode.setCompoundDrawables(null, drawable, null, null);
            drawable = res.getDrawable(R.mipmap.bottom_share);
            drawable.setBounds(0, 0, width, height);
            mShare.setCompoundDrawables(null, drawable, null, null);
            // This is the only icon that differs between the branches: night or trace mode uses
            // bottom_bookmarksthis, and day mode uses bottom_clear_data.
            drawable = res.getDrawable(R.mipmap.bottom_clear_data);
            drawable.setBounds(0, 0, width, height);
            mBookmarkThis.setCompoundDrawables(null, drawable, null, null);

        }
    }

    /**
     * Only the first matching branch runs. HidePopupWindow at the end is reached on every click,
     * even when a branch does nothing on the home page.
     */
    @Override
    public void onClick(View v) {
        if (v == mHistory) {
            BookmarkHistoryActivity.startActivity(getActivity(),BookmarkHistoryActivity.PAGE_HISTORY);

        } else if (v == mBookmarks) {
            BookmarkHistoryActivity.startActivity(getActivity(),BookmarkHistoryActivity.PAGE_BOOKMARK);

        } else if (v == mDownloadManager) {
            FileManagerActivity.startActivity(getActivity());

        } else if (v == mNightMode) {
            // The Handler is built on the calling thread's looper, so the toggle runs there 200 ms
            // later, after HidePopupWindow below has returned.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // toggle night mode
                    boolean enabled = !mWebConfig.isNightMode();
                    // The new value negates the flag as read when the runnable runs, not at the
                    // moment of the tap.
                    mactivity.onNightModeChange(enabled);
                    // reload current page
                    mactivity.getWebView().reload();
                }
            }, 200);

        } else if (v == mShare) {
            // Share, bookmark-this and add-to-home-screen do nothing on the home page except close
            // the popup.
            if(!mactivity.isHomePage()){
                Util.sharePage(mactivity,
                        getActivity().getResources().getString(R.string.sharechoosertitle),
                        mactivity.getWebView().getLoadedUrl());
            }

        } else if (v == mBookmarkThis) {
            if(!mactivity.isHomePage()){
                CustomWebView webView = mactivity.getWebView();
                // Only isNightMode is passed; trace mode, which setNightMode also honours, is not.
                DlgWebAddBookmark addBookmark = new DlgWebAddBookmark(getActivity(),
                        mWebConfig.isNightMode(),webView.getTitle(),
                        webView.getLoadedUrl(), webView.getFavicon());
                // The bookmark dialog's root view is placed in a BottomView, which is linked back
                // to the dialog before it is animated and shown.
                BottomView dlg = new BottomView(mactivity,
                        R.style.BottomViewTheme_Defalut, addBookmark.getRootView());
                addBookmark.setBottomView(dlg);
                dlg.setAnimation(R.style.BottomToTopAnim);
                dlg.showBottomView(true);
            }
        } else if (v == maddtohomescreen) {
            if(!mactivity.isHomePage()){
                addToHomeScreen();
            }
        }else if(v ==mIncognitoMode){
            // overridePendingTransition has to follow startActivity for the fade to apply to this
            // transition.
            Intent intent = new Intent(getActivity(),BrowserActivityIncognito.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
        mactivity.HidePopupWindow();
    }


    /**
     * Pins the page now shown in the web view, using its loaded URL, its title and the launcher
     * icon from com.selvevia.R.
     */
    private void addToHomeScreen(){
        String url =  mactivity.getWebView().getLoadedUrl();
        String title = mactivity.getWebView().getTitle();
        addUrlShortcut(mactivity, com.selvevia.R.mipmap.ic_launcher, title, url);
    }
    /**
     * Builds an intent that reopens BrowserActivity with the URL as its data, wraps it in the
     * launcher's install-shortcut broadcast with duplicate set to false, and sends it. Any
     * exception, such as Uri.parse on a null URL, is swallowed, and no shortcut is requested.
     */
    private static void addUrlShortcut(Context context, int iconResId, String title, String url) {

        try{
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(context, BrowserActivity.class.getName());

            // This replaces the ACTION_MAIN given to the constructor, so the shortcut carries this
            // custom action.
            shortcutIntent.setAction("com.hk.browser.intent.BrowserActivity");

            shortcutIntent.setData(Uri.parse(url));


            // broadcast asking the launcher to install the shortcut
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // no duplicate shortcuts
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // fromContext resolves the icon id to a named resource in the context's package, so
            // the launcher can load it from this app.
            Intent.ShortcutIconResource iconResource =Intent.ShortcutIconResource.fromContext(context, iconResId);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            context.sendBroadcast(intent);
        }catch(Exception e){

        }
    }
}
