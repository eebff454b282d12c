/*
 * Builds the incognito tab switcher panel: a header with a normal-mode and an incognito-mode
 * segment, above a horizontal carousel of open tabs where each card shows a title, a URL and a
 * screenshot. The constructor runs initViews, initEvents and updateView in that order, because the
 * listeners and the starting weights need the views to be looked up first. The inner adapter reads
 * tab contents from the activity's web view controller and takes screenshots from the list this
 * class shares with it, matching the two by index. Tapping a card or the new-tab label, or closing
 * the first card, dismisses the BottomView given through setBottomView.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalritec.DatabaseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torrifen.ViewWeightAnimationWrapper;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.AnimateUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMultipleWindowIncognito {

    protected BrowserActivityIncognito mActivity;
    /**
     * The inflated panel; the host gets it through getRootView and attaches it, since it is
     * inflated here without a parent.
     */
    protected View mRootView;
    protected boolean mNight;
    /**
     * The container that shows this panel. It is set after construction, and the card tap and
     * first-card close handlers call it without a null check, so setBottomView must run before the
     * user can touch a card.
     */
    protected BottomView mBottomView;

    WebConfig mWebConfig;
    RelativeLayout rlMain;
    LinearLayout llNormalMode;
    LinearLayout llincognitoMode;
    LinearLayout llContainerNormal;
    CustomFontTextView tvNormalMode;
    CustomFontTextView tvIncognitoMode;
    CustomFontTextView tvTittle;
    CustomFontTextView tvNewTab;
    NewTabMultipleAdapter mAdapter;

    View viewNormalMode;
    View viewIncognitoMode;
    DiscreteScrollView discreteScrollView;

    /**
     * Screenshots in the same order as the tabs. The same list object is passed to the adapter, so
     * a removal here is also seen in the adapter's list.
     */
    ArrayList<Bitmap> listscreenshot;

    public WebMultipleWindowIncognito(BrowserActivityIncognito activity, ArrayList<Bitmap> listBitmap) {
        mActivity = activity;
        listscreenshot = listBitmap;
        mWebConfig = WebConfig.getInstance();

        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.web_multiple_window_incognito, null);

        mNight = WebConfig.getInstance().isNightMode();
        initViews();
        initEvents();
        updateView();
    }

    public void initViews() {
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.relativelayout_main);
        llNormalMode = (LinearLayout) mRootView.findViewById(R.id.linearlayout_normalmode);
        tvNormalMode = (CustomFontTextView) mRootView.findViewById(R.id.TextView_normal);
        viewNormalMode = mRootView.findViewById(R.id.view_normalmode);

        llincognitoMode = (LinearLayout) mRootView.findViewById(R.id.linearlayout_incognitomode);
        tvIncognitoMode = (CustomFontTextView) mRootView.findViewById(R.id.TextView_incognito);
        viewIncognitoMode = mRootView.findViewById(R.id.view_incognitomode);

        tvTittle = (CustomFontTextView) mRootView.findViewById(R.id.TextView_tittlemulti);
        tvNewTab = (CustomFontTextView) mRootView.findViewById(R.id.TextView_newtab);
        discreteScrollView = (DiscreteScrollView) mRootView.findViewById(R.id.picker);
        llContainerNormal = (LinearLayout) mRootView.findViewById(R.id.linearlayout_normalcontainer);
        // The adapter's constructor keeps only the context and the activity, so it shows nothing
        // until setDatas supplies the tabs and screenshots on the next line.
        mAdapter = new NewTabMultipleAdapter(mActivity, mActivity.getWebHomeContent(), listscreenshot);
        // setDatas ignores a null or empty tab list, which leaves the item count at 0.
        mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent(),listscreenshot);
        discreteScrollView.setAdapter(mAdapter);
        // Cards away from the centre shrink, down to 80% of their full size.
        discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // Centres the carousel on the tab now on screen. Its index is looked up in the same list
        // the adapter was given, so carousel positions and tab indexes match.
        int scrollToPosition = mActivity.getWebViewController().getAllWebViewContent().indexOf(mActivity.getWebViewController().getCurrentWebViewContent());
        discreteScrollView.scrollToPosition(scrollToPosition);
        // Runs each time a different card settles in the centre, and keeps the header title in
        // step with that tab.
        discreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // getDatas returns null when the adapter list is empty, so this lookup assumes at
                // least one tab exists.
                // An empty or null title is shown as "Home". A blank tab never shows an empty header.
                if (TextUtils.isEmpty(mAdapter.getDatas().get(adapterPosition).getWebView().getTitle())) {
                    tvTittle.setText("Home");
                } else {
                    tvTittle.setText(mAdapter.getDatas().get(adapterPosition).getWebView().getTitle());
                }

            }
        });
    }

    /**
     * Wires up three click handlers: switch to normal mode, select incognito mode, and open a new
     * tab.
     */
    public void initEvents() {
        View.OnClickListener listenerNormalMode = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears trace mode in the shared WebConfig before BrowserActivity starts, so the
                // normal browser opens with the flag already false.
                mWebConfig.setTraceMode(false);
                Intent intent = new Intent(mActivity,
                        BrowserActivity.class);
                mActivity.startActivity(intent);
                // The new screen slides in from the left while this one slides out to the right.
                mActivity.overridePendingTransition(R.anim.comm_slide_in_from_left,
                        R.anim.comm_slide_out_to_right);

            }
        };


        View.OnClickListener listenerIncognitoMode = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Animates the incognito segment's weight from its current value to 3 while the
                // normal segment goes to 1, over 300 ms each. This restores the 3:1 split that
                // updateView sets. If the split is already 3:1, both animators run from 3 to 3 and
                // from 1 to 1, so nothing visibly changes.
                ViewWeightAnimationWrapper wrapper = new ViewWeightAnimationWrapper(llincognitoMode);
                ObjectAnimator anim = ObjectAnimator.ofFloat(wrapper,
                        "weight", wrapper.getWeight(), 3);
                anim.setDuration(300);
                anim.start();


                ViewWeightAnimationWrapper normal = new ViewWeightAnimationWrapper(llNormalMode);
                ObjectAnimator animNormal = ObjectAnimator.ofFloat(normal,
                        "weight", normal.getWeight(), 1);
                animNormal.setDuration(300);
                animNormal.start();
                rlMain.setBackgroundResource(R.color.purple_multiwindow);
                tvNormalMode.setText("Normal Mode");
                tvIncognitoMode.setText("Incognito Mode");
                tvNewTab.setVisibility(View.VISIBLE);
                AnimateUtils.slideToTop(discreteScrollView);
                AnimateUtils.slideBottom(llContainerNormal);
                // The listener is added after start() but before the animation can end. The
                // underline colours swap only when the resize finishes, so the indicator moves
                // once the segments have their new widths.
                animNormal.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        viewNormalMode.setBackgroundResource(R.color.gray);
                        viewIncognitoMode.setBackgroundResource(R.drawable.white);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        };

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The adapter reloads the controller's tab list only when onNavNewWindow returns
                // true. The panel is dismissed in both cases, provided a BottomView has been set.
                if (mActivity.onNavNewWindow()) {
                    mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent(),listscreenshot);
                }
                if (mBottomView != null) {
                    mBottomView.dismissBottomView();
                }
            }
        };

        llNormalMode.setOnClickListener(listenerNormalMode);
        llincognitoMode.setOnClickListener(listenerIncognitoMode);
        tvNewTab.setOnClickListener(listener);
    }

    /**
     * Sets the starting state with incognito selected. Both segments get width 0 with weights 1
     * and 3, so the LinearLayout splits the row by weight alone: in a 400 px row the normal
     * segment gets 100 px and the incognito segment 300 px.
     */
    private void updateView() {
        tvNormalMode.setText("Normal Mode");
        tvIncognitoMode.setText("Incognito Mode");
        rlMain.setBackgroundResource(R.color.purple_multiwindow);
        viewNormalMode.setBackgroundResource(R.color.gray);
        viewIncognitoMode.setBackgroundResource(R.drawable.white);
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        llNormalMode.setLayoutParams(mParam);
        llNormalMode.requestLayout();

        LinearLayout.LayoutParams mParamIncog = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
        llincognitoMode.setLayoutParams(mParamIncog);
        llincognitoMode.requestLayout();
    }

    /**
     * Puts the header into normal-mode style: it clears the incognito label and the title and
     * hides the new-tab label. It then reads the stored normal-mode data from DatabaseHandler as a
     * JSON string. optJSONArray gives null for a missing key. If the JSON cannot be parsed, the
     * error is printed and both arrays stay null; the arrays are only written to stdout.
     */
    private void updateNormalModeData() {
        AnimateUtils.slideToTop(llContainerNormal);
        AnimateUtils.slideBottom(discreteScrollView);
        rlMain.setBackgroundResource(R.drawable.grad_grey_multiwindow);
        tvNormalMode.setText("Normal Mode");
        tvIncognitoMode.setText("");
        tvTittle.setText("");
        tvNewTab.setVisibility(View.GONE);

        DatabaseHandler db = new DatabaseHandler(mActivity);
        String stringreadfromsqlite = db.get_WebviewDataNormalMode();
        JSONObject json = null;
        JSONArray screenshots = null;
        JSONArray itemswebviewcontent = null;
        try {

            json = new JSONObject(stringreadfromsqlite);
            screenshots = json.optJSONArray("screenshot");
            itemswebviewcontent = json.optJSONArray("webviewcontent");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("oooooooooooooooooooooooooooooooooooooooov JSONArray  " + screenshots);
        System.out.println("oooooooooooooooooooooooooooooooooooooooov itemswebviewcontent  " + itemswebviewcontent);
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView view) {
        mBottomView = view;
    }

    /**
     * Keeps the views of one tab card from newtab_activity_custom, so binding does not repeat the
     * findViewById lookups.
     */
    public class NewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlMain;
        FrameLayout frameLayout;
        CustomFontTextView title;
        CustomFontTextView url;
        ImageView closeWindow;
        ImageView ivScreenshot;

        public NewViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.relativelayout_multiwindowmain);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.webview_container);
            title = (CustomFontTextView) itemView.findViewById(R.id.tv_title);
            url = (CustomFontTextView) itemView.findViewById(R.id.tv_url);
            closeWindow = (ImageView) itemView.findViewById(R.id.iv_closewindow);
            ivScreenshot = (ImageView) itemView.findViewById(R.id.imageviewscreenshot);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
        }
    }

    /**
     * Feeds tab cards to the carousel. mDatas holds the list object passed to setDatas, not a
     * copy, and card positions index both that list and the screenshot list.
     */
    public class NewTabMultipleAdapter extends RecyclerView.Adapter<NewViewHolder> {


        protected ArrayList<WebViewContentIncognito> mDatas;
        protected Context mContext;
        BrowserActivityIncognito mActivity;
        ArrayList<Bitmap> adapterlistscreenshot;

        public NewTabMultipleAdapter(BrowserActivityIncognito activity, WebHomeContentIncognito webHomeContent, ArrayList<Bitmap> listBitmap) {
            mContext = activity.getApplicationContext();
            mActivity = activity;
        }

        /**
         * Null or empty input is ignored and the previous lists are kept. Once the adapter has
         * data, this method cannot make it empty again.
         */
        public void setDatas(ArrayList<WebViewContentIncognito> datas, ArrayList<Bitmap> listBitmap) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            this.mDatas = datas;
            this.adapterlistscreenshot = listBitmap;
            notifyDataSetChanged();
        }

        public ArrayList<WebViewContentIncognito> getDatas() {
            if (mDatas == null || mDatas.isEmpty()) {
                return null;
            }
            return mDatas;
        }

        @Override
        public NewViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    newtab_activity_custom, parent, false);
            return new NewViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(NewViewHolder holder, final int position) {
            // Binds one card. The close button and the card root are both tagged with the tab
            // under R.string.MultipleWebView, so their click handlers get the tab from the view
            // rather than from a position.
            WebViewContentIncognito content = mDatas.get(position);
            if (content != null) {
                holder.closeWindow.setTag(R.string.MultipleWebView, content);
                holder.rlMain.setTag(R.string.MultipleWebView, content);
                String title = content.getWebView().getTitle();
                String url = content.getWebView().getLoadedUrl();

                // A null or empty title falls back to the app_name1 string. Only a null URL falls
                // back to home_page; an empty URL is shown as it is.
                if (title == null || "".equals(title)) {
                    title = mContext
                            .getResources()
                            .getString(R.string.app_name1);
                }
                if (url == null) {
                    url = mContext.getResources().getString(
                            R.string.home_page);
                }
                // Takes the screenshot at the same position as the tab. The screenshot list must
                // be at least as long as the tab list, otherwise get throws.
                holder.ivScreenshot.setImageBitmap(adapterlistscreenshot.get(position));

                holder.title.setText(title);
                holder.url.setText(url);

            }

            holder.rlMain.setOnClickListener(listener);

            holder.closeWindow.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            WebViewContentIncognito content = (WebViewContentIncognito) view
                                    .getTag(R.string.MultipleWebView);
                            // position is the value captured when the card was bound. The first
                            // card cannot be closed from here, and its close button only dismisses
                            // the panel. For any other card, the activity closes the tab and the
                            // screenshot at the same index is removed. The full
                            // notifyDataSetChanged then rebinds every card, so each close handler
                            // captures its current position again.
                            if (position != 0) {
                                mActivity.closeWindowByWebMultiple(content);
                                listscreenshot.remove(position);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mBottomView.dismissBottomView();
                            }

                        }
                    });
        }

        /**
         * One listener shared by every card root. It takes the tab from the tagged view and asks
         * the activity to switch to it; any exception from the tag cast or the switch is
         * swallowed. The panel is dismissed in every case.
         */
        private View.OnClickListener listener = new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                try {
                    WebViewContentIncognito content = (WebViewContentIncognito) v
                            .getTag(R.string.MultipleWebView);
                    mActivity.switchWebViewWindow(content, false);
                } catch (Exception e) {
                }
                mBottomView.dismissBottomView();

            }
        };

        @Override
        public int getItemCount() {
            // Reports 0 until setDatas has been given a non-empty list.
            return mDatas == null ? 0 : mDatas.size();
        }
    }
}
