/*
 * Builds one tab entry from the tabitem layout and sends clicks on both its close button and its
 * content area to one listener supplied by the caller. Each of the two views carries this tab as
 * its tag, so the shared listener can get from the clicked view to its tab. The tab also holds a
 * width and a web content object, which only callers set and read.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lordera.torrifen.speed.R;

public class TabItemIncognito extends RelativeLayout
{
	private ImageView mTvtabClose;
	private LinearLayout mLlTabcontent;
	private OnClickListener mClickListener;
	private boolean mnightMode;
	private boolean mtracemode;
	
	protected  Context mContext;
    protected  LayoutInflater mInflater;
	
    private WebViewContentIncognito webcontent;
	/**
	 * Starts at 0 until a caller sets it; nothing in this class reads it apart from the getter.
	 */
	private int myWidth=0;
    
	public TabItemIncognito(Context context, AttributeSet attrs,OnClickListener clickListener,boolean nightMode,boolean traceMode)
	{
		super(context, attrs);
		mContext = context.getApplicationContext();
		mClickListener=clickListener;
		mnightMode=nightMode;
		mtracemode=traceMode;
        mInflater = LayoutInflater.from(context);        
        mInflater.inflate(R.layout.tabitem, this, true);
        initView();
        initEvents();
	}
	private void initView()
	{
		mTvtabClose=(ImageView)findViewById(R.id.tv_tab_close);
		mLlTabcontent=(LinearLayout)findViewById(R.id.ll_tabcontent);
		if (!mnightMode&&mtracemode)
		{
		}
	}
	
	private void initEvents()
	{
		mTvtabClose.setOnClickListener(mClickListener);
		mLlTabcontent.setOnClickListener(mClickListener);
		// The listener receives only the clicked view, so it reaches the owning tab through
		// getTag.
		mTvtabClose.setTag(this);
		mLlTabcontent.setTag(this);
		
	}
	public int getMyWidth() {
		return myWidth;
	}
	public void setMyWidth(int myWidth) {
		this.myWidth = myWidth;
	}
	public WebViewContentIncognito getWebcontent() {
		return webcontent;
	}
	public void setWebcontent(WebViewContentIncognito content) {
		this.webcontent = content;
	}
}
