/*
 * Methods a screen implements on top of IBaseView: it supplies a Tryst and a Long via getTid,
 * receives Content and Movie lists, and takes onloadSuccess, publishSuccess and partInFaild
 * callbacks.
 */
package com.callemex.wkdy.view.api.tryst;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Tryst;

import java.util.List;

public interface IEditView extends IBaseView {
    Tryst     getModel();

    void      initTags(List<Content> models);

    Long      getTid();

    void      initMovies(List<Movie> models);

    void      onloadSuccess(Tryst model);

    void      publishSuccess();

    void      partInFaild();
}
