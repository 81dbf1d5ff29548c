/*
 * Drives a screen that shows one film comment and its sub-replies, and handles the actions on
 * them: loading the comment, refreshing and paging the replies, posting, deleting and liking. Each
 * public method builds an XTaskHelper. Its doThread calls FilmDao and stores the result in a
 * field, and its onSuccess reads that field back and updates the view. Every result is checked in
 * two steps: first getHttpSuccess, then getSuccess. On failure the view shows getHttpMsg or getMsg
 * to match the step that failed. refreshFunc and loadMoreFunc share entity and pageIndex, and the
 * three write actions share action.
 */
package com.callemex.wkdy.presenter.reply;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.FilmReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.FilmDao;
import com.callemex.wkdy.view.api.reply.IReplyFilmView;

public class ReplyFilmPresenter extends BasePresenter<IReplyFilmView>{
    /**
     * Comment detail fetched by loadDetail; only loadDetail's onSuccess reads it.
     */
    private Model<FilmReply> model;
    private Model<FilmReply> entity;
    /**
     * Holds the result of the latest publish, delete or like, and each of those tasks reads its
     * outcome back from this one field.
     */
    private Model<FilmReply> action;
    private FilmDao dao;
    /**
     * Page of replies last loaded. It starts at 1, refreshFunc resets it to 1, and loadMoreFunc
     * only advances it when the request succeeds.
     */
    private int pageIndex = 1;

    public ReplyFilmPresenter(Activity activity){
        super(activity);
        dao = new FilmDao(activity);
    }

    public void loadDetail(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                model = dao.commentDetail(mView.getReplyId());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // closeLoading and loadComplete run before the result is checked, so the view
                // leaves its loading state whether the call succeeded or failed.
                mView.closeLoading();
                mView.loadComplete();
                if(model.getHttpSuccess()){
                    if(model.getSuccess()){
                        // A successful response without a bean changes nothing and shows no
                        // message.
                        if(model.getBean() != null){
                            mView.loadHeadComplete(model.getBean());
                        }
                    }else{
                        mView.showInfo(model.getMsg());
                    }
                }else{
                    mView.showInfo(model.getHttpMsg());
                }
            }
        };
    }

    public void refreshFunc(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // Resetting here makes the next loadMoreFunc ask for page 2. For example, after
                // pages 1 to 3 are loaded, a refresh sets pageIndex to 1 and the following load
                // more requests page 2.
                pageIndex = 1;
                entity = dao.replyList(mView.getAid(), mView.getReplyId(), pageIndex);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                mView.loadComplete();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        // If the list is null, onRefreshComplete is skipped, but stopRefresh below
                        // still runs.
                        if(entity.getListDatas() != null)
                            mView.onRefreshComplete(entity.getListDatas(), entity.getDataCount());
                    }else{
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
                // Runs after every outcome, so the refresh indicator stops even when an error
                // message was shown.
                mView.stopRefresh();
            }
        };
    }

    public void loadMoreFunc(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The page is incremented before the request and rolled back if the request
                // fails, so the next attempt asks for the same page again.
                pageIndex++;
                entity = dao.replyList(mView.getAid(), mView.getReplyId(), pageIndex);
                // A failure at either level rolls back the page, and onSuccess uses the same two
                // checks to pick its message.
                if(!entity.getHttpSuccess() || !entity.getSuccess()){
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Unlike refreshFunc, only closeLoading is called here, not loadComplete.
                mView.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        if(entity.getListDatas() != null)
                            mView.onLoadMoreComplete(entity.getListDatas(), entity.getDataCount());
                    }else{
                        mView.showInfo(entity.getMsg());
                    }
                }else{
                    mView.showInfo(entity.getHttpMsg());
                }
                mView.stopRefresh();
            }
        };
    }

    public void publishComment(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The user id is read from UserData when the task runs, and the text comes from
                // the view.
                action = dao.addReply(mView.getAid(), mView.getReplyId(),
                        UserData.get(mActivity).getUid(), mView.getCommentContent());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if(action.getHttpSuccess()){
                    if(action.getSuccess()){
                        mView.commentSucces();
                    }else{
                        mView.showInfo(action.getMsg());
                    }
                }else{
                    mView.showInfo(action.getHttpMsg());
                }
            }
        };
    }

    /**
     * position is only passed back to the view on success, and reply_id is the sub-reply deleted
     * under the view's reply id.
     */
    public void delComment(final Long reply_id, final int position){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                action = dao.delSubReply(mView.getReplyId(), reply_id);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if(action.getHttpSuccess()){
                    if(action.getSuccess()){
                        mView.delComplete(position);
                    }else{
                        mView.showInfo(action.getMsg());
                    }
                }else{
                    mView.showInfo(action.getHttpMsg());
                }
            }
        };
    }

    public void likeComment(final Long reply_id, final int position){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // A like sends only the user id and the sub-reply id, not the parent reply id.
                action = dao.likeReply(UserData.get(mActivity).getUid(), reply_id);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if(action.getHttpSuccess()){
                    if(action.getSuccess()){
                        mView.likeComplete(position);
                    }else{
                        mView.showInfo(action.getMsg());
                    }
                }else{
                    mView.showInfo(action.getHttpMsg());
                }
            }
        };
    }
}
