/*
 * Shows the current weather for one city, with an icon, temperature, description and city name,
 * plus a refresh button and a city picker. The attribute constructors start a background load with
 * no city; that load takes the city from a location lookup, the stored city or a default string.
 * loadWeatherInfo lets only one task run at a time, while loadWeatherAfterCityChange cancels the
 * running task and replaces it. When a task ends it stores the city, clears the task field and
 * enables refresh.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.market.entity.BaiduWeatherInfo;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

import java.util.List;

/**
 * 
 *  导航 天气
 */
public class NavOfWeather extends RelativeLayout implements View.OnClickListener {

	private static final String logTag = "NavOfWeather:";

	private LayoutInflater mInflater;
	private Context mContext;

	private LinearLayout btn_weather_freshen;
	private LinearLayout btn_choice_city;
	private ImageView tv_weather_picture;
	private CustomFontTextView tv_weather_temperature;
	private CustomFontTextView tv_weather_info;
	private CustomFontTextView tv_weather_city;

	private String mCityName;
	private BaiduWeatherTask mBaiduTask;

	/**
	 * This constructor inflates nothing and leaves every view field null; only the attribute
	 * constructors build the panel.
	 */
	public NavOfWeather(Context context) {
		super(context);
	}

	public NavOfWeather(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavOfWeather(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.website_nav_weather, this, true);
		initViews();
		loadWeatherInfo(null);
	}
	/**
	 * 初始化一些变量 
	 */
	private void initViews() {
		btn_weather_freshen = (LinearLayout) findViewById(R.id.btn_weather_freshen);
		btn_choice_city = (LinearLayout) findViewById(R.id.btn_choice_city);
		tv_weather_picture = (ImageView) findViewById(R.id.tv_weather_picture);
		tv_weather_temperature = (CustomFontTextView) findViewById(R.id.tv_weather_temperature);
		tv_weather_info = (CustomFontTextView) findViewById(R.id.tv_weather_info);
		tv_weather_city = (CustomFontTextView) findViewById(R.id.tv_weather_city);
		// Refresh stays disabled until a load finishes in onPostExecute.
		btn_weather_freshen.setEnabled(false);  //刷新按钮默认不可用

		btn_choice_city.setOnClickListener(this);
		btn_weather_freshen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_weather_freshen:     // 无温度时重新加载，否则打开天气页面
			// An empty temperature means the last load gave no value, so the tap reloads;
			// otherwise the tap opens a weather web page.
			if (TextUtils.isEmpty(tv_weather_temperature.getText())) {
				btn_weather_freshen.setEnabled(false);
				loadWeatherInfo(mCityName);
			} else {
				BrowserActivity.startActivity(mContext,
						"http://weather.html5.qq.com/");
			}
			break;
		case R.id.btn_choice_city:  //城市点击选择
			ChoiceCityActivity.startActivity(mContext);
			break;
		}
	}
	/**
	 * 天气信息加载 
	 * @param cityName  城市名
	 */
	public void loadWeatherInfo(String cityName) {
		mCityName = cityName;
		// A call made while a task is running only overwrites mCityName; the running task keeps
		// its own argument.
		if (mBaiduTask == null) {
			mBaiduTask = new BaiduWeatherTask();
			mBaiduTask.execute(cityName);
		}
	}

	/**
	 * 城市改变后天气数据加载
	 * @param cityName
	 */
	public void loadWeatherAfterCityChange(String cityName) {
		// Returns early when no city has been resolved yet, when the new name is empty, or when it
		// is unchanged. Switching from a stored city to a different one cancels any running task
		// and starts a new one.
		if (TextUtils.isEmpty(mCityName) || TextUtils.isEmpty(cityName)
				|| mCityName.equals(cityName))
			return;
		mCityName = cityName;
		if (mBaiduTask != null)
			mBaiduTask.cancel(true);
		mBaiduTask = new BaiduWeatherTask();
		mBaiduTask.execute(cityName);
	}

	/**
	 * 
	 * 百度天气Task
	 */
	class BaiduWeatherTask extends AsyncTask<String, Integer, BaiduWeatherInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_weather_info.setText(R.string.nav_weather_loading_text);
			// Clearing the temperature here is what makes a later refresh tap mean "reload" when
			// this load yields no temperature.
			tv_weather_temperature.setText("");

		}

		@Override
		protected BaiduWeatherInfo doInBackground(String... cityName) {
			BaiduWeatherInfo bws = null;
			try {
				//判断定位城市有没有过期
				if (TextUtils.isEmpty(cityName[0])) {
					if (WebConfig.getInstance().canLocalCityDate()) {
						mCityName = BaiduWeather.locationCity();
						if (TextUtils.isEmpty(mCityName)) {
							WebConfig.getInstance().setLocalCityDate();
						}
					}
					mCityName = WebConfig.getInstance().getWeatherCity();
					if (TextUtils.isEmpty(mCityName))
						mCityName = getContext().getResources().getString(
								R.string.weather_defalut_city);
				}
				// Runs off the main thread with the resolved name, which can be the argument or
				// the name chosen above.
				List<BaiduWeatherInfo> blist = BaiduWeather
						.getBaiduWeatherInfo(mCityName, mContext);
				if (blist != null && blist.size() > 0) {
					BaiduWeatherInfo bwi;
					// Entries from index 1 onward are only logged, and index 1 is relabelled as
					// tomorrow; index 0 is the day that is returned.
					for (int i = 1; i < blist.size(); i++) {
						bwi = blist.get(i);
						if (i == 1)
							bwi.setDay("明天");
						Trace.e(bwi.getDay() + ":" + bwi.getTemperature()
								+ "  " + bwi.getWeather() + "  "
								+ bwi.getPictureId());
					}
					bws = blist.get(0);
				}
			} catch (Exception e) {
				// Any error leaves the result null, which onPostExecute shows as the error icon
				// and text.
				Trace.e(logTag, "doInBackground error", e);
			}
			return bws;
		}

		@Override
		protected void onPostExecute(BaiduWeatherInfo result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					// Each field is set only when it is present, so a missing value leaves the old
					// content in place.
					if (result.getPictureId() > 0)
						tv_weather_picture.setImageResource(result
								.getPictureId());
					if (!TextUtils.isEmpty(result.getTemperature()))
						tv_weather_temperature.setText(result.getTemperature());

					if (!TextUtils.isEmpty(result.getWeather()))
						tv_weather_info.setText(result.getWeather());
					if (!TextUtils.isEmpty(result.getCurrentCity()))
						tv_weather_city.setText(result.getCurrentCity());
				} else {
					tv_weather_picture.setImageResource(R.mipmap.error_weather_icon);
					tv_weather_info
							.setText(R.string.nav_weather_loading_error);
				}
				// The city is stored even after a failed load, so the next start uses it again.
				WebConfig.getInstance().setWeatherCity(mCityName);
				// Clearing the field allows the next loadWeatherInfo call to start a task.
				mBaiduTask = null;
				btn_weather_freshen.setEnabled(true);
			} catch (Exception e) {
				Trace.e(logTag, "onPostExecute error", e);
			}
		}
	}
}
