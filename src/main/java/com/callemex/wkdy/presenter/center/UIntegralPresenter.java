/*
 * Loads the current user's info with UserDao and passes it to the view's integral display.
 * Failures of either kind are ignored without any message being shown.
 */
package com.callemex.wkdy.presenter.center;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.center.IUIntegralView;

public class UIntegralPresenter extends BasePresenter<IUIntegralView> {

    private Model<User> entity;
    private UserDao dao;

    public UIntegralPresenter(Activity context) {
        super(context);
        dao = new UserDao(context);
    }

    public void loadUser() {
        // Calls closeLoading, not showLoading, before the request, so no indicator is shown while
        // it runs.
        mView.closeLoading();
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                entity = dao.info(UserData.get(mActivity).getUid());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Either failure leaves the view unchanged and, unlike the other presenters here,
                // triggers no re-login.
                if (entity.getHttpSuccess() && entity.getSuccess()) {
                    mView.updateIntegral(entity.getBean());
                }
            }
        };
    }
}
