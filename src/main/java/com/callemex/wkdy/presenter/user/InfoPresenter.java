/*
 * Backs the edit-profile screen for the signed-in user: loadInfo fetches the profile and saveUser
 * submits changes, both through UserDao with the uid from UserData. Results pass from doThread to
 * onSuccess through the entity and submit fields. If the server refuses a request and marks it as
 * needing login, UserData.reLogin is called after the message is shown. A successful save raises
 * MVar.isRefreshUserCenter and then reloads the profile, so the form shows what the server now
 * holds.
 */
package com.callemex.wkdy.presenter.user;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.user.IInfoView;

/**
 * 用户编辑资料页
 */

public class InfoPresenter extends BasePresenter<IInfoView> {
    private UserDao dao;
    public InfoPresenter(Activity activity) {
        super(activity);
        this.dao = new UserDao(activity);
    }
    private Model<User> entity;
    private Model<User> submit;
    /**
     * Fetches the signed-in user's own profile, not a viewed user's, and hands the bean straight
     * to the form.
     */
    public void loadInfo(){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                entity = dao.info(UserData.get(mActivity).getUid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        mView.setInfoMations(entity.getBean());
                    }else{
                        mView.showInfo(entity.getMsg());
                        // Re-login is checked only when HTTP succeeded but the server refused.
                        if(entity.getIsNeedLogin()){
                            UserData.reLogin(mActivity);
                        }
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }

    /**
     * 提交修改
     */
    public void saveUser(final User user){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // The edited User is sent together with the signed-in uid.
                submit = dao.modifyInfo(user, UserData.get(mActivity).getUid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(submit.getHttpSuccess()){
                    if(submit.getSuccess()){
                        // Marks the user center as needing a refresh through the shared MVar flag.
                        MVar.isRefreshUserCenter = true;
                        // The form is filled again from a fresh loadInfo rather than from the
                        // submitted User.
                        loadInfo();
                    }else{
                        mView.showInfo(submit.getMsg());
                        if(submit.getIsNeedLogin()){
                            UserData.reLogin(mActivity);
                        }
                    }
                }else{
                    mView.showInfo(submit.getHttpMsg());
                }
            }
        };
    }

}
