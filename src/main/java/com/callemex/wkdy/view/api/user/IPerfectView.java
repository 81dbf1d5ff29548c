/*
 * Supplies a User through getUserBean and is told through saveComplete when done.
 */
package com.callemex.wkdy.view.api.user;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.User;

public interface IPerfectView extends IBaseView
{
    void        saveComplete();

    User        getUserBean();
}
