/*
 * Groups one Tryst with a list of Film records and a creation time; every field starts null, and
 * the accessors store and return references as given.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

import java.util.List;

public class MainFilm extends Bean {
    private Tryst tryst;
    private List<Film> films;
    private String createdTime;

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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
