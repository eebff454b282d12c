/*
 * Supplies the icon grid of desktop sites to a drag-enabled grid view. It is backed by a list read
 * from the content provider with a trailing "Add" entry appended. getView builds each cell and
 * picks its icon from assets, a remote URL or a default, while reorderItems and setHideItem serve
 * the grid as an item is dragged. startShake enters edit mode by removing the Add entry, so cells
 * wobble and show delete buttons. endShake puts the entry back at the end and writes each site's
 * position to the provider, and the delete listener removes a site once its animation ends.
 */
package com.torrifen.browserincognito;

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

import com.torrifen.JWApp;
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

public class DragAdapterIncognito extends BaseAdapter implements DragGridBaseAdapter {
    private final String logTag = "DragAdapter: ";

    /**
     * Outside edit mode the last element is mAdditem, and the click listener relies on that to
     * recognise the Add cell by position.
     */
    private List<LightApp> mDatas = null;

    private Context mContext;
    private BrowserActivityIncognito mActivity;

    private LayoutInflater mInflater;

    /**
     * A value of -1 hides nothing; any other value makes getView draw that index invisible and
     * skip its delete button and wobble.
     */
    private int mHidePosition = -1;

    private final String addBtnId = "addBtn";

    private int screenShortSide = 0;
    /**
     * Side length in pixels of each square icon, computed once in the constructor from the
     * screen's shorter side.
     */
    private int mImgWidth;

    /**
     * True only between a successful startShake and the next endShake; it switches cells between
     * click-to-open and delete-with-wobble.
     */
    private boolean mIsShake = false;
    private DragGridView mDragGridView;

    public void setDragGridView(DragGridView mDragGridView) {
        this.mDragGridView = mDragGridView;
    }

    private boolean viewPagerScrolled = false;

    public boolean isViewPagerScrolled() {
        return viewPagerScrolled;
    }

    public void setViewPagerScrolled(boolean viewPagerScrolled) {
        this.viewPagerScrolled = viewPagerScrolled;
    }

    /**
     * The activity must be a BrowserActivityIncognito or the cast throws; the adapter also
     * registers itself with that activity before loading data.
     */
    public DragAdapterIncognito(Context context, Activity activity) {
        super();
        this.mContext = context;
        this.mActivity = (BrowserActivityIncognito) activity;
        mActivity.setDragAdapter(this);
        this.mInflater = LayoutInflater.from(context);
        initData();

        if (DensityUtil.screenWidth(mContext) > DensityUtil.screenHeight(mContext)) {
            screenShortSide = DensityUtil.screenHeight(mContext);
        } else {
            screenShortSide = DensityUtil.screenWidth(mContext);
        }
        // Seven icons fit across the short side after a 100 dp margin; for example, with a short
        // side of 1080 px and dip2px returning 300, (1080 - 300) / 7 gives 111 px.
        mImgWidth = (screenShortSide - DensityUtil.dip2px(mContext, 100)) / 7;
    }

    private LightApp mAdditem;

    /**
     * mAdditem is created only here, so this must run before refeshData, startShake or endShake
     * use it.
     */
    public void initData() {
        mDatas = new ArrayList<LightApp>();
        String where = "isDeskTop = 1";
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), where);

        mAdditem = new LightApp();
        mAdditem.setId(addBtnId);
        mAdditem.setTitle("Add");
        mAdditem.setIcon("2130903269");
        mDatas.add(mAdditem);
    }

    public void refeshData() {
        String where = "isDeskTop = 1";
        mDatas = DcbBroProviderWrapper.getCommendList(mContext.getContentResolver(), where);
        // The same mAdditem instance is reused so that remove(mAdditem) in startShake and endShake
        // can find it.
        mDatas.add(mAdditem);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Returns the position itself rather than the LightApp at that index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so visibility, tags and
        // animations from an earlier cell never carry over.
        convertView = mInflater.inflate(R.layout.website_lightapp_item, null);
        ImageView iv_lightapp_icon = (ImageView) convertView.findViewById(R.id.iv_lightapp_icon);
        CustomFontTextView tv_lightapp_name = (CustomFontTextView) convertView.findViewById(R.id.tv_lightapp_name);
        ImageView tv_lightapp_del = (ImageView) convertView.findViewById(R.id.tv_lightapp_del);


        iv_lightapp_icon.getLayoutParams().width = mImgWidth;
        iv_lightapp_icon.getLayoutParams().height = mImgWidth;

        LightApp lapp = mDatas.get(position);
        tv_lightapp_name.setText(lapp.getTitle());
        tv_lightapp_name.setTypeface(JWApp.getInstance().getDefaultFont());

        // The Add entry is recognised by its id rather than its position, so it shows its asset
        // icon wherever it sits.
        if (addBtnId.equals(lapp.getId())) {
            Drawable da = getAssetsDrawable(mContext, "lightapp/nav_icon_p.png");
            iv_lightapp_icon.setImageDrawable(da);
        } else {
            if (lapp.getIcon() != null) {
                // Icon values starting with "lightapp/" are asset paths and http or https values
                // are loaded by Picasso with a placeholder; any other value, or null, gets the
                // default icon.
                if (lapp.getIcon().startsWith("lightapp/")) {
                    Drawable da = getAssetsDrawable(mContext, lapp.getIcon());
                    iv_lightapp_icon.setImageDrawable(da);
                } else if (lapp.getIcon().startsWith("http://")) {
                    Picasso.with(mContext).load(lapp.getIcon()).placeholder(R.mipmap.lightapp_icon_default).into(iv_lightapp_icon);
                } else if (lapp.getIcon().startsWith("https://")) {
                    Picasso.with(mContext).load(lapp.getIcon()).placeholder(R.mipmap.lightapp_icon_default).into(iv_lightapp_icon);
                } else {
                    iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
                }
            } else {
                iv_lightapp_icon.setImageResource(R.mipmap.lightapp_icon_default);
            }
        }

        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        }
        // The click listener is attached only outside edit mode, so during shaking only the delete
        // button reacts to taps.
        if (mIsShake && position != mHidePosition) {
            tv_lightapp_del.setVisibility(View.VISIBLE);
            tv_lightapp_del.setTag(position);
            tv_lightapp_del.setOnClickListener(mDelListener);
            convertView.startAnimation(createFastRotateAnimation());
        }
        if (!mIsShake) {
            convertView.setTag(position);
            convertView.setOnClickListener(mClickListener);
        }
        return convertView;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsShake) {
                return;
            }
            int position = (Integer) v.getTag();
            // The last position is taken as the Add button; for example, with 5 items a tap on
            // position 4 opens the add screen instead of navigating.
            if ((position + 1) == getCount()) {
                addBtnClick();
                return;
            }
            mActivity.navigateToUrl(mDatas.get(position).getLink());
        }

    };

    public void addBtnClick() {
        BrowserAddLightAppActivity.startActivity(mActivity);
    }

    View.OnClickListener mDelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Disabling the button first stops repeated taps on the same cell from starting a
                // second removal.
                v.setClickable(false);
                final int positon = (Integer) v.getTag();
                // The position was tagged when the cell was drawn and the list may have shrunk
                // since then, so out-of-range tags are ignored.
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

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The site is taken at the tap and removed by identity, since another
                            // removal that ends first shifts the list and the drawn index with it.
                            mDatas.remove(lapp);
                            // The grid is redrawn before the provider row is deleted, so the cell
                            // vanishes even if the delete call throws inside the listener.
                            notifyDataSetChanged();
                            // write to DB
                            DcbBroProviderWrapper.deleteCommend(mContext.getContentResolver(), lapp.get_id(), lapp.getIsAddByUser() == 1);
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
     * Rocks a view between -2 and +2 degrees around its centre, 60 ms in each direction and
     * reversing forever, which gives a 120 ms full swing.
     */
    public static Animation createFastRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(60);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimation;
    }

    /**
     * Reads through mContext rather than the context argument; a missing asset or a decode failure
     * is swallowed and yields null, which leaves the ImageView empty.
     */
    public Drawable getAssetsDrawable(Context context, String name) {
        InputStream is = null;
        Bitmap mBitmap = null;
        Drawable mDrawable = null;
        try {
            is = mContext.getAssets().open(name);
            mBitmap = BitmapFactory.decodeStream(is);
            mDrawable = new BitmapDrawable(mContext.getResources(), mBitmap);
        } catch (Exception e) {
        } finally {
            try {
                if (is != null)
                    is.close();

            } catch (IOException e) {

            }
        }
        return mDrawable;
    }

    /**
     * Moves the item by adjacent swaps; for example, with [A,B,C,D], old 1 and new 3 give swaps
     * (1,2) and (2,3), which produce [A,C,D,B]. An out-of-range index throws, and the catch only
     * redraws the grid. A successful move does not notify the grid.
     */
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
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Redraws so the newly hidden index, or none for -1, takes effect.
        notifyDataSetChanged();
    }

    public void startShake() {
        // Edit mode starts only if the Add entry was present, so a second call while already
        // shaking does nothing.
        if (mDatas.remove(mAdditem)) {
            mIsShake = true;
            notifyDataSetChanged();
            mActivity.startEditMode();
        }
    }

    public void endShake() {
        // Any drag in progress is stopped before the list changes under it.
        mDragGridView.onStopDrag();
        // Removing and then adding places the Add entry at the end whether or not it was present.
        mDatas.remove(mAdditem);
        mDatas.add(mAdditem);
        mIsShake = false;
        notifyDataSetChanged();

        // The loop skips the last element, the Add entry, and stores 1-based positions: the site
        // at list index 0 is saved as 1.
        for (int i = 0;i<mDatas.size()-1;i++) {
            LightApp la = mDatas.get(i);
            DcbBroProviderWrapper.updateSiteIndex(mContext.getContentResolver(), la.get_id(), i+1);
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
}
