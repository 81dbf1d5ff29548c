/*
 * Supplies user name, password and a Tencent instance, and is told onLoginTSuccess with a
 * first-time flag, or showNext.
 */
package com.callemex.wkdy.view.api.user;

import com.tencent.tauth.Tencent;
import com.jalnonix.mvp.view.IBaseView;

public interface ILoginView extends IBaseView
{
    void        onLoginTSuccess(Boolean isFirst);

    void        showNext();

    String      getUname();

    String      getPassWord();

    Tencent     getTencent();
}
