/*
 * Drives the daily sign-in screen. loadInfo fetches the user's sign records in an XTaskHelper task
 * and hands them to the view as a calendar plus user data. sign submits a sign-in, shows its tip,
 * then after a DelayHandler delay flags the user center for refresh and reloads the records
 * through loadInfo. Both methods handle results the same way: a transport failure shows the HTTP
 * message, and a server refusal shows its message and may force a new login.
 */
package com.callemex.wkdy.presenter.center;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.bean.UserSign;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.SignDao;
import com.callemex.wkdy.view.api.center.ISignView;

public class SignPresenter extends BasePresenter<ISignView> {

    /**
     * Results of the last load and the last sign-in, written in doThread and read in the matching
     * onSuccess.
     */
    private Model<UserSign> entity;
    private Model<UserSign> commit;

    private SignDao dao;

    public SignPresenter(Activity context) {
        super(context);
        dao = new SignDao(context);
    }

    public void loadInfo() {
        mView.showLoading();
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                entity = dao.signList(UserData.get(mActivity).getUid());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                // The outer check separates a transport failure from a refusal that the server
                // reports in the response body.
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        mView.buildCalender(entity.getBean());
                        // The whole bean feeds the calendar, and its nested user feeds buildView.
                        mView.buildView(entity.getBean().getUser());
                    } else {
                        mView.showInfo(entity.getMsg());
                        // An expired session sends the user back to login after the message is
                        // shown.
                        if (entity.getIsNeedLogin()) {
                            UserData.reLogin(mActivity);
                        }
                    }
                } else {
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }

    // 签到
    public void sign() {
        mView.showLoading();
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                commit = dao.sign(UserData.get(mActivity).getUid());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (commit.getHttpSuccess()) {
                    if (commit.getSuccess()) {
                        mView.showToast(commit.getBean().getTips());
                        // After the DelayHandler delay of 1000, the user center is flagged and the
                        // records reload, so the calendar picks up the new sign-in.
                        new DelayHandler(1000) {
                            @Override
                            public void doThread() {
                                super.doThread();
                                MVar.isRefreshUserCenter = true;
                                // loadInfo shows its own loading indicator again before it
                                // fetches.
                                loadInfo();
                            }
                        };
                    } else {
                        mView.showInfo(commit.getMsg());
                        if (commit.getIsNeedLogin()) {
                            UserData.reLogin(mActivity);
                        }
                    }
                } else {
                    mView.showInfo(commit.getHttpMsg());
                }
            }
        };
    }
}
