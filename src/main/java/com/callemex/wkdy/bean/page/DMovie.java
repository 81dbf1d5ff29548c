/*
 * One row of a movie list, where dataType says which field the row carries and each constructor
 * sets the matching code. A Film gives RECOMMAND, a Movie gives HOT, and an int gives GRAY_LINE
 * with that line colour. The no-argument form stays HOT with every payload null.
 */
package com.callemex.wkdy.bean.page;

import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.config.MovieType;

public class DMovie {
	private int dataType = MovieType.HOT;
	private Movie movie;
	private int lineColor = -1;
	private Film film;

	public DMovie() {
	}

	public DMovie(Film film) {
		this.dataType = MovieType.RECOMMAND;
		this.film = film;
	}

	public DMovie(Movie movie) {
		this.dataType = MovieType.HOT;
		this.movie = movie;
	}

	public DMovie(int lineColor) {
		this.dataType = MovieType.GRAY_LINE;
		this.lineColor = lineColor;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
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
