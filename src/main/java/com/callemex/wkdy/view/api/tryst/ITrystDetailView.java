/*
 * Receives TrystDetail lists with a total count through separate refresh and load-more callbacks,
 * a Tryst through addHead, supplies getTid, and is told delSuccess.
 */
package com.callemex.wkdy.view.api.tryst;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;

import java.util.List;

public interface ITrystDetailView extends IBaseView {
    void      setRefreshFilms(List<TrystDetail> models, int count);

    void      loadMoreFilms(List<TrystDetail> models, int count);

    void      addHead(Tryst model);

    Long      getTid();

    void      delSuccess();
}
