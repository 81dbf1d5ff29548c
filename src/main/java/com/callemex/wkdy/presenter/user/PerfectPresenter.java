/*
 * Saves the profile details collected by the view for the account that was logged in when the
 * presenter was made. The User from UserData.loginInfo() is read once in the constructor and its
 * oid, not a uid, is sent with mView.getUserBean() to dao.modifyInfo. Success calls saveComplete;
 * failures show the server or HTTP message.
 */
package com.callemex.wkdy.presenter.user;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.user.IPerfectView;

/**
 * 完善用户资料
 */

public class PerfectPresenter extends BasePresenter<IPerfectView> {
    private UserDao dao;
    /**
     * Read once at construction, so a login change afterwards is not picked up.
     */
    private User xiUser;
    public PerfectPresenter(Activity activity) {
        super(activity);
        this.dao = new UserDao(activity);
        this.xiUser = UserData.get(activity).loginInfo();
    }
    private Model<User> entity;
    public void saveData(){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // The user is identified by getOid from the stored login info.
                entity = dao.modifyInfo(mView.getUserBean(),xiUser.getOid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        mView.saveComplete();
                    }else{
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }
}
