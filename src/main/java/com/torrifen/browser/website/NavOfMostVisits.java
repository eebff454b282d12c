/*
 * Shows up to six most-visited history entries in fixed slots, plus a clear icon that opens a
 * confirmation dialog. Data is fetched through LoadDataTask both at construction and whenever the
 * view becomes visible, and onPostExecute then fills the six slots through initData and setData.
 * Each filled slot is tagged with its HistoryItem, which mClickListener reads to navigate the
 * hosting BrowserActivity. One onClick handles the clear icon and both dialog buttons by view id.
 * setActivity must be called before any slot or the clear icon is tapped, because both navigation
 * and the dialog use mActivity.
 */
package com.torrifen.browser.website;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalritec.pojo.HistoryItem;
import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.List;

public class NavOfMostVisits extends FrameLayout implements View.OnClickListener{
   protected Context mContext;
   protected LayoutInflater mInflater;
   protected List<HistoryItem> mDatas;
   private ImageView mIvDelHistor;
   /**
    * Number of loaded items, used by setData to decide which empty slot stays as a spacer.
    */
   private int mDataSize = 0;
   private Dialog mDialog;
   protected  ImageLoader mImageLoader;
   private BrowserActivity mActivity;
   private int mIconWidth;
   private int mIconHeight;
   private LoadDataTask mLoadDataTask;

   private LinearLayout mostvisits0;
   private LinearLayout mostvisits1;
   private LinearLayout mostvisits2;
   private LinearLayout mostvisits3;
   private LinearLayout mostvisits4;
   private LinearLayout mostvisits5;

   private ArrayList<LinearLayout> mWebSiteItems;

    public NavOfMostVisits(Context context,  AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept so it can be cast to JWApp for the shared image loader.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.website_nav_mostvisits, this, true);
        mImageLoader = ((JWApp) mContext).getImageLoader();

        // getDimension returns pixels, and the cast truncates any fraction.
        mIconWidth = (int) mContext.getResources().getDimension(R.dimen.website_icon_width);
        mIconHeight = (int) mContext.getResources().getDimension(R.dimen.website_icon_height);

        initView();
        initEvents();
        // Loading starts at construction and again on each change to VISIBLE.
        loadData();

        Util.setAppFont(this, JWApp.getInstance().getDefaultFont());
    }

    public void setActivity(Activity activity){
        mActivity = (BrowserActivity)activity;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            loadData();
        }
    }

    private void initView() {
        mIvDelHistor = (ImageView) findViewById(R.id.iv_delhistor);

        mostvisits0 = (LinearLayout)findViewById(R.id.mostvisits0);
        mostvisits1 = (LinearLayout)findViewById(R.id.mostvisits1);
        mostvisits2 = (LinearLayout)findViewById(R.id.mostvisits2);
        mostvisits3 = (LinearLayout)findViewById(R.id.mostvisits3);
        mostvisits4 = (LinearLayout)findViewById(R.id.mostvisits4);
        mostvisits5 = (LinearLayout)findViewById(R.id.mostvisits5);

        mWebSiteItems = new ArrayList<LinearLayout>();
        mWebSiteItems.add(mostvisits0);
        mWebSiteItems.add(mostvisits1);
        mWebSiteItems.add(mostvisits2);
        mWebSiteItems.add(mostvisits3);
        mWebSiteItems.add(mostvisits4);
        mWebSiteItems.add(mostvisits5);
        boolean isNight = WebConfig.getInstance().isNightMode();
        // Must run after mWebSiteItems is filled, because setNightMode iterates over that list.
        setNightMode(isNight);
    }

    private void initEvents() {
        mIvDelHistor.setOnClickListener(this);
    }

    OnClickListener mClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                HistoryItem item = (HistoryItem)view.getTag();
                mActivity.navigateToUrl(item.getUrl());

            }
       };

    /**
     * The dialog is built lazily on first use and reused afterwards, so its listeners are attached
     * only once; it needs mActivity because a Dialog requires an activity context.
     */
    private void showDialog() {
        if(mDialog==null){
            mDialog = new Dialog(mActivity, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_double_btn);
            CustomFontTextView tvTitle = (CustomFontTextView)mDialog.findViewById(R.id.dialog_doublebtn_alert_content);
            tvTitle.setText(mContext.getResources().getString(R.string.clear_all_most_visit_content));

            mDialog.findViewById(R.id.btn_no).setOnClickListener(this);
            mDialog.findViewById(R.id.btn_yes).setOnClickListener(this);
        }
        mDialog.show();
    }

    public void setNightMode(boolean nightMode) {

        int size = mWebSiteItems.size();
        if (nightMode) {
            for (int i=0;i<size;i++) {
                mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector_night);
            }
            mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear_dark);
        } else {
            for (int i=0;i<size;i++) {
                mWebSiteItems.get(i).setBackgroundResource(R.drawable.weblist_press_selector);
            }
            mIvDelHistor.setImageResource(R.mipmap.kui_home_most_visit_clear);
        }
    }

    public void loadData() {
        // Cancelling the previous task keeps a slower, older load from overwriting a newer one,
        // since a cancelled AsyncTask does not reach onPostExecute.
        if(mLoadDataTask!=null)
            mLoadDataTask.cancel(true);
        mLoadDataTask = new LoadDataTask();
        mLoadDataTask.execute();
    }
    class  LoadDataTask extends AsyncTask<Void,Integer,List<HistoryItem> >{

        @Override
        protected List<HistoryItem> doInBackground(Void... params) {
            // Returning null means onPostExecute keeps the previous mDatas and simply redraws the
            // slots.
            return null;

        }

        @Override
        protected void onPostExecute(List<HistoryItem> result) {
            super.onPostExecute(result);
            if(result!=null)
                mDatas = result;
            initData();
            // Cleared so the next loadData does not try to cancel a task that has already
            // finished.
            mLoadDataTask = null;
        }
    }

    private void initData() {
        mDataSize = mDatas==null?0:mDatas.size();
        // Only the first six items are shown; for a list of two, slots 0 and 1 get data and slots
        // 2 to 5 receive null.
        for (int i=0;i<6;i++) {
            HistoryItem data = null;
            if(mDatas!=null&&i<mDatas.size())
                data = mDatas.get(i);
            switch (i) {
                case 0:
                    setData(mostvisits0,data,i);
                    break;
                case 1:
                    setData(mostvisits1,data,i);
                    break;
                case 2:
                    setData(mostvisits2,data,i);
                    break;
                case 3:
                    setData(mostvisits3,data,i);
                    break;
                case 4:
                    setData(mostvisits4,data,i);
                    break;
                case 5:
                    setData(mostvisits5,data,i);
                    break;
                default:
                    break;
            }
        }


    }

    private void setData(LinearLayout layout, HistoryItem wdata,int position) {
        if(wdata==null){
            // With an odd item count, the first empty slot stays invisible to keep the grid aligned
            if(mDataSize==1||mDataSize==3||mDataSize==5)
                if(position==mDataSize){
                    // For example, with 3 items, slot 3 becomes INVISIBLE and still takes space,
                    // while slots 4 and 5 are GONE.
                    layout.setVisibility(View.INVISIBLE);
                }
                else{
                    layout.setVisibility(View.GONE);
                }
            else{
                layout.setVisibility(View.GONE);
            }

        }else {

            try {
                Bitmap bitmap = wdata.getFavicon();
                Drawable drawable;
                // A favicon is scaled to the configured icon size, while the default icon keeps
                // its intrinsic size.
                if (bitmap != null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setBounds(0, 0, mIconWidth, mIconHeight);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.movisit_default);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                ((ImageView) layout.getChildAt(0)).setImageDrawable(drawable);
                ((CustomFontTextView) layout.getChildAt(1)).setText(TextUtils.isEmpty(wdata.getTitle()) ? wdata.getUrl() : wdata.getTitle());
                // The tag is what mClickListener reads on tap, so it is set before the listener is
                // attached.
                layout.setTag(wdata);
                layout.setOnClickListener(mClickListener);
                layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog buttons and the clear icon all use this listener, so the handler dispatches
        // on the view id.
        switch (view.getId()) {
            case R.id.btn_no:
                mDialog.dismiss();
                break;

            case R.id.btn_yes:
                deleteHistory();
                break;
            case R.id.iv_delhistor:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void deleteHistory() {
    }
}
