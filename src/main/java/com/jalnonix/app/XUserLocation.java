/*
 * Holds the user's located city and coordinates; latitude and longitude are kept as strings, so
 * callers parse them before any arithmetic.
 */
package com.jalnonix.app;

/**
 * 类目 : 应用程序管理
 * 功能 ：用户定位信息
 **/
public class XUserLocation {

	private String cityName;
	private String lat;
	private String lng;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
