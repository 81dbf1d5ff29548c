/*
 * Single callback through which a screen is handed a User via setInfoMations.
 */
package com.callemex.wkdy.view.api.user;

import com.jalnonix.mvp.view.IBaseView;
import com.callemex.wkdy.bean.User;

public interface IInfoView extends IBaseView {
    void      setInfoMations(User user);
}
