/*
 * Hosts the file manager screen: a storage usage bar, a two-tab pager with the download list and a
 * file explorer, and a bottom bar whose buttons drive the download fragment. onCreate first finds
 * the views and builds the pager, then restyles the tab labels, then wires the buttons, and last
 * runs onNewIntent on the launch intent. The pager adapter stores its fragments in activity
 * fields, and the click handler calls into those same instances. Tab selection and the Manage and
 * Cancel buttons switch between the normal bar and the manage bar.
 */
package com.torrifen.browser.filemanager;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrifen.baseview.BaseActivity;
import com.torrifen.baseview.BaseFragment;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.utils.Env;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

public class FileManagerActivity extends BaseActivity {

	static final  String logTag = "FileManagerActivity:";
	
	private CustomFontTextView mSdcardInfo;
	private ProgressBar mSdcardProgress;
	/**
	 * Set by the pager adapter. The bottom-bar buttons call into this instance, so it must be the
	 * fragment the pager actually shows.
	 */
	protected FragmentDownload mFragmentDownload;
	protected FragmentFileExplorer mFragmentFileExplorer;
	protected TabLayout tabLayout;
	protected ViewPager mPager;
	protected FragmentPagerAdapter mAdapter;
	
	
	protected Button mManage;
	protected Button mBack;
	protected Button mDelete;
	protected Button mClear;
	protected Button mCancel;
	
	private View mNormalBarLayout;
	private View mManageBarLayout;
	private View mBottomBarLayout;
	private View.OnClickListener mClickListener;
	
	
	
	/**
	 * Two fixed pages: position 0 is the download list, any other position the file explorer.
	 * Fragments are cached in activity fields so button handlers can reach the same instances the
	 * pager shows; instantiateItem sets them also for the fragments a recreated activity restores.
	 */
	class FileManagerPagerAdapter extends FragmentPagerAdapter {

		
        /**
         * Title resources for the two pages; the array length fixes the page count at two.
         */
        private final int[] CONTENT = new int[] { R.string.downloadmanager, R.string.filemanager, };
        
        public FileManagerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// The modulo keeps any position inside the array, e.g. position 2 maps back to the
        	// first title.
        	int resId = CONTENT[position % CONTENT.length];
            return getResources().getString(resId);
        }

        @Override
        public Fragment getItem(int position) {
        	
        	BaseFragment fragment;
        	// Each fragment is created only on first request; later calls for the same page return
        	// the cached instance.
        	if(position == 0){
	        	if(FileManagerActivity.this.mFragmentDownload == null){
	        		FileManagerActivity.this.mFragmentDownload = new FragmentDownload();
	        	}
	        	fragment = FileManagerActivity.this.mFragmentDownload;
	        }else{
	        	if(FileManagerActivity.this.mFragmentFileExplorer == null){
	        		FileManagerActivity.this.mFragmentFileExplorer = new FragmentFileExplorer();
	        	}
	        	fragment = FileManagerActivity.this.mFragmentFileExplorer;
	        }
        	
        	return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// A recreated activity gets its fragments back from the fragment manager without getItem.
        	Object item = super.instantiateItem(container, position);
        	if(position == 0){
        		FileManagerActivity.this.mFragmentDownload = (FragmentDownload) item;
        	}else{
        		FileManagerActivity.this.mFragmentFileExplorer = (FragmentFileExplorer) item;
        	}
        	return item;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
        
        
    }
	
	/**
	 * Start activity
	 */
	public static void startActivity(Context context) {

		Intent it = new Intent(context, FileManagerActivity.class);
		// A missing activity is caught and ignored, so the caller gets no error and nothing opens.
		try {
			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filemanager);
		
		// initViews must run first: changeTabsFont reads the tabs that setupWithViewPager creates
		// there, and initEvents uses the buttons found there.
		initViews();
		changeTabsFont();
		initEvents();
		// opened from a download notification: clear it as a later tap does
		onNewIntent(getIntent());

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		Bundle bundle = intent.getExtras();
		
		if(bundle != null){
			// getInt returns 0 when the key is absent, so extras without notifyId cancel
			// notification id 0.
			int notifyId = bundle.getInt("notifyId");
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(notifyId);
		}
	}

	/**
	 * Initialize views
	 */
	private void initViews() {

		mSdcardInfo = (CustomFontTextView) findViewById(R.id.tv_info);
		mSdcardProgress = (ProgressBar) findViewById(R.id.sdcard_info_progress);
		
		// Expects text of the form number#label, e.g. "42#x" sets the bar to 42 and shows "x";
		// only the first two parts are read.
		String[] content = Env.sdcardCapacityEx(this).split("#");
		mSdcardProgress.setProgress(Integer.valueOf(content[0]));
		mSdcardInfo.setText(content[1]);
		
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
	        
		
		mAdapter = new FileManagerPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		// Creates one tab per adapter page, titled by getPageTitle.
		tabLayout.setupWithViewPager(mPager);
		// The listener is added after setupWithViewPager, so it reacts only to later selections.
		// The bar views it touches are found further down and are set by the time a user taps a
		// tab.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
		    @Override
		    public void onTabSelected(TabLayout.Tab tab) {
		    	if (tab.getPosition() == 0){
		    		mNormalBarLayout.setVisibility(View.VISIBLE);
		    		mManageBarLayout.setVisibility(View.GONE);
		    		mManage.setVisibility(View.VISIBLE);
		    		
		    		mDelete.setVisibility(View.INVISIBLE);
		    		mClear.setVisibility(View.INVISIBLE);
		    		
		    	}else if (tab.getPosition() == 1){
		    		//Fileexplorer
		    		mNormalBarLayout.setVisibility(View.VISIBLE);
		    		mManageBarLayout.setVisibility(View.GONE);
		    		// Manage is hidden on the explorer tab because manage mode acts only on the
		    		// download fragment.
		    		mManage.setVisibility(View.INVISIBLE);
		    		
		    		mDelete.setVisibility(View.INVISIBLE);
		    		mClear.setVisibility(View.INVISIBLE);
		    	}
		    	
		    }

		    @Override
		    public void onTabUnselected(TabLayout.Tab tab) {

		    }

		    @Override
		    public void onTabReselected(TabLayout.Tab tab) {

		    }
		});
		
		mBottomBarLayout = findViewById(R.id.filemanager_bottom_layout);
		mNormalBarLayout = findViewById(R.id.bookmark_history_normal_bar);
		mManage = (Button) findViewById(R.id.btn_manage);
		mBack = (Button) findViewById(R.id.btn_back);
		mManageBarLayout = findViewById(R.id.bookmark_history_manager_bar);
		mDelete = (Button) findViewById(R.id.btn_delete);
		mClear = (Button) findViewById(R.id.btn_clear);
		// Initial state, before any tab selection changes it.
		mClear.setVisibility(View.VISIBLE);
		mCancel = (Button) findViewById(R.id.btn_cancel);

		// Night mode is read once here, so a change shows only when the activity is created again.
		if (WebConfig.getInstance().isNightMode()) {
			tabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_web_topbar_night));
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar_night);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector_night);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector_night);
		} else {
			tabLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.grad_grey_multiwindow));
			mBottomBarLayout.setBackgroundResource(R.drawable.bg_web_bottombar);
			mManage.setBackgroundResource(R.drawable.webbtn_press_selector);
			mDelete.setBackgroundResource(R.drawable.webbtn_press_selector);
			mClear.setBackgroundResource(R.drawable.webbtn_press_selector);
			mCancel.setBackgroundResource(R.drawable.webbtn_press_selector);
			mBack.setBackgroundResource(R.drawable.webbtn_press_selector);
		}
	}
	//change font to custom
	private void changeTabsFont() {
		// Child 0 of the TabLayout holds one view per tab, and each tab's TextView children get
		// the asset font. This only works after setupWithViewPager has created the tabs.
		ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++){
		    ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);
		    int tabChildsCount = vgTab.getChildCount();
		    for (int i = 0; i < tabChildsCount; i++) {
		        View tabViewChild = vgTab.getChildAt(i);
		        if (tabViewChild instanceof TextView)
		        	((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/montserrat_light.TTF"));
		    }
		}
	}

	private void initEvents() {

		// One listener serves all five buttons; handleOnClick tells them apart by identity.
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				handleOnClick(v);
			}
			
		};

		mManage.setOnClickListener(mClickListener);
		mBack.setOnClickListener(mClickListener);
		mDelete.setOnClickListener(mClickListener);
		mClear.setOnClickListener(mClickListener);
		mCancel.setOnClickListener(mClickListener);
	}

	
	private void handleOnClick(View v) {

		try{
			// Manage swaps to the manage bar and turns on row checkboxes in the download list;
			// Cancel reverses both.
			if(v == mManage) {
				mNormalBarLayout.setVisibility(View.GONE);
				mManageBarLayout.setVisibility(View.VISIBLE);
				mDelete.setVisibility(View.VISIBLE);
				mClear.setVisibility(View.VISIBLE);
				mFragmentDownload.setManageMode(true);
			}
			else if(v == mBack) {
				finish();
			}
			else if(v == mDelete){
				// Deletes only the rows the user ticked in manage mode.
				mFragmentDownload.deleteSelectedDownloads();
			}
			else if(v == mClear){
				mFragmentDownload.clearDownloads();
			}
			else if(v == mCancel) {
				mNormalBarLayout.setVisibility(View.VISIBLE);
				mManageBarLayout.setVisibility(View.GONE);
				mFragmentDownload.setManageMode(false);
			}
		}catch (Exception e) {
			Trace.e(logTag, "handleOnClick error", e);
		}
		
	}


	
}
