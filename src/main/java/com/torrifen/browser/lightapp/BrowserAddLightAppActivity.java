/*
 * Lets the user add a light app from a title and a URL. The add button is enabled only while both
 * fields hold text, and a click looks the URL up through DcbBroProviderWrapper. A known link
 * already on the desktop only raises a throttled toast. A known link off the desktop is updated
 * and the screen closes, and an unknown link is inserted as a new user-added entry before closing.
 * The static mHandler lets the list fragments push a title and link into the fields; it points at
 * this instance only between onStart and onStop.
 */
package com.torrifen.browser.lightapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrifen.baseview.BaseActivity;
import com.torrifen.browser.config.Constants;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.provider.DcbBroProviderWrapper;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.market.entity.LightApp;

import lordera.torrifen.speed.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BrowserAddLightAppActivity extends BaseActivity implements View.OnClickListener {
	
	private WebConfig mWebConfig;
	protected ImageButton mBackbutton;
	protected FrameLayout toptitle; 
	protected RelativeLayout edit_layout;
	protected EditText mText_edit;
	protected EditText mUrl_edittext;
	protected Button mAddurlbutton;
	protected String mText_edit_textvalue ;
	protected String mUrl_edittext_textvalue ;
	/**
	 * Last time, in milliseconds since the epoch, that the repeated toast was shown for each URL
	 * text; written only in onClick and kept for the life of the activity.
	 */
	protected HashMap<String, Long> mToastMap;
	private CustomFontTextView tvHead1,tvHead2;
	/**
	 * Set in onStart and cleared in onStop, unless a later started instance has set its own.
	 */
	public static Handler mHandler;
	/**
	 * Starts the screen with no extras; if no activity resolves, the ActivityNotFoundException is
	 * caught and the call simply returns.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, BrowserAddLightAppActivity.class);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_addlightapp);
		mWebConfig = WebConfig.getInstance();
		mToastMap = new HashMap<String, Long>();
		// initViews must run first, because initEvents sets a listener on mBackbutton, which
		// initViews assigns.
		initViews();
		initEvents();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Publishes this instance's handler so the fragments can post ADD_LIGHTAPP_INFO to it
		// while the screen is visible.
		mHandler = handler;
	}
	
	private void initViews() {
		toptitle = (FrameLayout) findViewById(R.id.toptitle);
		edit_layout =(RelativeLayout) findViewById(R.id.edit_layout);
		tvHead1 = (CustomFontTextView) findViewById(R.id.head1);
		tvHead2 = (CustomFontTextView) findViewById(R.id.head2);
		mBackbutton = (ImageButton) findViewById(R.id.backbutton);
		mText_edit = (EditText) findViewById(R.id.text_edit);
		// Both fields share one watcher, so an edit in either field re-checks both.
		mText_edit.addTextChangedListener(watcher);
		mUrl_edittext =(EditText) findViewById(R.id.url_edittext);
		mUrl_edittext.addTextChangedListener(watcher);
		mAddurlbutton = (Button) findViewById(R.id.addurlbutton);
		mAddurlbutton.setOnClickListener(this);
		// Starts disabled; only the watcher turns it on, including after the handler's setText
		// calls.
		mAddurlbutton.setEnabled(false);
		if (mWebConfig.isNightMode()) {
			tvHead1.setBackgroundResource(R.drawable.bg_web_topbar_night);
			tvHead2.setBackgroundResource(R.drawable.bg_web_topbar_night);
			toptitle.setBackgroundResource(R.drawable.bg_web_topbar_night);
			edit_layout.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			edit_layout.getBackground().setAlpha(240);
			mText_edit.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mUrl_edittext.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mText_edit.getBackground().setAlpha(60);
			mUrl_edittext.getBackground().setAlpha(60);
			mText_edit.setTextColor(getResources().getColor(R.color.web_recommand_sites_textcolor));
			mUrl_edittext.setTextColor(getResources().getColor(R.color.web_recommand_sites_textcolor));
			mAddurlbutton.getBackground().setAlpha(80);	
		}else {
			tvHead1.setBackgroundColor(Color.parseColor("#ececec"));
			tvHead2.setBackgroundColor(Color.parseColor("#ececec"));
			toptitle.setBackgroundResource(com.selvevia.R.color.colorPrimary);
			edit_layout.setBackgroundColor(Color.parseColor("#fff7f7f7"));
		}
	}

	private void initEvents() {
		mBackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mHandler == handler)
			mHandler = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addurlbutton:
		    mText_edit_textvalue = mText_edit.getText().toString();
			mUrl_edittext_textvalue = mUrl_edittext.getText().toString();
			// sqlEscapeString quotes the text and doubles embedded single quotes, so the URL is
			// matched literally: a'b becomes link = 'a''b'.
			String whereClause = "link = " + DatabaseUtils.sqlEscapeString(mUrl_edittext_textvalue) + " ";
			ArrayList<LightApp> listLapp = DcbBroProviderWrapper.getCommendList(getContentResolver(), whereClause);
			if (listLapp != null && listLapp.size() > 0) {
				LightApp lapp = listLapp.get(0);
				// An entry already on the desktop is left unchanged and the screen stays open.
				if (lapp.getIsDeskTop()==1) {
					Date ndate = new Date();
					long ntime = ndate.getTime();
					// A URL with no earlier toast counts as time 0, so its first click shows the
					// toast. A second click 1000 ms later gives 1000 < 2400 and stays silent,
					// while one 2500 ms later shows it again.
					Long toasttime = mToastMap.get(mUrl_edittext_textvalue);
					if (toasttime==null) {
						toasttime = (long) 0;
					}
					// show the "already added" toast at most once every 2.4 seconds per URL
					if ((ntime-toasttime)>=2400L) {
						Toast.makeText(getApplicationContext(),
								R.string.nav_addlightapp_repeated,
								Toast.LENGTH_SHORT).show();
						mToastMap.put(mUrl_edittext_textvalue, ntime);
					}
				}else {
					// Updates the row found for this link, keyed by its _id and passing its
					// current site index, instead of inserting a second row.
					DcbBroProviderWrapper.updateCommendIsNew(getContentResolver(),
							lapp.get_id(), 1,
							1, lapp.getSiteIndex());
					
					finish();
				}
			}else {
				// No row has this link, so a new entry is built from the typed title and link,
				// flagged as added by the user, deletable, on the desktop and new, then stored.
				LightApp lapp = new LightApp();
				lapp.setId("4838");
				lapp.setTitle(mText_edit_textvalue);
				lapp.setLink(mUrl_edittext_textvalue);
				lapp.setIcon("defalut");
				lapp.setIsDelAbled(1);
				lapp.setIsDeskTop(1);
				lapp.setIsAddByUser(1);
				// Takes whatever getMaxSiteIndex returns from the provider as this entry's site
				// index.
				lapp.setSiteIndex(DcbBroProviderWrapper.getMaxSiteIndex(getContentResolver()));
				lapp.setIsDeledByUser(0);
				lapp.setPage(0);
				lapp.setIsNew(1);
				DcbBroProviderWrapper.addCommend(getContentResolver(), lapp);
				finish();
			}
			
			break;
		default:
			break;
		}
	}
	TextWatcher watcher=new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			 {
				// Reads both fields instead of s because the watcher is shared. TextUtils.isEmpty
				// checks only length, so whitespace-only text still enables the button.
				if (!TextUtils.isEmpty(mText_edit.getText().toString()) && !TextUtils.isEmpty(mUrl_edittext.getText().toString())) {
					mAddurlbutton.setEnabled(true);
				}else {
					mAddurlbutton.setEnabled(false);
				}
			}
			
		}
		
	};
	
	/**
	 * Built on the main thread together with the activity, so handleMessage runs on the main
	 * looper, where the EditTexts may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// ADD_LIGHTAPP_INFO is sent by the list fragments when an item is tapped; it carries a
			// LightApp with only title and link set.
			case Constants.ADD_LIGHTAPP_INFO:
				// msg.obj must be a LightApp, or this cast throws.
				LightApp lapp = (LightApp) msg.obj;
				mText_edit_textvalue = lapp.getTitle();
				mUrl_edittext_textvalue = lapp.getLink();
				// Each setText fires the shared watcher, which enables the add button once both
				// values are non-empty.
				mText_edit.setText(mText_edit_textvalue);
				mUrl_edittext.setText(mUrl_edittext_textvalue);							
				break;

			default:
				break;
			}
		}
		
	};
}
