/*
 * Inflates the weather layout into itself, stores a reference to the incognito activity for
 * callers, and switches its background between a day look and a night look.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import lordera.torrifen.speed.R;

public class WeatherViewIncognito extends RelativeLayout {
	protected Context mContext;
    protected View mRootView;
    protected BrowserActivityIncognito mActivity;

	private boolean mnightMOde, mtracemode;

    public BrowserActivityIncognito getmActivity() {
		return mActivity;
	}
	public void setmActivity(BrowserActivityIncognito mActivity) {
		this.mActivity = mActivity;
	}
	public WeatherViewIncognito(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
        // Inflated with the application context, so its views take the application theme rather
        // than an activity's.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.weather_view, this, true);

		initView();
	}
	private void initView()
	{
	}

	
	/**
	 * The white background is used only when night mode and trace mode are both off; night mode,
	 * trace mode or both give the night top-bar background.
	 */
	public final void setNightMode(boolean NightMode,boolean Tracemode)
	{
		mnightMOde=NightMode;
		mtracemode=Tracemode;
		if (!mnightMOde&&!mtracemode)
		{
			mRootView.setBackgroundResource(R.drawable.white);
		}else
		{
			mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
		}
	}
	

}
