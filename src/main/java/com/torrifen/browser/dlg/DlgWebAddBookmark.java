/*
 * Builds the view for an add-bookmark panel whose title and address fields start with the values
 * the caller passed and whose colours follow the night flag. The constructor inflates the layout,
 * stores the values, then wires views and clicks in that order. A single click listener serves
 * both buttons. Add saves the edited title and address with the favicon to the database, and
 * either button then closes the host BottomView if the caller has supplied one through
 * setBottomView.
 */
package com.torrifen.browser.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.BookmarkItem;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class DlgWebAddBookmark {
    protected Context mContext;

    protected View mRootView;
    protected boolean mNight;
    protected BottomView mBottomView;

    protected CustomFontTextView mBtnAdd;
    protected CustomFontTextView mBtnCancel;
    protected EditText mInputTitle;
    protected EditText mInputUrl;
    protected String mTitle;
    protected String mUrl;
    private Bitmap mfavicon;
    /**
     * Opened in initViews, so it exists before any click can reach insertBookmark.
     */
    private DatabaseHandler DB;

    public DlgWebAddBookmark(Context context, boolean isNight, String title, String url, Bitmap icon) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_add_bookmark, null);
        mNight = isNight;
        mTitle = title;
        mUrl = url;
        mfavicon = icon;
        // Order matters: initViews needs the inflated root and the stored title and url, and
        // initEvents needs the buttons that initViews looks up.
        initViews();
        initEvents();
    }

    public void initViews() {
        DB = new DatabaseHandler(mContext);
        mInputTitle = (EditText) mRootView.findViewById(R.id.edit_title);
        mInputUrl = (EditText) mRootView.findViewById(R.id.edit_url);
        mBtnAdd = (CustomFontTextView) mRootView.findViewById(R.id.btn_yes);
        mBtnCancel = (CustomFontTextView) mRootView.findViewById(R.id.btn_no);
        mInputTitle.setText(mTitle);
        mInputUrl.setText(mUrl);

        // Night mode swaps the panel and both input backgrounds for their night drawables; the
        // choice is made once, when the dialog is built.
        if (mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
            mInputTitle.setBackgroundResource(R.drawable.bg_popdlg_edittext);
            mInputUrl.setBackgroundResource(R.drawable.bg_popdlg_edittext);
        }
    }

    public void initEvents() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mBtnAdd) {
                    // The text currently in the fields is saved, not the title and url passed in,
                    // so the user's edits are kept; the favicon is always the one given to the
                    // constructor.
                    String title = mInputTitle.getEditableText().toString();
                    String url = mInputUrl.getEditableText().toString();
                    DB.insertBookmark(new BookmarkItem(title, url, mfavicon));

                }
                // This runs for both Add and Cancel. If setBottomView was never called, nothing
                // closes the panel.
                if (mBottomView != null) {
                    mBottomView.dismissBottomView();
                }
            }
        };
        mBtnAdd.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView view) {
        mBottomView = view;
    }


}
