/*
 * Drives a user's profile page: loading the viewed user's details, following or unfollowing them,
 * blacklisting them, and paging through their films. Each action creates an XTaskHelper. Its
 * doThread calls UserDao and stores the returned Model in a field, and its onSuccess reads that
 * field and reports to the view. The viewed user is always mView.getUid(), while the acting user
 * is the uid from UserData. attentionAction edits the User that refreshInfo stored in entity, so
 * the profile must be loaded first. The film methods share pageIndex.
 */
package com.callemex.wkdy.presenter.user;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.UserBlack;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.api.user.ICenterView;

/**
 * 用户中心
 *
 */
public class CenterPresenter extends BasePresenter<ICenterView> {
    /**
     * Page of the film list last fetched; refreshFilms sets it back to 1 and loadMoreFilms moves
     * it forward only when a page arrives, e.g. refresh (1) then two good loads leaves 3.
     */
    private int pageIndex = 1;
    private UserDao dao;
    public CenterPresenter(Activity activity) {
        super(activity);
        this.dao = new UserDao(activity);
    }
    /**
     * Each Model field carries one request's result from doThread to onSuccess; a second call of
     * the same action overwrites it.
     */
    private Model<Film> model;
    /**
     * Also serves as the cached profile whose follow flag attentionAction rewrites before
     * redrawing the header.
     */
    private Model<User> entity;
    private Model<UserRelation> action;
    private Model<UserBlack> addModel;
    private Model<UserBlack> removeModel;

    /**
     * 添加黑名单
     */
    public void addToBlack(){
        // Loading opens before the request and is closed first thing in onSuccess, whatever the
        // outcome.
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // The pair is the signed-in user (from UserData) and the viewed user (from the
                // view).
                addModel = dao.addBlack(UserData.get(mActivity).getUid(),mView.getUid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                // Two levels of failure: getHttpSuccess false means the request itself failed and
                // getHttpMsg is shown; otherwise getSuccess false means the server refused and
                // getMsg is shown.
                if(addModel.getHttpSuccess()){
                    if(addModel.getSuccess()){
                        mView.addToBlackSuccess();
                    }else {
                        mView.showInfo(addModel.getMsg());
                    }
                }else {
                    mView.showInfo(addModel.getHttpMsg());
                }
            }
        };
    }
    /**
     * 解除黑名单
     */
    public void removeBlack(){
        this.mView.showLoading();
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // Same user pair as addToBlack, so it undoes that entry.
                removeModel = dao.removeBlack(UserData.get(mActivity).getUid(),mView.getUid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(removeModel.getHttpSuccess()){
                    if(removeModel.getSuccess()){
                        mView.removeBlackSuccess();
                    }else {
                        mView.showInfo(removeModel.getMsg());
                    }
                }else {
                    mView.showInfo(removeModel.getHttpMsg());
                }
            }
        };
    }
    /**
     * isCancel true unfollows and false follows; being a Boolean it must not be null, since
     * unboxing null in the if throws NullPointerException.
     */
    public void attentionAction(final Boolean isCancel){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                if(isCancel){
                    // The result lands in action, which onSuccess checks before touching the
                    // profile.
                    action = dao.cancelAttention(UserData.get(mActivity).getUid(),mView.getUid());
                }else{
                    action = dao.attention(UserData.get(mActivity).getUid(),mView.getUid());
                }
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(action.getHttpSuccess()){
                    if(action.getSuccess()){
                        // On success the follow flag is patched locally (0 after unfollow, 1 after
                        // follow) rather than fetched again; the unfollow branch reads
                        // entity.getBean() directly, so it needs refreshInfo to have loaded a
                        // profile.
                        if(isCancel){
                            User item = entity.getBean();
                            item.setIsAttention(0);
                            entity.setBean(item);
                        }else{
                            if(entity.getBean() !=null ) {
                                User item = entity.getBean();
                                item.setIsAttention(1);
                                entity.setBean(item);
                            }
                        }
                        // The header is redrawn from the patched profile for both follow and
                        // unfollow.
                        mView.setHead(entity.getBean());
                    }else{
                        mView.showInfo(action.getMsg());
                    }
                }else{
                    mView.showInfo(action.getHttpMsg());
                }
            }
        };
    }
    public void refreshInfo(){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // Fills entity, the profile later reused by attentionAction.
                entity = dao.info(mView.getUid());
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        // A successful reply with no bean leaves the header untouched.
                        if(entity.getBean() != null) {
                            mView.addHead(entity.getBean());
                        }
                    }else{
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
            }
        };
    }
    /**
     * 下拉刷新
     */
    public void refreshFilms(){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // The reset happens before the request, so even a failed refresh leaves the next
                // load-more asking for page 2.
                pageIndex = 1;
                model = dao.listFilms(mView.getUid(),pageIndex);
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                // Failures are silent here: the list is replaced only when both success flags hold
                // and the list is non-null, and the total count goes along with it.
                if(model.getHttpSuccess() && model.getSuccess() && model.getListDatas() !=null){
                    mView.setRefreshFilms(model.getListDatas(),model.getDataCount());
                }
            }
        };
    }
    /**
     * 加载更多
     */
    public void loadMoreFilms(){
        new XTaskHelper(){
            @Override
            public void doThread(){
                super.doThread();
                // The page is advanced before the request and rolled back on failure, so a failed
                // page is asked for again next time.
                pageIndex++;
                model = dao.listFilms(mView.getUid(),pageIndex);
                // Example: pageIndex 2 becomes 3; if page 3 fails it returns to 2.
                if(!model.getHttpSuccess() || !model.getSuccess()){
                    pageIndex--;
                }
            }
            @Override public void onSuccess(){
                super.onSuccess();
                mView.closeLoading();
                // The same silent rule as refreshFilms, but the page is appended through
                // loadMoreFilms.
                if(model.getHttpSuccess() && model.getSuccess() && model.getListDatas() !=null){
                    mView.loadMoreFilms(model.getListDatas(),model.getDataCount());
                }
            }
        };
    }
}
