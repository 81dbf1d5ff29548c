package com.callemex.wkdy.bean.config;

/**
 * Row view-type codes for the home list. Values must stay distinct, because each Home row's
 * dataType is compared against them.
 */
public class HomeType {

	/**
	 * ad data
	 */
	public static final int DATA_AD = 0;
	/**
	 * recommand data
	 */
	public static final int DATA_RECOMMAND = 1;
	/**
	 * title data
	 */
	public static final int DATA_TITLE = 2;
	/**
	 * 5图标原创数据
	 */
	public static final int DATA_ORIGINAL_BIG = 3;
	/**
	 * 2图标原创数据
	 */
	public static final int DATA_ORIGINAL_SMALL = 4;
	/**
	 * 约会数据
	 */
	public static final int DATA_TRYST = 5;
	/**
	 * 院线信息
	 */
	public static final int DATA_FILMS = 6;
	/**
	 * 文章
	 */
	public static final int DATA_ARTICLE = 7;
	/**
	 * 一行
	 */
	public static final int DATA_LINE = 8;
	/**
	 * 最新影评广告
	 */
	public static final int DATA_BIG_ARTICLE = 9;
	/***
	 * 普列塔 视频广告
	 */
	public static final int DATA_PLISTA_ADS_VIDEO = 10;
	/***
	 * 普列塔 信息广告
	 */
	public static final int DATA_PLISTA_ADS_INFO = 11;
	
	/***
	 * 最右显示Article
	 */
	public static final int DATA_ARTICLE_RIGHT = 12;
	
}
