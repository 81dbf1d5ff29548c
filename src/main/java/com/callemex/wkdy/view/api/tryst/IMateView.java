/*
 * Supplies a Long via getDtid, fills its page from a TrystDetail and is told onPatchSuccess.
 */
package com.callemex.wkdy.view.api.tryst;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.TrystDetail;

public interface IMateView extends IBaseView
{
    Long getDtid();

    void initPage(TrystDetail model);

    void onPatchSuccess();
}
