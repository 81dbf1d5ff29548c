/*
 * Supplies phone, password, compare password and getVCode strings, and takes doNext and doCale
 * callbacks.
 */
package com.callemex.wkdy.view.api.user;

import com.jalnonix.mvp.view.IBaseView;

public interface IRegisterView extends IBaseView
{
    String  getPhone();

    String  getPassWord();

    String  getVCode();

    String  getComparePassWord();

    void    doNext();

    void    doCale();
}
