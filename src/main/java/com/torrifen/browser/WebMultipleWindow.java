/*
 * Shows the open tabs as a carousel of screenshot cards with scaling, and keeps a title bar in
 * step with the centred tab. Tabs come from the activity's web view controller and screenshots
 * come from the list passed to the constructor. The adapter indexes both lists by the same
 * position, so they must be in the same order. Tapping a card switches to that tab, and the close
 * icon removes a tab together with its screenshot. The new-tab button either opens a normal tab
 * or, when the incognito container is visible, saves the tab URLs and screenshots and starts the
 * incognito activity. Call setBottomView before cards are tapped, because the card handlers use
 * mBottomView directly.
 */
package com.torrifen.browser;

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
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.WebViewContent;
import com.torrifen.browserincognito.BrowserActivityIncognito;
import com.torrifen.utils.AnimateUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMultipleWindow {
    protected BrowserActivity mActivity;
    protected View mRootView;
    protected BottomView mBottomView;
	protected boolean mNight;
	WebConfig webConfig;
	RelativeLayout rlMain;
	LinearLayout llNormalMode;
	LinearLayout llincognitoMode;
	DiscreteScrollView discreteScrollView;
	View viewNormalMode;
	View viewIncognitoMode;
	CustomFontTextView tvTittle;
	CustomFontTextView tvNewTab;
	CustomFontTextView tvNormalMode;
	CustomFontTextView tvIncognitoMode;
	LinearLayout llContainerIncognito;

	NewTabMultipleAdapter mAdapter;

	ArrayList<Bitmap> listscreenshot;

	public WebMultipleWindow(BrowserActivity activity,ArrayList<Bitmap> listBitmap) {
        mActivity = activity;
		listscreenshot=listBitmap;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.web_multiple_window, null);
		// The night-mode flag is read once, when the object is built.
		mNight = WebConfig.getInstance().isNightMode();
        initViews();
		initEvents();
    }

	public void initViews() {
		webConfig=WebConfig.getInstance();
		rlMain= (RelativeLayout) mRootView.findViewById(R.id.relativelayout_main);
		llNormalMode = (LinearLayout) mRootView.findViewById(R.id.linearlayout_normalmode);
		tvNormalMode = (CustomFontTextView) mRootView.findViewById(R.id.TextView_normal);
		viewNormalMode = mRootView.findViewById(R.id.view_normalmode);
		llincognitoMode = (LinearLayout) mRootView.findViewById(R.id.linearlayout_incognitomode);
		tvIncognitoMode = (CustomFontTextView) mRootView.findViewById(R.id.TextView_incognito);
		viewIncognitoMode = mRootView.findViewById(R.id.view_incognitomode);
		tvTittle= (CustomFontTextView) mRootView.findViewById(R.id.TextView_tittlemulti);
		tvNewTab= (CustomFontTextView) mRootView.findViewById(R.id.TextView_newtab);
		discreteScrollView = (DiscreteScrollView) mRootView.findViewById(R.id.picker);
		llContainerIncognito= (LinearLayout) mRootView.findViewById(R.id.linearlayout_incognitoncontainer);
		mAdapter=new NewTabMultipleAdapter(mActivity,mActivity.getWebHomeContent(),listscreenshot);
		// setDatas ignores a null or empty list, so with no tabs mDatas stays null and the
		// carousel shows nothing.
		mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
		discreteScrollView.setAdapter(mAdapter);
		discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
				.setMinScale(0.8f)
				.build());
		// This finds the current tab's index so the carousel opens centred on it.
		int currentitem= mActivity.getWebViewController().getAllWebViewContent().indexOf(mActivity.getWebViewController().getCurrentWebViewContent());
		discreteScrollView.scrollToPosition(currentitem);

		mActivity.getWebViewController().getAllWebViewContent();
		discreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
			@Override
			public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
				// A page with an empty or no title yet is shown as "Home".
				if (TextUtils.isEmpty(mAdapter.getDatas().get(adapterPosition).getWebView().getTitle()))
				    tvTittle.setText("Home");
				else
					tvTittle.setText(mAdapter.getDatas().get(adapterPosition).getWebView().getTitle());
			}
		});
	}

	public void initEvents() {
		View.OnClickListener listenerNormalMode = new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				ViewWeightAnimationWrapper normalWeight=new ViewWeightAnimationWrapper(llNormalMode);
				// Over 300 ms, the normal header's weight animates to 3 while the incognito
				// header's goes to 1. That gives the normal header three times the incognito
				// header's share.
				final ObjectAnimator normalAnim=ObjectAnimator.ofFloat(normalWeight,"weight",normalWeight.getWeight(),3);
				normalAnim.setDuration(300);
				normalAnim.start();
				ViewWeightAnimationWrapper incognitoWeight=new ViewWeightAnimationWrapper(llincognitoMode);
				final ObjectAnimator incognitoAnim=ObjectAnimator.ofFloat(incognitoWeight,"weight",incognitoWeight.getWeight(),1);
				incognitoAnim.setDuration(300);
				incognitoAnim.start();
				rlMain.setBackgroundResource(R.drawable.grad_grey_multiwindow);
				tvNormalMode.setText("Normal Mode");
				tvIncognitoMode.setText("");
				AnimateUtils.slideToTop(discreteScrollView);
				AnimateUtils.slideBottom(llContainerIncognito);
				// The listener is added after start(), but it still receives the end event,
				// because the animation runs over later frames. The underline colours switch once
				// the incognito header has shrunk.
				incognitoAnim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						viewNormalMode.setBackgroundResource(R.drawable.white);
						viewIncognitoMode.setBackgroundResource(R.color.gray);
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

		View.OnClickListener listenerIncognitoMode = new View.OnClickListener() {
			@Override
            public void onClick(View v) {

				// The incognito header starts the incognito activity at once. Unlike the new-tab
				// button, it saves nothing first.
				Intent intent = new Intent(mActivity, BrowserActivityIncognito.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.comm_slide_in_from_right, R.anim.comm_slide_out_to_left);

            }
        };
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The incognito container's visibility decides whether this button leaves for
				// incognito or opens a normal tab.
				if (llContainerIncognito.getVisibility()==View.VISIBLE){
					// The normal tabs are saved to the database before the incognito activity
					// takes over.
					saveWebviewNormalModeInDB();
					Intent intent = new Intent(mActivity, BrowserActivityIncognito.class);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				}
				else {
					// The list is refreshed from the controller only when onNavNewWindow reports
					// true.
					if(mActivity.onNavNewWindow()){
						mAdapter.setDatas(mActivity.getWebViewController().getAllWebViewContent());
					}
				}

				if (mBottomView != null)
					mBottomView.dismissBottomView();
			}
		};
		llNormalMode.setOnClickListener(listenerNormalMode);
		llincognitoMode.setOnClickListener(listenerIncognitoMode);
		tvNewTab.setOnClickListener(listener);
	}
	/**
	 * Pairs the screenshot at each index with the URL of the tab at the same index. Both lists must be in the
	 * same order, and mDatas must hold at least as many entries as listscreenshot.
	 */
	public void saveWebviewNormalModeInDB(){
		// The stored form is {"screenshot":[...],"webviewcontent":[...]}, where entry i of each
		// array belongs to the same tab. For example, two screenshots produce two entries in each
		// array.
		JSONObject json=new JSONObject();
		JSONArray jsonArrayscreenshot=new JSONArray() ;
		JSONArray	jsonArrayWebviewContent=new JSONArray();
		System.out.println("oooooooooooooooooooooooooooooooooooooooov webmultiple listscreenshot  "+listscreenshot);
		System.out.println("oooooooooooooooooooooooooooooooooooooooov webmultiple listscreenshot  "+mAdapter.getDatas());
		// The loop runs once per screenshot and reads the tab at the same index from the adapter's
		// list.
		for(int i=0;i<listscreenshot.size();i++){
			jsonArrayscreenshot.put(listscreenshot.get(i));
			jsonArrayWebviewContent.put(mAdapter.getDatas().get(i).getWebView().getLoadedUrl());
		}
		try {
			json.put("screenshot",jsonArrayscreenshot);
			json.put("webviewcontent",jsonArrayWebviewContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String arrayList=json.toString();
		System.out.println("oooooooooooooooooooooooooooooooooooooooov webmultiple arrayList  "+arrayList);
		// The whole JSON is passed to updateWebviewDataNormal as a single string.
		new DatabaseHandler(mActivity).updateWebviewDataNormal(arrayList);
	}
    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView bottomView) {
        mBottomView = bottomView;
    }

	public class NewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView closeWindow;
		CustomFontTextView title;
		CustomFontTextView url;
		ImageView ivScreenshot;
		FrameLayout frameLayout;
		RelativeLayout rlMain;
		/**
		 * Child views are looked up once here, so binding does not repeat findViewById.
		 */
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

		public void onClick(View view) {
			getLayoutPosition();
		}
	}
	public class NewTabMultipleAdapter extends RecyclerView.Adapter<NewViewHolder> {
        /**
         * This holds the same list object that setDatas received, not a copy.
         */
        protected ArrayList<WebViewContent> mDatas;
        protected Context mContext;
		BrowserActivity mActivity;
		ArrayList<Bitmap> adapterlistscreenshot;
        public NewTabMultipleAdapter(BrowserActivity activity,WebHomeContent webHomeContent,ArrayList<Bitmap> listBitmap) {
            mContext = activity.getApplicationContext();
			mActivity=activity;
			adapterlistscreenshot=listBitmap;
        }
		/**
		 * A null or empty list leaves the previous data in place and does not refresh the view.
		 */
		public void setDatas(ArrayList<WebViewContent> webViewContentList) {
			if ( null != webViewContentList && !webViewContentList.isEmpty()) {
				mDatas = webViewContentList;
				notifyDataSetChanged();
			}
		}

		/**
		 * Returns null, not an empty list, when there is no data.
		 */
		public ArrayList<WebViewContent> getDatas() {
			ArrayList<WebViewContent> list = null;
			if (null != mDatas && !mDatas.isEmpty())
				list = mDatas;
			return list;
		}
		@Override
		public NewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newtab_activity_custom, parent, false);
			return new NewViewHolder(layoutView);
		}

		@Override
		public void onBindViewHolder(NewViewHolder holder, int position) {
            WebViewContent webviewContent = mDatas.get(position);
            if (null != webviewContent) {
                // The tab is stored in view tags so the click handlers can find it from the
                // clicked view.
                holder.closeWindow.setTag(R.string.MultipleWebView,webviewContent);
                holder.rlMain.setTag(R.string.MultipleWebView,webviewContent);
                String title = webviewContent.getWebView().getTitle();
                String url = webviewContent.getWebView().getLoadedUrl();
                // An empty or null title is shown as the app_name1 string, and a null URL as
                // home_page.
                if(title == null || "".equals(title))
                    title = mContext.getResources().getString(R.string.app_name1);
                if(url == null)
                    url = mContext.getResources().getString(R.string.home_page);
                // The screenshot is taken from the same position as the tab, which relies on both
                // lists being in the same order.
                holder.ivScreenshot.setImageBitmap(adapterlistscreenshot.get(position));

                holder.title.setText(title);
                holder.url.setText(url);
            }
			holder.rlMain.setOnClickListener(listener);
				holder.closeWindow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						WebViewContent webviewcontent = (WebViewContent) view.getTag(R.string.MultipleWebView);
						// With more than one screenshot, the tab is closed and the screenshot at
						// the position captured when the card was bound is removed. With only one
						// left, the sheet is dismissed and the tab stays open.
						if(listscreenshot.size()>1) {
							mActivity.closeWindowByWebMultiple(webviewcontent);
							listscreenshot.remove(position);
							mAdapter.notifyDataSetChanged();
						}
						else {
							mBottomView.dismissBottomView();
						}

					}
				});

		}

		/**
		 * Card taps switch to the tagged tab with false as the second argument. Any exception is
		 * swallowed, and the sheet is dismissed either way.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					WebViewContent webViewContent = (WebViewContent) v.getTag(R.string.MultipleWebView);
					mActivity.switchWebViewWindow(webViewContent,false);
				} catch (Exception e) {
				}
				mBottomView.dismissBottomView();
			}
		};

		@Override
		public int getItemCount() {
			// Returns zero when mDatas has never been set.
			return mDatas == null ? 0 :  mDatas.size();
		}

	}


}
