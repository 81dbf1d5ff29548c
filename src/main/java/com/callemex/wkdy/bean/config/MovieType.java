/*
 * Int codes for kinds of movie-list rows. DMovie and PMovie store one of them in dataType to say
 * which of their fields a row fills.
 */
package com.callemex.wkdy.bean.config;

public class MovieType {
	/**
	 * 档期查询顶部
	 */
	public static final int HOT = 0;
	/**
	 * 一般占位栏
	 */
	public static final int RECOMMAND = 1;
	/**
	 * 分割线
	 */
	public static final int GRAY_LINE = 2;
	/**
	 * 大分割线
	 */
	public static final int LINE = 3;
	/**
	 * 院线
	 */
	public static final int FILM = 4;
	/**
	 * 单片数据
	 */
	public static final int BIG_FILM = 5;

	/***
	 * 普列塔广告信息
	 */
	public static final int ADS_INFOS = 6;

	public static final int FILM_RIGHT = 7;
}
