/*
 * Supplies getTid and getTMsg values, fills its page from a Tryst and takes setCurPartin and
 * partInFaild callbacks.
 */
package com.callemex.wkdy.view.api.tryst;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.Tryst;

public interface ISignUpView extends IBaseView
{
    Long getTid();

    String getTMsg();

    void setCurPartin();

    void initPage(Tryst model);

    void partInFaild();
}
