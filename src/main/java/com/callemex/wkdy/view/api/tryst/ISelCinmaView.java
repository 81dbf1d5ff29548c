/*
 * Supplies a city name, search keywords and a Long via getMid, then redraws its page from a Cinema
 * list.
 */
package com.callemex.wkdy.view.api.tryst;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Cinema;

import java.util.List;

public interface ISelCinmaView extends IBaseView
{
    String getCityName();

    String getKeyWords();

    Long getMid();

    void refreshPage(List<Cinema> models);
}
