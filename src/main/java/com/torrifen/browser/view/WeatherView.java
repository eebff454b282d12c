/*
 * Provides a panel inflated from its own layout whose background follows the night and trace
 * modes. setNightMode picks the dark top-bar drawable when either mode is on and white otherwise.
 * The activity reference is only stored and returned.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrifen.browser.BrowserActivity;

import lordera.torrifen.speed.R;

public class WeatherView extends RelativeLayout {
	protected BrowserActivity mActivity;
	protected Context mContext;
	protected View mRootView;
	private boolean mnightMOde;
	private boolean mtracemode;

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		// With attachToRoot true, inflate returns the root passed in, so mRootView is this view
		// itself and setNightMode styles the whole panel.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.weather_view, this, true);
		initView();
	}

	private void initView() {
	}

	public BrowserActivity getmActivity() {
		return mActivity;
	}

	public void setmActivity(BrowserActivity mActivity) {
		this.mActivity = mActivity;
	}

	public final void setNightMode(boolean nightMode, boolean tracemode) {
		this.mnightMOde = nightMode;
		this.mtracemode = tracemode;
		if (mnightMOde || mtracemode) {
			mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
		} else {
			mRootView.setBackgroundResource(R.drawable.white);
		}
	}
}
