/*
 * Builds one tab of the strip, inflated from its layout, holding the WebViewContent it shows and
 * its measured width. The constructor stores the click listener and mode flags before inflating,
 * then finds the close button and content area and wires both to the same listener. Each of those
 * two views carries this TabItem as its tag, so the shared listener can reach the tab and, through
 * the tab's own tag, its index.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrifen.browser.webcomponents.WebViewContent;

import lordera.torrifen.speed.R;

public class TabItem extends RelativeLayout {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private ImageView mTvtabClose;
	private LinearLayout mLlTabcontent;
	private int myWidth = 0;
	private boolean mnightMode;
	private boolean mtracemode;
	private View.OnClickListener mClickListener;
	private WebViewContent webcontent;

	public TabItem(Context context, AttributeSet attrs,View.OnClickListener clickListener,boolean nightMode,boolean tracemode) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		this.mClickListener = clickListener;
		this.mnightMode = nightMode;
		this.mtracemode = tracemode;
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.tabitem, this, true);
		initView();
		initEvents();
	}

	private void initView() {
		mTvtabClose = (ImageView) findViewById(R.id.tv_tab_close);
		mLlTabcontent = (LinearLayout)findViewById(R.id.ll_tabcontent);
		if (!mnightMode && mtracemode) {
		}
	}

	private void initEvents() {
		// Must run after initView, which finds these views.
		mTvtabClose.setOnClickListener(mClickListener);
		mLlTabcontent.setOnClickListener(mClickListener);
		mTvtabClose.setTag(this);
		mLlTabcontent.setTag(this);
	}

	public int getMyWidth() {
		return myWidth;
	}

	public void setMyWidth(int myWidth) {
		this.myWidth = myWidth;
	}

	public WebViewContent getWebcontent() {
		return webcontent;
	}

	public void setWebcontent(WebViewContent webcontent) {
		this.webcontent = webcontent;
	}
}
