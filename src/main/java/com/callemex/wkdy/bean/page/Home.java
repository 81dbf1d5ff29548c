/*
 * One row of the home feed, tagged with a HomeType code in dataType that says which payload field
 * holds data, while the others stay null. Most constructors fix the code from the argument type,
 * but the List<Film> and MainOriginal constructors take it from the caller. The no-argument
 * constructor leaves DATA_LINE with lineColor -1. No constructor sets video or plista; they are
 * filled only through setters. setDataType can change the tag without touching any payload.
 */
package com.callemex.wkdy.bean.page;

import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.MainAd;
import com.callemex.wkdy.bean.MainOriginal;
import com.callemex.wkdy.bean.MainRecommand;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.plista.PlistaInfo;
import com.callemex.wkdy.bean.plista.PlistaVideo;

import java.util.List;

public class Home {
	private int dataType = HomeType.DATA_LINE;
	private String title = "";
	private List<MainAd> listAd;
	private MainRecommand recommand;
	private MainOriginal original;
	private Tryst tryst;
	private List<Film> films;
	private Article article;
	private PlistaVideo video;
	private PlistaInfo plista;
	private int lineColor = -1;
	public Home() {
	}

	public Home(Tryst m) {
		this.dataType = HomeType.DATA_TRYST;
		this.tryst = m;
	}

	/**
	 * Inside this constructor the parameter named HomeType hides the HomeType class, so the
	 * caller's int is stored as given. Nothing checks that it fits a films row.
	 */
	public Home(int HomeType, List<Film> m) {
		this.dataType = HomeType;
		this.films = m;
	}

	/**
	 * The same shadowing applies here, so the code comes from the caller rather than a fixed
	 * constant.
	 */
	public Home(int HomeType, MainOriginal d) {
		this.dataType = HomeType;
		this.original = d;
	}

	/**
	 * A lone int is a line colour, not a type code. Type codes only come in through the
	 * two-argument constructors or setDataType.
	 */
	public Home(int color) {
		this.dataType = HomeType.DATA_LINE;
		this.lineColor = color;
	}

	public Home(MainRecommand d) {
		this.dataType = HomeType.DATA_RECOMMAND;
		this.recommand = d;
	}

	/**
	 * Any String, including an empty one, produces a DATA_TITLE row.
	 */
	public Home(String d) {
		this.dataType = HomeType.DATA_TITLE;
		this.title = d;
	}
	public Home(Article m) {
		this.dataType =HomeType.DATA_ARTICLE ;
		this.article = m;
	}
	
	public Home(List<MainAd> d) {
		this.dataType = HomeType.DATA_AD;
		this.listAd = d;
	}

	public PlistaVideo getVideo() {
		return video;
	}

	public void setVideo(PlistaVideo video) {
		this.video = video;
	}
	
	
	public PlistaInfo getPlista() {
		return plista;
	}
	public void setPlista(PlistaInfo plista) {
		this.plista = plista;
	}
	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}



	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MainAd> getListAd() {
		return listAd;
	}

	public void setListAd(List<MainAd> listAd) {
		this.listAd = listAd;
	}

	public MainRecommand getRecommand() {
		return recommand;
	}

	public void setRecommand(MainRecommand recommand) {
		this.recommand = recommand;
	}

	public MainOriginal getOriginal() {
		return original;
	}

	public void setOriginal(MainOriginal original) {
		this.original = original;
	}

	public Tryst getTryst() {
		return tryst;
	}

	public void setTryst(Tryst tryst) {
		this.tryst = tryst;
	}

	public List<Film> getFilms() {
		return films;
	}

	public void setFilms(List<Film> films) {
		this.films = films;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	
}
