/*
 * Backs a draggable grid of desktop light apps: it loads the entries flagged isDeskTop = 1 through
 * DcbBroProviderWrapper, appends one synthetic "Add" item at the end, and draws each as a square
 * icon with a name. A tap on a normal cell sends the browser activity to the app's link, and a tap
 * on the last cell opens the add-app screen. The DragGridBaseAdapter methods run shake mode:
 * startShake takes the Add item out and shows jittering delete badges, reorderItems moves items
 * while dragging, setHideItem blanks one cell, and endShake puts Add back last and writes each
 * app's 1-based index to the provider.
 */
package com.torrifen.browser.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.torrifen.JWApp;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.lightapp.BrowserAddLightAppActivity;
import com.torrifen.browser.provider.DcbBroProviderWrapper;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.view.DragGridBaseAdapter;
import com.torrifen.browser.view.DragGridView;
import com.torrifen.market.entity.LightApp;
import com.torrifen.utils.DensityUtil;
import com.torrifen.utils.Trace;
import com.squareup.picasso.Picasso;

import lordera.torrifen.speed.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private final String logTag = "DragAdapter: ";

    private BrowserActivity mActivity;
    private List<LightApp> mDatas = null;
    private LayoutInflater mInflater;
    /**
     * -1 means no cell is hidden, since grid positions start at 0.
     */
    private int mHidePosition = -1;
    /**
     * Marks the synthetic Add item; getView compares ids against it to draw the add icon instead
     * of an app icon.
     */
    private final String addBtnId = "addBtn";
    private Context mContext;
    private int screenShortSide = 0;
    private int mImgWidth;
    private LightApp mAdditem;
    private boolean mIsShake = false;
    private boolean viewPagerScrolled = false;
    private DragGridView mDragGridView;

    public DragAdapter(Context context, Activity activity) {
        mContext = context;
        mActivity = (BrowserActivity) activity;
        mActivity.setDragAdapter(this);
        mInflater = LayoutInflater.from(context);
        initData();
        // The shorter screen side is used, so icons come out the same size in portrait and
        // landscape.
        if (DensityUtil.screenWidth(mContext) > DensityUtil.screenHeight(mContext)) {
            screenShortSide = DensityUtil.screenHeight(mContext);
        } else {
            screenShortSide = DensityUtil.screenWidth(mContext);
        }
        // Seven icons plus 100 dp of spacing fit across the short side; e.g. with a 1080 px side
        // and 100 dp converting to 300 px, (1080 - 300) / 7 = 111 px after integer division.
        mImgWidth = (screenShortSide - DensityUtil.dip2px(mContext, 100)) / 7;
    }

    public void setDragGridView(DragGridView mDragGridView) {
        this.mDragGridView = mDragGridView;
    }

    public boolean isViewPagerScrolled() {
        return viewPagerScrolled;
    }

    public void setViewPagerScrolled(boolean viewPagerScrolled) {
        this.viewPagerScrolled = viewPagerScrolled;
    }

    /**
     * The empty ArrayList is replaced at once by the provider result. The Add item is built only
     * here, and refeshData, startShake and endShake all reuse this same object.
     */
    public void initData() {
        mDatas = new ArrayList<LightApp>();
        String whereClause = "isDeskTop = 1";
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), whereClause);
        mAdditem = new LightApp();
        mAdditem.setId(addBtnId);
        mAdditem.setTitle("Add");
        mAdditem.setIcon("2130903269");
        mDatas.add(mAdditem);
    }

    /**
     * Replaces the list with a fresh provider query and appends the existing Add item to it again
     * before redrawing.
     */
    public void refeshData() {
        String whereClause = "isDeskTop = 1";
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), whereClause);
        mDatas.add(mAdditem);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the LightApp at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignored while shaking. The cell's position comes from its tag, and the last position counts
     * as Add: with 5 apps plus Add, getCount is 6, so tapping position 5 gives 5 + 1 == 6 and
     * opens the add screen.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!mIsShake) {
                int position = (Integer) view.getTag();
                if (position + 1 == getCount()) {
                    addBtnClick();
                } else {
                    mActivity.navigateToUrl(mDatas.get(position).getLink());
                }
            }
        }
    };

    /**
     * The badge is made unclickable first so repeated taps cannot start a second animation for the
     * same cell; the fade plays on the badge's parent cell, and only in-range positions are
     * handled.
     */
    View.OnClickListener mDelListener = new View.OnClickListener() {
        public void onClick(final View v) {
            try {
                v.setClickable(false);
                final int positon = (Integer) v.getTag();
                if (positon < mDatas.size()) {
                    final LightApp lapp = mDatas.get(positon);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            //remove from list
                            // The removal happens when the animation ends; the item taken at tap
                            // time is removed, wherever an earlier removal has moved it.
                            mDatas.remove(lapp);
                            // The grid is redrawn before the provider row is deleted; the delete
                            // call is told whether the app was added by the user (flag equal to
                            // 1).
                            DragAdapter.this.notifyDataSetChanged();
                            //update db
                            DcbBroProviderWrapper.deleteCommend(mContext.getContentResolver(), lapp.get_id(), lapp.getIsAddByUser() == 1 ? true : false);
                        }
                    });
                    ((View) v.getParent()).startAnimation(animation);
                }
            } catch (Exception e) {
                Trace.e(logTag, "DelListener", e);
            }
        }
    };

    /**
     * A fresh view is inflated on every call and convertView is never reused, which the suppressed
     * lint warnings refer to.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.website_lightapp_item, null);
        CircularImageView iv_lightapp_icon = (CircularImageView) view.findViewById(R.id.iv_lightapp_icon);
        CustomFontTextView tv_lightapp_name = (CustomFontTextView) view.findViewById(R.id.tv_lightapp_name);
        ImageView tv_lightapp_del = (ImageView) view.findViewById(R.id.tv_lightapp_del);
        iv_lightapp_icon.getLayoutParams().width = mImgWidth;
        iv_lightapp_icon.getLayoutParams().height = mImgWidth;

        LightApp lapp = mDatas.get(position);
        tv_lightapp_name.setText(lapp.getTitle());
        tv_lightapp_name.setTypeface(JWApp.getInstance().getDefaultFont());

        if (addBtnId.equals(lapp.getId())) {
            Drawable drawable = getAssetsDrawable(mContext, "lightapp/nav_icon_p.png");
            iv_lightapp_icon.setImageDrawable(drawable);
        } else {
            if (lapp.getIcon() != null) {
                if (lapp.getIcon().startsWith("lightapp/")) {
                    Drawable drawable = getAssetsDrawable(mContext, lapp.getIcon());
                    iv_lightapp_icon.setImageDrawable(drawable);
                } else if (lapp.getIcon().startsWith("http://")) {
                    Picasso.with(mContext)
                            .load(lapp.getIcon())
                            .placeholder(R.mipmap.lightapp_icon_default)
                            .into(iv_lightapp_icon);
                } else if (lapp.getIcon().startsWith("https://")) {
                    Picasso.with(mContext)
                            .load(lapp.getIcon())
                            .placeholder(R.mipmap.lightapp_icon_default)
                            .into(iv_lightapp_icon);
                } else {
                    iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
                }
            } else {
                iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
            }
        }

        // The hidden cell keeps its place in the grid but draws nothing.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }

        // While shaking, every cell except the hidden one shows a delete badge tagged with its
        // position and jitters with the rotate animation.
        if (mIsShake && position != mHidePosition) {
            tv_lightapp_del.setVisibility(View.VISIBLE);
            tv_lightapp_del.setTag(position);
            tv_lightapp_del.setOnClickListener(mDelListener);
            view.startAnimation(createFastRotateAnimation());
        }

        // The click listener and its position tag are attached only outside shake mode, so cells
        // built during shake mode get no tap handling.
        if (!mIsShake) {
            view.setTag(position);
            view.setOnClickListener(mClickListener);
        }

        return view;
    }

    /**
     * Rocks the view between -2 and +2 degrees about its centre, 60 ms each way, reversing forever
     * until cleared.
     */
    public static Animation createFastRotateAnimation() {
        Animation rotate = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(60);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotate;
    }

    /**
     * Decodes a bitmap from the app's assets through mContext; any failure returns null, which
     * leaves the ImageView without a drawable. The stream is closed in every case.
     */
    public Drawable getAssetsDrawable(Context context, String fileName) {
        InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            return new BitmapDrawable(mContext.getResources(), mBitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Moves one item by adjacent swaps: old 1, new 3 turns [A,B,C,D] into [A,C,B,D] then
     * [A,C,D,B], leaving B at 3. The final set writes the moved item again; an out-of-range index
     * throws, and the catch only redraws the grid.
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        try {
            LightApp temp = mDatas.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mDatas, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mDatas, i, i - 1);
                }
            }

            mDatas.set(newPosition, temp);
        } catch (Exception ex) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Redraws at once so the chosen cell turns invisible and the others show again.
     */
    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * Enters shake mode only if the Add item was in the list and got removed, so a second call
     * while already shaking does nothing; the activity is then told to start edit mode.
     */
    @Override
    public void startShake() {
        if (mDatas.remove(mAdditem)) {
            mIsShake = true;
            this.notifyDataSetChanged();
            mActivity.startEditMode();
        }
    }

    @Override
    public void endShake() {
        // Needs setDragGridView to have been called, or this throws on a null grid.
        mDragGridView.onStopDrag();
        // Removing before adding keeps exactly one Add item, always last, whether or not it was
        // present.
        mDatas.remove(mAdditem);
        mDatas.add(mAdditem);
        mIsShake = false;
        this.notifyDataSetChanged();
        //refresh db
        LightApp la;
        // Stops before the last element so Add is never written; each app's new index is its
        // position plus one, so the first app gets 1.
        for (int i = 0; i < mDatas.size() - 1; i++) {
            la = mDatas.get(i);
            DcbBroProviderWrapper.updateSiteIndex(mContext.getContentResolver(), la.get_id(), i + 1);
        }
    }

    @Override
    public int getAdapterCount() {
        return getCount();
    }

    @Override
    public boolean isShake() {
        return mIsShake;
    }

    /**
     * Opens the add-app activity from the browser activity; the grid is refreshed only when
     * refeshData is called.
     */
    @Override
    public void addBtnClick() {
        BrowserAddLightAppActivity.startActivity(mActivity);
    }
}
