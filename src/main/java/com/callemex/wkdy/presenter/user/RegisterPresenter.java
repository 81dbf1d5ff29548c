/*
 * Handles the sign-up screen's two requests: requestVCode asks VCodeDao to send a verification
 * code to the phone, and register submits phone, password and the code the user typed through
 * UserDao. Each shows loading, closes it when the result arrives, and shows getHttpMsg for a
 * failed request or getMsg for a server refusal. Each result travels from doThread to onSuccess
 * through its own field.
 */
package com.callemex.wkdy.presenter.user;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.dao.VCodeDao;
import com.callemex.wkdy.view.api.user.IRegisterView;

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    private UserDao dao;
    private VCodeDao cdao;
    public RegisterPresenter(Activity activity) {
        super(activity);
        this.dao = new UserDao(activity);
        this.cdao = new VCodeDao(activity);
    }
    private Model<User> entity;
    private Model<User> vcEntity;
    public void register(){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // All three values are read from the view at request time.
                entity = dao.register(mView.getPhone(),mView.getPassWord(),mView.getVCode());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        // doNext is reached only after both the HTTP and the server checks pass.
                        mView.doNext();
                    }else{
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }
    public void requestVCode(){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // Only the phone is needed for the code request.
                vcEntity = cdao.registerVCode(mView.getPhone());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(vcEntity.getHttpSuccess()){
                    if(vcEntity.getSuccess()){
                        mView.showSuccess("验证码发送成功");
                        // doCale runs only after a successful send, right after the success
                        // message.
                        mView.doCale();
                    }else{
                        mView.showInfo(vcEntity.getMsg());
                    }
                }else{
                    mView.showInfo(vcEntity.getHttpMsg());
                }
            }
        };
    }
}
