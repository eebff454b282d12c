/*
 * Shows up to three hot-word links in a search header and refreshes them through
 * ProtocolHostWords. The constructor and taps on the refresh icon both post loadStart to mHandler,
 * which starts the icon spinning and calls startLoadData. The protocol callbacks post loadEnd, and
 * the handler then stops the spin and fills the word slots from the JSON array. Tapping a word
 * opens its stored URL through the BrowserActivity given to setActivity, so that has to be set
 * before any tap.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.market.protocol.IDataObserver;
import com.torrifen.market.protocol.ProtocolHostWords;

import lordera.torrifen.speed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavOfSearch extends RelativeLayout {
	private BrowserActivity mActivity;
	private CustomFontTextView mTvHotworda;
	private CustomFontTextView mTvHotwordb;
	private CustomFontTextView mTvHotwordc;
	
	private ImageView mRefershImageView;
	private ProtocolHostWords pr;
	private Context mContext;
	private LinearLayout layout_search;
	
	

	/**
	 * Only the attribute constructors inflate the layout and start a load; this one stores the
	 * context and nothing more.
	 */
	public NavOfSearch(Context context) {
		super(context);
		mContext=context;
	}

	public NavOfSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;


		LayoutInflater.from(context).inflate(R.layout.website_nav_search, this, true);
		layout_search=(LinearLayout) findViewById(R.id.layout_search);
		
		initViews();
		initEvents();
		initSkins();
		// mHandler already exists here, because field initializers run before the constructor
		// body.
		mHandler.sendEmptyMessage(loadStart);
		
	}

	public NavOfSearch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext=context;
	}

	public void setActivity(BrowserActivity mActivity) {
		this.mActivity = mActivity;
	}

	private void initViews() {
		mTvHotworda = (CustomFontTextView) findViewById(R.id.tv_hotworda);
		mTvHotwordb = (CustomFontTextView) findViewById(R.id.tv_hotwordb);
		mTvHotwordc = (CustomFontTextView) findViewById(R.id.tv_hotwordc);
		
		mRefershImageView=(ImageView) findViewById(R.id.iv_refersh);
	}


	private void initEvents() {

		mRefershImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mHandler.sendEmptyMessage(loadStart);
			}
		});
		
	}
	
	public void initSkins(){
		if(WebConfig.getInstance().isNightMode()){
			layout_search.setBackgroundResource(R.drawable.nav_search_background_night);
		}else{
			layout_search.setBackgroundResource(R.drawable.nav_search_background);
		}
	}

	
	
	/**
	 * Both values are compile-time constants, which is what lets them serve as case labels in the
	 * handler's switch.
	 */
	protected final int loadStart = 0;
	protected final int loadEnd = 1;

	/**
	 * The Handler is bound to the looper of the thread that builds the view, so loadEnd messages
	 * posted from the protocol callbacks are handled on that thread.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case loadStart:
				RotateAnimation animation=(RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
				mRefershImageView.startAnimation(animation);
				startLoadData();
				break;
			case loadEnd:
				mRefershImageView.clearAnimation();
				 // An empty array, which is what the error path sends, only stops the spin and
				 // leaves the words already shown in place.
				 JSONArray hostwordarray	=(JSONArray) msg.obj;
				 
				 if(hostwordarray != null  && hostwordarray.length() > 0){
					 // All three slots are hidden first, so a reply with fewer than three entries
					 // does not leave stale words visible; the third slot is removed from the
					 // layout rather than kept as blank space.
					 mTvHotworda.setVisibility(View.INVISIBLE);
					 mTvHotwordb.setVisibility(View.INVISIBLE);
					 mTvHotwordc.setVisibility(View.GONE);
					 
					 mTvHotworda.setFocusable(false);
					 mTvHotwordb.setFocusable(false);
					 mTvHotwordc.setFocusable(false);
					 
					 // Entries past index 2 are ignored, and an entry that fails to parse leaves
					 // its slot hidden.
					 for(int i=0;i<hostwordarray.length();i++){
						 try {
							JSONObject hostword=hostwordarray.getJSONObject(i);
							switch(i){
							case 0:
								mTvHotworda.setText(hostword.getString("name"));
								mTvHotworda.setTag(hostword.getString("url"));
								mTvHotworda.setVisibility(View.VISIBLE);
								mTvHotworda.setOnClickListener(mClickListener);
								mTvHotworda.setFocusable(true);
								break;
							case 1:
								mTvHotwordb.setText(hostword.getString("name"));
								mTvHotwordb.setTag(hostword.getString("url"));
								mTvHotwordb.setVisibility(View.VISIBLE);
								mTvHotwordb.setOnClickListener(mClickListener);
								mTvHotwordb.setFocusable(true);
								break;
							case 2:
								mTvHotwordc.setText(hostword.getString("name"));
								mTvHotwordc.setTag(hostword.getString("url"));
								mTvHotwordc.setVisibility(View.VISIBLE);
								mTvHotwordc.setOnClickListener(mClickListener);
								mTvHotwordc.setFocusable(true);
								break;
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }
					 
				 }
				
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	OnClickListener mClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			String url=(String) view.getTag();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			mActivity.navigateToUrl(url);
			
			
		}
	};
	
	
	
	protected void startLoadData(){
		
		// A non-null pr means a fetch is still running, so another tap only restarts the spin;
		// both callbacks clear pr so that the next tap can fetch again.
		if(pr==null){
			pr=new ProtocolHostWords(mContext, new IDataObserver() {
				
				@Override
				public void onError(int returnCode) {
					pr=null;
					Message msg=new Message();
					msg.what=loadEnd;
					msg.obj=new JSONArray();
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onDataReceived(Object data) {
					pr=null;
					Message msg=new Message();
					msg.what=loadEnd;
					msg.obj=data;
					mHandler.sendMessage(msg);
				}
			});
			
			Object[] params={0,2};
			pr.fetch(params);
		}
	}
}
