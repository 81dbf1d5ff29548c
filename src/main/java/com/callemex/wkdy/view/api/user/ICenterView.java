/*
 * Supplies a uid and receives a User through addHead or setHead, Film lists with a total count for
 * refresh and load-more, plus addToBlackSuccess and removeBlackSuccess callbacks.
 */
package com.callemex.wkdy.view.api.user;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;

import java.util.List;

public interface ICenterView extends IBaseView
{
    Long    getUid();

    void    addHead(User user);

    void    refreshAdapter();

    void    setHead(User user);

    void    setRefreshFilms(List<Film> models, int count);

    void    loadMoreFilms(List<Film> models, int count);

    void    addToBlackSuccess();

    void    removeBlackSuccess();

    void    initList();

}
