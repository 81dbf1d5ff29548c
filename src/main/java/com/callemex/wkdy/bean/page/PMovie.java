/*
 * Movie-list row that holds whole lists or single items, with dataType choosing among hotList,
 * recommandList, film, lineColor and plistaInfo. Unlike DMovie, the no-argument constructor sets
 * GRAY_LINE and the single-int constructor sets LINE.
 */
package com.callemex.wkdy.bean.page;

import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.plista.PlistaInfo;

import java.util.List;

public class PMovie {
	private int dataType = MovieType.HOT;
	private List<Movie> hotList;
	private List<Movie> recommandList;
	private int lineColor = -1;
	private Film film;
	/**
	 * No constructor fills this field; only setPlistaInfo does.
	 */
	private PlistaInfo plistaInfo;
	public PMovie() {
		this.dataType = MovieType.GRAY_LINE;
	}

	/**
	 * Only HOT or RECOMMAND stores the list. For any other code, the code is kept but m is dropped
	 * and both lists stay null, so PMovie(MovieType.FILM, list) gives a FILM row with no data.
	 */
	public PMovie(int DataType, List<Movie> m) {
		this.dataType = DataType;
		if (this.dataType == MovieType.HOT) {
			this.hotList = m;
		} else if (this.dataType == MovieType.RECOMMAND) {
			this.recommandList = m;
		}
	}

	public PMovie(int lineColor) {
		this.dataType = MovieType.LINE;
		this.lineColor = lineColor;
	}

	/**
	 * The caller picks the code. PMovie(Film) below always uses FILM instead.
	 */
	public PMovie(int DataType, Film f) {
		this.dataType = DataType;
		this.film = f;
	}

	public PMovie(Film f) {
		this.dataType = MovieType.FILM;
		this.film = f;
	}

	public PlistaInfo getPlistaInfo() {
		return plistaInfo;
	}

	public void setPlistaInfo(PlistaInfo plistaInfo) {
		this.plistaInfo = plistaInfo;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public List<Movie> getHotList() {
		return hotList;
	}

	public void setHotList(List<Movie> m) {
		this.hotList = m;
	}

	public List<Movie> getRecommandList() {
		return recommandList;
	}

	public void setRecommandList(List<Movie> m) {
		this.recommandList = m;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public Film getFilm() {
		return film;
	}

	public void setFilm(Film film) {
		this.film = film;
	}

}
