/*
 * A vertical ScrollView that shows a weather header above a content area and turns a downward pull
 * at the top into an animated expand or collapse of that header. At rest it sits scrolled to
 * mRange, the measured header height. While a finger pulls at scroll 0, setT grows the header. On
 * release, reset or toggle run an ObjectAnimator on property "t", which calls setT. Scroll changes
 * then feed animateScroll, which uses the fraction t/mRange to move, scale, recolour and fade the
 * weather views. BaiduWeatherTask fetches the weather in the background and fills the views on the
 * main thread. Touch handlers, animators and the task share isTouchOrRunning, mObjAnim, mBaiduTask
 * and mCityName, and doInBackground writes mCityName off the main thread.
 */
package com.torrifen.browser.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.website.BaiduWeather;
import com.torrifen.browser.website.ChoiceCityActivity;
import com.torrifen.market.entity.BaiduWeatherInfo;
import com.torrifen.utils.DensityUtil;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, so onClick tells the city, refresh and big temperature views
 * apart by id.
 */
public class PullLayout extends ScrollView implements View.OnClickListener {

	/**
	 * Set only when an open or close animation ends. It stays null until then, so isOpen is false
	 * at first.
	 */
	public enum Status {//状态
		Open, Close
	}

	private static final String logTag = "PullLayout:";
	/**
	 * Once set, the rest of the gesture is refused by onTouchEvent. The next ACTION_DOWN in
	 * onInterceptTouchEvent clears it.
	 */
	private boolean isActionCancel;
	/**
	 * While false, onScrollChanged snaps any offset below mRange back to mRange instead of
	 * animating the views.
	 */
	private boolean isTouchOrRunning;//是否在触碰或者动画下
	/**
	 * Baseline Y for the pull distance, taken at ACTION_DOWN and on every move made while scrollY
	 * is not 0.
	 */
	private float mLastY = -1;//上次Y位置
	/**
	 * Last pull distance. When it is nonzero, ACTION_UP springs back through reset (which starts
	 * from -mDetalY/5); when it is zero, ACTION_UP toggles.
	 */
	private float mDetalY = -1;//移动了大小；
	private Context mContext;
	private View mRlTop;
	private View mLlContent;
	private Status status;
	/**
	 * Header height after the first layout. Scroll offset mRange is the collapsed state (p = 1)
	 * and 0 is the open state (p = 0).
	 */
	private int mRange;
	/**
	 * Only one animator runs at a time: reset, open and close do nothing while it is running, and
	 * onTouchEvent turns touches into cancels.
	 */
	private ObjectAnimator mObjAnim;//动画
	private CustomFontTextView mTvNowtemper;
	private ImageView mIvWeather;
	private int mTvHeight;//天气文字高度
	/**
	 * Content translation at p = 1. For example, text 100px high plus 5dp at density 2 gives
	 * 110px.
	 */
	private int mContentHeight = 0;//移动内容高度；
	/**
	 * These sizes and screen coordinates are captured once after the first layout. animateScroll
	 * uses their differences to move the big temperature and the icon onto the small detail views.
	 */
	private int mIvWeatherHeight = 0;// 天气图片高度、宽度、坐标
	private int mIvWeatherx = 0;
	private int mIvWeathery = 0;
	private int mTvDescHeight = 0;//天气描述文字高度，宽度
	private int mTvDescWidth = 0;
	private int mTvDescx = 0;//天气描述文字坐标
	private int mTvDescy = 0;
	private int mTvNowtemperx = 0;//天气文本位置
	private int mTvNowtempery = 0;//天气文本位置
	private int mTvTodayTemperHeight = 0;//让天气图片和温度对齐使用
	private int mTvTodayTemperx = 0;//让天气图片和温度对齐使用
	private int mTvTodayTempery = 0;//让天气图片和温度对齐使用
	private LinearLayout mLlRefersh;
	private ImageView mIvRefersh;
	private CustomFontTextView mTvRefresh;//刷新文声显示位置
	private CustomFontTextView mTvCity;
	private BaiduWeatherTask mBaiduTask;
	private String mCityName;//城市
	/**
	 * Time of the last successful load. It is reset to 0 on failure, so the five-minute throttle
	 * in onClick lets the next tap through.
	 */
	private long mRefershTime = 0;//刷新时间
	private RelativeLayout mRlTodayInfo;
	private CustomFontTextView mTvTodayTemperature;//天气温度显示
	private CustomFontTextView mTvTodayWeatherDesc;// 天气描述信息
	private CustomFontTextView mTvTodayPm25AndDesc;// 天气指数
	private CustomFontTextView mTvTodayWindy;// 天气风力
	private CustomFontTextView mTvTodayPm25;//天气雾霾指数
	private CustomFontTextView mTvTodayPm25Desc;//天气雾霾描述
	private CustomFontTextView mTvTodayCityTq;//当前城市天气
	private CustomFontTextView mTvDayaWeather;//未来天气信息
	private CustomFontTextView mTvDaybWeather;//未来天气信息
	private CustomFontTextView mTvDaycWeather;//未来天气信息
	private CustomFontTextView mTvDaydWeather;//未来天气信息
	private CustomFontTextView mTvDayeWeather;//未来天气信息
	private ImageView mIvbackground;
	/**
	 * Last offset given to animateScroll. onPostExecute applies it again so the new texts are
	 * placed at the current progress.
	 */
	private int mT = 0;
	private View mIvBacksuny;
	private ImageView mIvSprit;


	/**
	 * The constructors only keep the context; the children are bound in onFinishInflate once they
	 * exist.
	 */
	public PullLayout(Context context) {
		super(context);
		mContext = context;
	}


	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}


	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		// The order matters: the fields must be bound before the listeners use them. Refresh stays
		// disabled until the first onPostExecute enables it. A null city makes the task resolve
		// one itself.
		super.onFinishInflate();
		this.setVerticalScrollBarEnabled(false);//不显示滚动条
		initViews();
		initEvents();
		mLlRefersh.setEnabled(false);
		loadWeatherInfo(null);
		setNightMode(WebConfig.getInstance().isNightMode());
	}


	/**
	 * Binds the children and registers one-shot global layout listeners that record sizes and
	 * screen positions once the first layout has given them real values.
	 */
	private void initViews() {
		mRlTop = findViewById(R.id.rl_top);
		mLlContent = findViewById(R.id.ll_content);
		mTvNowtemper = (CustomFontTextView) findViewById(R.id.tv_nowtemperature);
		mIvWeather = (ImageView) findViewById(R.id.iv_weatherimg);
		mRlTodayInfo = (RelativeLayout) findViewById(R.id.rl_todaytqdetal);
		mTvCity = (CustomFontTextView) findViewById(R.id.tv_weather_city);
		mLlRefersh = (LinearLayout) findViewById(R.id.ll_refersh);
		mTvRefresh = (CustomFontTextView) findViewById(R.id.tv_refersh);
		mIvRefersh = (ImageView) findViewById(R.id.iv_refersh);
		mIvSprit = (ImageView) findViewById(R.id.iv_weatherSprit);
		mTvTodayTemperature = (CustomFontTextView) findViewById(R.id.tv_todaytemperature);
		mTvTodayWeatherDesc = (CustomFontTextView) findViewById(R.id.tv_todayweatherdesc);
		mTvTodayPm25AndDesc = (CustomFontTextView) findViewById(R.id.tv_todaypm25anddesc);
		mTvTodayWindy = (CustomFontTextView) findViewById(R.id.tv_todaywindy);
		mTvDayaWeather = (CustomFontTextView) findViewById(R.id.tv_daya_weather);
		mTvDaybWeather = (CustomFontTextView) findViewById(R.id.tv_dayb_weather);
		mTvDaycWeather = (CustomFontTextView) findViewById(R.id.tv_dayc_weather);
		mTvDaydWeather = (CustomFontTextView) findViewById(R.id.tv_dayd_weather);
		mTvDayeWeather = (CustomFontTextView) findViewById(R.id.tv_daye_weather);
		mTvTodayPm25 = (CustomFontTextView) findViewById(R.id.tv_todaypm25);
		mTvTodayPm25Desc = (CustomFontTextView) findViewById(R.id.tv_todaypm25desc);
		mTvTodayCityTq = (CustomFontTextView) findViewById(R.id.tv_todaycitytqdesc);
		mIvbackground = (ImageView) findViewById(R.id.iv_background);
		mIvBacksuny = findViewById(R.id.iv_backsuny);
		//监听布局得到头部高度
		ViewTreeObserver topObserver = mRlTop.getViewTreeObserver();
		topObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes it run once. Scrolling to mRange starts in the
				// collapsed state, and the fixed height gives animatePull a base to grow from.
				mRlTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mRange = mRlTop.getHeight();
				scrollTo(0, mRange);
				mRlTop.getLayoutParams().height = mRange;//固定头部高度
			}
		});
		ViewTreeObserver//温度
		temperatureObserver = mTvNowtemper.getViewTreeObserver();
		temperatureObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mTvNowtemper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				//得到天气文字高度
				mTvHeight = mTvNowtemper.getHeight();
				//得到内容移动位置
				mContentHeight = mTvHeight + DensityUtil.dip2px(mContext, 5);
				// Screen coordinates, not parent ones, so they can be subtracted from the other
				// views' screen coordinates in animateScroll.
				int location[] = new int[2];
				mTvNowtemper.getLocationOnScreen(location);
				mTvNowtemperx = location[0];
				mTvNowtempery = location[1];
			}
		});
		// The font is read from assets on every inflation, and the file must exist at this path.
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/montserrat_light.TTF");
		mTvNowtemper.setTypeface(typeFace);//大的温度文本
		ViewTreeObserver tempertureDetalObserver = mTvTodayTemperature.getViewTreeObserver();
		tempertureDetalObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mTvTodayTemperature.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mTvTodayTemperHeight = mTvTodayTemperature.getHeight();

				int location[] = new int[2];
				mTvTodayTemperature.getLocationOnScreen(location);
				mTvTodayTemperx = location[0];
				mTvTodayTempery = location[1];
			}
		});
		ViewTreeObserver weatherObserver = mIvWeather.getViewTreeObserver();
		weatherObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mIvWeather.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				//得到天气图片高度
				mIvWeatherHeight = mIvWeather.getHeight();
				int location[] = new int[2];
				mIvWeather.getLocationOnScreen(location);
				mIvWeatherx = location[0];
				mIvWeathery = location[1];
				//设置内容显示在屏幕其外，不可用，需要重新刷新坐标
				ViewHelper.setTranslationY(mLlContent, mContentHeight);
			}
		});
		ViewTreeObserver weatherdescObserver = mTvTodayWeatherDesc.getViewTreeObserver();
		weatherdescObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mTvTodayWeatherDesc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mTvDescHeight = mTvTodayWeatherDesc.getHeight();
				mTvDescWidth = mTvTodayWeatherDesc.getWidth();
				int location[] = new int[2];
				mTvTodayWeatherDesc.getLocationOnScreen(location);
				mTvDescx = location[0];
				mTvDescy = location[1];
				//设置内容显示在屏幕其外，不可用，需要重新刷新坐标
				ViewHelper.setTranslationY(mLlContent, mContentHeight);
			}
		});

	}


	/**
	 * Registers the same three views whose ids onClick switches on.
	 */
	private void initEvents() {
		mTvNowtemper.setOnClickListener(this);
		mTvCity.setOnClickListener(this);
		mLlRefersh.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_weather_city:
				ChoiceCityActivity.startActivity(mContext);
				break;
			case R.id.ll_refersh: {
				// 1000*60*5 = 300000 ms. After a failure mRefershTime is 0, so the difference is
				// huge and the refresh goes ahead.
				if (new Date().getTime() - mRefershTime > 1000 * 60 * 5) {//刷新五分钟才允许刷新一次。
					if (mBaiduTask != null) {
						// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the
						// old result cannot overwrite the new one.
						mBaiduTask.cancel(true);
					}
					mBaiduTask = new BaiduWeatherTask();
					// An empty or null mCityName makes doInBackground resolve the city again.
					mBaiduTask.execute(mCityName);
				} else {
					Toast.makeText(mContext, R.string.latest, Toast.LENGTH_SHORT).show();
				}

			}
			break;
			case R.id.tv_nowtemperature:
				open();
				break;
		}
	}


	/**
	 * 设置Night mode
	 */
	public void setNightMode(boolean nightMode) {
		// 是否显示night
		if (nightMode) {
			// Night mode gives the content and the sunny backing view the night drawable and hides
			// the photo background; day mode restores all three.
			mLlContent.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			//night 模式不需要背景
			mIvbackground.setVisibility(View.INVISIBLE);
			mIvBacksuny.setBackgroundResource(R.drawable.bg_web_homecontent_night);
		} else {
			mLlContent.setBackgroundResource(R.drawable.bg_web_homecontent);
			mIvbackground.setVisibility(View.VISIBLE);
			mIvBacksuny.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
	}


	public void loadWeatherInfo(String city) {
		// The name is stored even when a task is already pending. A new task starts only when none
		// is set, so repeated calls do not restart a load.
		mCityName = city;
		if (mBaiduTask == null) {
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(mCityName);
		}

	}


	public void loadWeatherAfterCityChange(String city) {
		// Acts only when both names are non-empty and differ. For example, before the first load
		// has resolved a city, mCityName is empty and the call does nothing.
		if (!TextUtils.isEmpty(mCityName) && !TextUtils.isEmpty(city) && !mCityName.equals(city)) {
			//切换城市后
			mCityName = city;
			if (mBaiduTask != null) {
				mBaiduTask.cancel(true);
			}
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(city);
		}
	}
	/**
	 * doInBackground runs off the main thread, and the pre and post callbacks run on it.
	 * onPostExecute clears mBaiduTask so loadWeatherInfo can start another load.
	 */
	class BaiduWeatherTask extends AsyncTask<String, Integer, List<BaiduWeatherInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks a second refresh and spins the icon; onPostExecute clears the animation
			// whatever the outcome.
			mLlRefersh.setEnabled(false);
			mTvRefresh.setText(R.string.nav_weather_loading_text);
			RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(mContext,
					R.anim.refresh);
			mIvRefersh.setAnimation(animation);
		}


		@Override
		protected List<BaiduWeatherInfo> doInBackground(String... params) {
			List<BaiduWeatherInfo> baiduWeatherInfo = null;
			try {
				// An empty city is resolved in order: optional location lookup, then the saved
				// weather city, then the default city string. The saved value is used only when
				// no name was located.
				if (TextUtils.isEmpty(params[0])) {
					if (WebConfig.getInstance().canLocalCityDate()) {//可以本地化
						mCityName = BaiduWeather.locationCity();
						if (TextUtils.isEmpty(mCityName)) {//定位失败
							WebConfig.getInstance().setLocalCityDate();
						}
					}
					if (TextUtils.isEmpty(mCityName)) {
						mCityName = WebConfig.getInstance().getWeatherCity();
					}
					if (TextUtils.isEmpty(mCityName)) {//没有天气城市，使用默认城市
						mCityName = mContext.getResources().getString(R.string.weather_defalut_city);
					}
				}
				// When params[0] is non-empty, the callers have already set mCityName to the same
				// name, so the field is read here in both cases.
				baiduWeatherInfo = BaiduWeather.getBaiduWeatherInfo(mCityName, mContext);
				if (baiduWeatherInfo != null && baiduWeatherInfo.size() > 0) {
					// Index 0 is today. Only entry 1 gets its day label replaced; the later
					// entries keep their own.
					for (int i = 1; i < baiduWeatherInfo.size(); i++) {
						BaiduWeatherInfo bwi = baiduWeatherInfo.get(i);//第一个不显示明天
						if (i == 1) {
							bwi.setDay("明天");
						}
					}
				} else {
					// An empty list is turned into null, so onPostExecute has a single failure
					// branch.
					baiduWeatherInfo = null;
				}
			} catch (Exception e) {
				Trace.e(logTag, "doInBackground error", e);
				baiduWeatherInfo = null;
			}
			return baiduWeatherInfo;
		}


		@Override
		protected void onPostExecute(List<BaiduWeatherInfo> result) {
			super.onPostExecute(result);
			mIvRefersh.clearAnimation();//无论怎样都去掉刷新按钮的动画；
			try {
				// Entry 0 fills today's views and entries 1 to 5 fill the five forecast views. Any
				// further entries hit no case and are ignored.
				if (result != null && result.size() > 0) {
					int imgWh = DensityUtil.dip2px(mContext, 25);//设置天气图片大小即可
					for (int i = 0; i < result.size(); i++) {
						BaiduWeatherInfo bwi = result.get(i);
						// A sized drawable is built for each entry, though only the forecast cases
						// attach it, above their text.
						Drawable drawable = mContext.getResources().getDrawable(bwi.getPictureId());
						drawable.setBounds(0, 0, imgWh, imgWh);//设置大小
						switch (i) {
							case 0://显示当日的天气情况
								mTvNowtemper.setText(bwi.getTemperature() + "");
								mTvTodayPm25.setText(bwi.getPm25() + "");
								mTvTodayPm25Desc.setText(bwi.getPm25desc() + "");
								mTvTodayCityTq.setText(bwi.getCurrentCity() + " " + bwi.getWeather()
										+ "");
								mRefershTime = new Date().getTime();
								mTvRefresh.setText(new SimpleDateFormat("HH:mm").format(new Date())
										+ mContext.getResources().getString(R.string.publish));//发布
								mTvCity.setText(bwi.getCurrentCity() + "");
								mTvTodayTemperature.setText(bwi.getDayTemper() + "");
								mTvTodayWeatherDesc.setText(bwi.getWeather() + "");
								mTvTodayPm25AndDesc.setText(bwi.getPm25() + " " + bwi.getPm25desc());
								mTvTodayWindy.setText(bwi.getWindy() + "");
								mIvWeather.setImageResource(bwi.getPictureId());//设置图片
								//雾霾图片设置
								if (bwi.getPm25() <= 80) {
									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_best);
								} else if (bwi.getPm25() <= 110) {

									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_good);
								} else if (bwi.getPm25() <= 150) {

									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_light);
								} else if (bwi.getPm25() <= 200) {

									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_middle);
								} else if (bwi.getPm25() <= 300) {

									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_serious);
								} else {

									mTvTodayPm25.setBackgroundResource(R.mipmap.pm_crisis);
								}
								//天气背景设置
								if (bwi.getWeather().contains("霾")) {/** 沙尘暴 */
									mIvbackground.setImageResource(R.mipmap.weather_bg_sand_storm);
								} else if ("晴".equals(bwi.getWeather())) {/** 晴天 */
									mIvbackground.setImageResource(R.mipmap.weather_bg_sunny);
								} else {/** 阴天 */
									mIvbackground.setImageResource(R.mipmap.weather_bg_cloud);
								}
								break;
							case 1:// "明天"
								// The line break puts the day label under the temperature.
								mTvDayaWeather.setText(bwi.getDayTemper() + "\r\n" + bwi.getDay());
								mTvDayaWeather.setCompoundDrawables(null, drawable, null, null);
								break;
							case 2:// "后天"
								mTvDaybWeather.setText(bwi.getDayTemper() + "\r\n" + bwi.getDay());
								mTvDaybWeather.setCompoundDrawables(null, drawable, null, null);
								break;
							case 3:// "大后天"
								mTvDaycWeather.setText(bwi.getDayTemper() + "\r\n" + bwi.getDay());
								mTvDaycWeather.setCompoundDrawables(null, drawable, null, null);
								break;
							case 4:// "再大后天"
								mTvDaydWeather.setText(bwi.getDayTemper() + "\r\n" + bwi.getDay());
								mTvDaydWeather.setCompoundDrawables(null, drawable, null, null);
								break;
							case 5:// "大大后天"
								mTvDayeWeather.setText(bwi.getDayTemper() + "\r\n" + bwi.getDay());
								mTvDayeWeather.setCompoundDrawables(null, drawable, null, null);
								break;
						}
					}
				} else {//未获取到天气
					// Failure keeps the old values on screen and only changes the status text.
					mTvRefresh.setText(R.string.nav_weather_loading_error);
					mRefershTime = 0;
				}
				// Reapplying the current offset places the new text, whose length changes the
				// horizontal correction, at the current progress.
				animateScroll(mT);
				// The resolved name is saved even after a failure, so a default or located city
				// becomes the stored one.
				WebConfig.getInstance().setWeatherCity(mCityName);
				mBaiduTask = null;
				mLlRefersh.setEnabled(true);
			} catch (Exception e) {
				Trace.e(logTag, "onPostExecute error", e);
			}
		}

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isActionCancel = false;
				isTouchOrRunning = true;
				mLastY = ev.getY();
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While an animator runs, the event is rewritten as UP and flagged. The flag and the
		// non-DOWN action then send it to the false branch, so the touch does not fight the
		// animation.
		if (mObjAnim != null && mObjAnim.isRunning())
		{
			ev.setAction(MotionEvent.ACTION_UP);
			isActionCancel = true;
		}
		if (!isActionCancel || ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A second pointer while the header is partly shown ends the gesture as an UP.
			if (ev.getActionIndex() != 0 && getScrollY() < mRange) {
				ev.setAction(MotionEvent.ACTION_UP);
				isActionCancel = true;
			}

			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					isTouchOrRunning = true;
					// The pull is tracked only at scroll 0. Elsewhere the baseline follows the
					// finger, so the distance counts from the moment the top is reached.
					if (this.getScrollY() != 0) {
						mDetalY = 0;
						mLastY = ev.getY();
						break;
					}
					mDetalY = ev.getY() - mLastY;
					if (mDetalY > 0) {
						// Damped by 5. For example, a 100px drag gives setT(-20), which makes the
						// header 20px taller.
						setT((int) -mDetalY / 5);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					isTouchOrRunning = false;
					// A release inside the header range is consumed here. A pulled gesture springs
					// back and an unpulled one toggles between open and closed.
					if (this.getScrollY() < mRange) {
						if (mDetalY != 0) {
							reset();
						} else {
							toggle();
						}
						return true;
					}
					break;
			}
			return super.onTouchEvent(ev);
		} else {
			// Returning false refuses the rest of a cancelled gesture until the next DOWN.
			return false;
		}
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t <= mRange) {
			if (!isTouchOrRunning && t != mRange) {
				scrollTo(0, mRange);
			} else {
				//移动内容
				animateScroll(t);
			}
		}
	}


	/**
	 * 制动的属性
	 */
	public void setT(int t) {
		// This is the setter behind the animators' "t" property. ScrollView clamps scrollTo at 0,
		// so a negative t is shown by growing the header in animatePull instead.
		scrollTo(0, t);
		if (t < 0) {//表明出现了偏移量。
			animatePull(t);
		}
	}


	private void animateScroll(int t) {
		mT = t;
		// 0 is fully open and 1 is collapsed. For example, mRange 400 and t 200 give p = 0.5 and a
		// scale npt of 1.125.
		float p = t / (float) mRange;
		//设置整体当前移动距离；
		ViewHelper.setTranslationY(mRlTop, t);
		//设置内容距离；
		ViewHelper.setTranslationY(mLlContent, mContentHeight * p);
		//设置字体大小；
		float npt = 1 + 0.25f * (1 - p);
		ViewHelper.setScaleX(mTvNowtemper, npt);
		ViewHelper.setScaleY(mTvNowtemper, npt);
		//反方向移动
		int strlen = mTvNowtemper.getText().length();
		int summ = 0;
		if (strlen == 4) {
			summ = DensityUtil.dip2px(mContext, 7) * 4;
		} else if (strlen == 3) {
			summ = DensityUtil.dip2px(mContext, 7) * 3;
		} else if (strlen == 2) {
			summ = DensityUtil.dip2px(mContext, 1) * 2;
		}
		// At p = 1 the translation is 0, its natural spot. At p = 0 the view is shifted by the
		// difference of the recorded screen positions onto the small temperature.
		ViewHelper.setTranslationX(
				mTvNowtemper,
				(int) (mTvTodayTemperx - mTvNowtemperx - summ + DensityUtil
						.dip2px(mContext, 6))
						* (1 - p));
		ViewHelper.setTranslationY(mTvNowtemper,
				t + (mTvTodayTempery - mTvNowtempery - mTvHeight - mTvTodayTemperHeight + DensityUtil
						.dip2px(mContext, 16))
						* (1 - p));
		//位置变换
		ViewHelper.setTranslationY(mRlTodayInfo, t + (mTvHeight * (1 - p)) / 2);//减速一些
		//设置图片缩放
		ViewHelper.setScaleX(mIvWeather, npt);
		ViewHelper.setScaleY(mIvWeather, npt);
		//移动
		ViewHelper.setTranslationX(mIvWeather,
				(int) (mTvDescx - mIvWeatherx - mTvDescWidth / 2 - DensityUtil.dip2px(mContext, 7))
						* (1 - p));
		ViewHelper.setTranslationY(mIvWeather,
				t + (mTvDescy - mIvWeathery - mTvDescHeight - mIvWeatherHeight + DensityUtil.dip2px(mContext, 12))
						* (1 - p));
		// The text colour goes from opaque white at p = 0 to the resource colour at p = 1.
		mTvNowtemper.setTextColor(evaluate(p, 0xffffffff, mContext.getResources().getColor(
				R.color.web_recommand_sites_textcolor)));
		// Details fade out over the first half. For example, p = 0.25 gives pt = 0.5, and p of 0.5
		// or more gives 0.
		float pt;
		if (p > 0.5) {
			pt = 0;
		} else {
			pt = 1 - (p / 0.5f);
		}
		// Refresh is clickable only when pt is at least 1, which means p is 0 or below, so only
		// when fully open.
		if (pt < 1) {
			mLlRefersh.setEnabled(false);
		} else {
			mLlRefersh.setEnabled(true);
		}
		ViewHelper.setAlpha(mTvCity, pt);
		ViewHelper.setAlpha(mTvRefresh, pt);
		ViewHelper.setAlpha(mIvRefersh, pt);

		ViewHelper.setAlpha(mTvTodayPm25AndDesc, pt);
		ViewHelper.setAlpha(mTvTodayTemperature, pt);
		ViewHelper.setAlpha(mTvTodayWeatherDesc, pt);
		ViewHelper.setAlpha(mTvTodayWindy, pt);
		ViewHelper.setAlpha(mTvDayaWeather, pt);
		ViewHelper.setAlpha(mTvDaybWeather, pt);
		ViewHelper.setAlpha(mTvDaycWeather, pt);
		ViewHelper.setAlpha(mTvDaydWeather, pt);
		ViewHelper.setAlpha(mTvDayeWeather, pt);
		ViewHelper.setAlpha(mIvSprit, pt);
		ViewHelper.setAlpha(mIvbackground, pt);
		// Today's block fades in over the last 30%. For example, p = 0.85 gives an alpha of 0.5.
		if (p < 0.7) {
			p = 0;
		} else {
			p = (p - 0.7f) / 0.3f;
		}
		ViewHelper.setAlpha(mRlTodayInfo, p);

	}


	/**
	 * 颜色的处理
	 */
	private Integer evaluate(float fraction, Object startValue, Integer endValue) {
		// Interpolates each ARGB channel linearly, truncating toward zero. For example, a channel
		// going 255 to 100 at 0.5 gives 255 + (int)(-77.5) = 178. Fractions 0 and 1 return the two
		// ends.
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| ((startB + (int) (fraction * (endB - startB))));
	}


	private void animatePull(int t) {
		// t is negative while pulling, so t = -20 makes the header mRange + 20. requestLayout
		// applies the new height.
		mRlTop.getLayoutParams().height = mRange - t;
		mRlTop.requestLayout();
	}


	public void toggle() {
		// A null status counts as closed, so the first toggle opens.
		if (isOpen()) {
			close();
		} else {
			open();
		}
	}


	public boolean isOpen() {
		return status == Status.Open;
	}


	private void reset() {
		// Springs from the current pulled offset back to 0 in 150 ms. It has no listener, so
		// status is unchanged.
		if (mObjAnim == null || !mObjAnim.isRunning()) {
			mObjAnim = ObjectAnimator.ofInt(this, "t", (int) -mDetalY / 5, 0);
			mObjAnim.setDuration(150);
			mObjAnim.start();
		}
	}


	public void close() {
		if (mObjAnim == null || !mObjAnim.isRunning()) {
			// Animates from the current scroll to mRange. The listener keeps isTouchOrRunning true
			// so onScrollChanged animates the views instead of snapping. Status becomes Close only
			// on end, because cancel does nothing.
			mObjAnim = ObjectAnimator.ofInt(this, "t", this.getScrollY(), mRange);
			mObjAnim.setInterpolator(new DecelerateInterpolator());
			mObjAnim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isTouchOrRunning = true;
				}


				@Override
				public void onAnimationRepeat(Animator arg0) {
				}


				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Close;
				}


				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			mObjAnim.setDuration(250);
			mObjAnim.start();
		}
	}


	public void open() {
		if (mObjAnim == null || !mObjAnim.isRunning()) {
			// Three keyframes that overshoot above the top before settling. For example, from 440
			// it goes to -200 (growing the header through setT) and then to 0. Status becomes Open
			// on end.
			mObjAnim = ObjectAnimator.ofInt(this, "t", this.getScrollY(),
					(int) (-this.getScrollY() / 2.2f), 0);
			mObjAnim.setInterpolator(new DecelerateInterpolator());
			mObjAnim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isTouchOrRunning = true;
				}


				@Override
				public void onAnimationRepeat(Animator arg0) {
				}


				@Override
				public void onAnimationEnd(Animator arg0) {
					isTouchOrRunning = false;
					status = Status.Open;
				}


				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			mObjAnim.setDuration(400);
			mObjAnim.start();
		}
	}
}
