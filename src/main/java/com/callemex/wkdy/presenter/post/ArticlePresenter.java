/*
 * Loads one article and adds or removes its top-level comments for an IArticleView. Each public
 * method builds an XTaskHelper whose doThread calls ArticleDao and stores the returned Model in a
 * field. The matching onSuccess then reads that field and reports to the view, so it depends on
 * doThread having set it first. The article id and comment text come from the view, and the
 * poster's id comes from UserData.
 */
package com.callemex.wkdy.presenter.post;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.ArticleReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.ArticleDao;
import com.callemex.wkdy.view.api.post.IArticleView;

public class ArticlePresenter extends BasePresenter<IArticleView> {

    /**
     * Built once in the constructor from the Activity and reused by every request.
     */
    private ArticleDao dao;

    private Model<Article> entity;

    /**
     * Each request type keeps its own result field, so a delete result never overwrites a publish
     * result.
     */
    private Model<ArticleReply> commit;
    private Model<ArticleReply> del;

    public ArticlePresenter(Activity mActivity) {
        super(mActivity);
        dao = new ArticleDao(mActivity);
    }

    public void views() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The view is called only when the HTTP call, the server result and the bean all
                // succeed; any failure is dropped without a message.
                if (entity.getHttpSuccess() && entity.getSuccess() && entity.getBean() != null) {
                    mView.onViewSuccess(entity.getBean());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                entity = dao.view(mView.getAid());
            }
        };
    }

    public void publishComment() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                // A transport failure shows getHttpMsg, while a response the server marks
                // unsuccessful shows getMsg.
                if (commit.getHttpSuccess()) {
                    if (commit.getSuccess()) {
                        mView.showToast("评论成功");
                        mView.commentSuccess(commit.getBean().getOid(), commit.getBean().getCreatedTime());
                    } else {
                        mView.showInfo(commit.getMsg());
                    }
                } else {
                    mView.showInfo(commit.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                commit = dao.add(mView.getAid(), UserData.get(mActivity).getUid(), mView.getCommentContent());
            }
        };
    }

    public void delComment(final Long reply_id) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (del.getHttpSuccess()) {
                    if (del.getSuccess()) {
                        mView.showToast("删除成功");
                        mView.delReplySuccess(reply_id);
                    } else {
                        mView.showInfo(del.getMsg());
                    }
                } else {
                    mView.showInfo(del.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                del = dao.delReply(mView.getAid(), reply_id);
            }
        };
    }

}
