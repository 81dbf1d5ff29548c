/*
 * Drives a screen that shows one movie comment and its sub-replies, with the same flow as the film
 * version but using MovieDao and the view's getMid. Each public method builds an XTaskHelper whose
 * doThread makes one dao call and stores the result in a field, and whose onSuccess reads that
 * field back to update the view. Results pass through getHttpSuccess and then getSuccess, and the
 * matching getHttpMsg or getMsg is shown on failure. entity and pageIndex are shared by
 * refreshFunc and loadMoreFunc, and action is shared by publishComment, delComment and
 * likeComment.
 */
package com.callemex.wkdy.presenter.reply;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.MovieDao;
import com.callemex.wkdy.view.api.reply.IReplyMovieView;

public class ReplyMoviePresenter extends BasePresenter<IReplyMovieView>{

    /**
     * Detail of the parent comment, written and read only within loadDetail.
     */
    private Model<MovieReply> model;
    /**
     * Reply-list result that both refreshFunc and loadMoreFunc write, and that each of them reads
     * back in its own onSuccess.
     */
    private Model<MovieReply> entity;
    private Model<MovieReply> action;
    private MovieDao dao;
    /**
     * Number of the last reply page fetched successfully. It starts at 1 and goes back to 1 on
     * every refresh.
     */
    private int pageIndex = 1;

    public ReplyMoviePresenter(Activity activity){
        super(activity);
        dao = new MovieDao(activity);
    }

    public void loadDetail(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The detail request needs only the reply id, not the movie id.
                model = dao.commentDetail(mView.getReplyId());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                // Both view calls come before the checks, so loading ends even when an error
                // message follows.
                mView.loadComplete();
                if(model.getHttpSuccess()){
                    if(model.getSuccess()){
                        // With no bean, a successful reply updates neither the header nor the
                        // messages.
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
                // The page is reset inside doThread, so a later loadMoreFunc builds on page 1. For
                // example, after three load-mores the page is 4, and a refresh brings the next
                // load more back to page 2.
                pageIndex = 1;
                entity = dao.replyList(mView.getMid(), mView.getReplyId(), pageIndex);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                mView.loadComplete();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        // A null list skips onRefreshComplete but still reaches stopRefresh.
                        if(entity.getListDatas() != null)
                            mView.onRefreshComplete(entity.getListDatas(), entity.getDataCount());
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

    public void loadMoreFunc(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The increment happens before the request and is undone on failure, so a
                // failed page is requested again on the next load. For example, if page 4 fails,
                // the next call requests page 4.
                pageIndex++;
                entity = dao.replyList(mView.getMid(), mView.getReplyId(), pageIndex);
                // Either a transport failure or a server-side failure undoes the increment.
                if(!entity.getHttpSuccess() || !entity.getSuccess()){
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Only closeLoading is called here; loadComplete is left to refreshFunc and
                // loadDetail.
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
                // stopRefresh ends the indicator whatever the outcome.
                mView.stopRefresh();
            }
        };
    }

    public void publishComment(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The reply is posted under the movie id and the parent reply id, with the current
                // user's id read from UserData as the task runs.
                action = dao.addReply(mView.getMid(), mView.getReplyId(),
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
     * position is only handed back to delComplete on success, and reply_id names the sub-reply
     * removed under the view's reply id.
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
                // The request carries only the user id and the sub-reply id, and position is
                // returned to likeComplete on success.
                action = dao.likeReply( UserData.get(mActivity).getUid(), reply_id);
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
