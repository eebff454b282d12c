/*
 * Holds one weather entry as plain values in nine public fields. Each field has a getter and
 * setter that read or write it with no check or conversion. Because the fields are public, callers
 * can also skip the accessors.
 */
package com.torrifen.market.entity;

/**
 * 百度天气
 * 
 */
public class BaiduWeatherInfo {

	public String dayTemper;
	public String day;
	public String currentCity;
	public String temperature;
	public String weather;
	/**
	 * pictureId and pm25 are int, so they read as 0 until set, while the String fields start as
	 * null.
	 */
	public int pictureId;
	public int pm25;
	public String pm25desc;
	public String windy;

	public String getDayTemper() {
		return dayTemper;
	}

	public void setDayTemper(String dayTemper) {
		this.dayTemper = dayTemper;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public String getPm25desc() {
		return pm25desc;
	}

	public void setPm25desc(String pm25desc) {
		this.pm25desc = pm25desc;
	}

	public String getWindy() {
		return windy;
	}

	public void setWindy(String windy) {
		this.windy = windy;
	}

}
