/*
 * Signs the user in by password, by WeChat or by QQ. Password login calls dao.login. WeChat
 * exchanges MVar.wechatCode for a WxUser, and QQ reads the profile through the Tencent SDK. Both
 * third-party routes end in loginT, which calls dao.loginT with open id, nickname, icon and an
 * MEnum type. Each successful account login then goes through loginRongCloud, which calls
 * RMHelper.connectRMCloud. Its callbacks close loading, report success, call refreshAll and pick
 * the next screen. Loading stays open across the chained steps and closes only at the end or on an
 * error.
 */
package com.callemex.wkdy.presenter.user;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.utils.MEnum;
import com.callemex.wkdy.view.api.user.ILoginView;
import com.callemex.wkdy.view.listener.IRongCloudListener;
import com.callemex.wkdy.wxapi.utils.WxTokenHelper;
import com.callemex.wkdy.wxapi.utils.WxUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView> {
    private UserDao dao;
    public LoginPresenter(Activity activity) {
        super(activity);
        this.dao = new UserDao(activity);
    }
    /**
     * entity holds the password login result; action holds the third-party result.
     */
    private Model<User> entity;
    private Model<User> action;

    //微信相关
    private WxUser wxUser;
    //QQ相关
    private String TID = "";
    private String nickName = "";
    private String userIcon = "";
    //登录
    public void login(){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                entity = dao.login(mView.getUname(),mView.getPassWord());
            }
            @Override
            public void onSuccess(){
                super.onSuccess();
                // On success loading is deliberately left open until the cloud connect callback
                // closes it.
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        loginRongCloud(false,false);
                    }else{
                        mView.closeLoading();
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.closeLoading();
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }

    /**
     * isT is true for third-party logins, which report isNew to the view; password login passes
     * false for both and goes to showNext.
     */
    private void loginRongCloud(final Boolean isT,final Boolean isNew){
        RMHelper.get(mActivity).connectRMCloud(new IRongCloudListener() {
             @Override
             public void Success(String result) {
                 mView.closeLoading();
                 mView.showSuccess("登录成功");
                 RMHelper.get(mActivity).refreshAll();
                 if(isT){
                     mView.onLoginTSuccess(isNew);
                 }else {
                     mView.showNext();
                 }
             }

             // Fail does the same as Success and ignores the error text, so a failed cloud
             // connection still completes the login on screen.
             @Override
             public void Fail(String error) {
                 mView.closeLoading();
                 mView.showSuccess("登录成功");
                 RMHelper.get(mActivity).refreshAll();
                 if(isT){
                     mView.onLoginTSuccess(isNew);
                 }else {
                     mView.showNext();
                 }
             }
         });
    }

    //微信
    public void loginWithWechat(){
        // MVar.wechatCode must be set before this is called; this method does not open loading
        // itself but closes it on failure.
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                wxUser = WxTokenHelper.userInfo(MVar.wechatCode);
            }
            @Override
            public void onSuccess(){
                super.onSuccess();
                if(wxUser.getIsSuccess()){
                    // On success loading is not closed here; loginT and then loginRongCloud finish
                    // it.
                    loginT(wxUser.getOpenID(), wxUser.getNickName(), wxUser.getIcon(), MEnum.WechatLogin);
                }else{
                    mView.closeLoading();
                    mView.showInfo(wxUser.getMessage());
                }
            }
        };
    }
    //QQ
    public void updateQQUserInfo(){
        // Nothing happens unless the view holds a Tencent instance with a valid session.
        if (mView.getTencent() != null && mView.getTencent().isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }
                @Override
                public void onComplete(final Object response) {
                    // The SDK response is cast to JSONObject; the open id comes from the Tencent
                    // session, not from this JSON.
                    JSONObject jsonObject = (JSONObject)response;
                    try {
                        TID = mView.getTencent().getOpenId();
                        if (jsonObject.has("nickname")) {
                            nickName = jsonObject.getString("nickname");
                        }
                        // Only a reply with figureurl starts loginT; without it no login happens,
                        // while nickname stays optional.
                        if (jsonObject.has("figureurl")) {
                            mView.showLoading();
                            userIcon = jsonObject.getString("figureurl");
                            loginT(TID,nickName,userIcon,MEnum.TencentLogin);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onCancel() {
                }
            };
            UserInfo mUserInfo = new UserInfo(mActivity, mView.getTencent().getQQToken());
            mUserInfo.getUserInfo(listener);
        }
    }

    private void loginT(final String openId,final String nickName,final String userIcon,final MEnum type){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                action = dao.loginT(openId,nickName,userIcon,type);
            }
            @Override
            public void onSuccess(){
                super.onSuccess();
                if(action.getHttpSuccess()){
                    if(action.getSuccess()){
                        // getRegister from the returned bean becomes isNew; this relies on a
                        // successful reply carrying a bean.
                        loginRongCloud(true,action.getBean().getRegister());
                    }else{
                        mView.closeLoading();
                        mView.showInfo(action.getMsg());
                    }
                }else {
                    mView.closeLoading();
                    mView.showInfo(action.getHttpMsg());
                }
            }
        };
    }
}
