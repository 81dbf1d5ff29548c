/*
 * Loads one film and adds or removes its top-level comments for an IFilmView, following the same
 * pattern as the article screen but backed by FilmDao. In each method the task's doThread runs the
 * DAO call and stores the Model in a field. The matching onSuccess reads that field to choose
 * between a success callback and an error message. The film id and comment text come from the
 * view, and the user id comes from UserData.
 */
package com.callemex.wkdy.presenter.post;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.FilmReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.FilmDao;
import com.callemex.wkdy.view.api.post.IFilmView;

public class FilmPresenter extends BasePresenter<IFilmView> {

    private FilmDao dao;

    private Model<Film> entity;

    private Model<FilmReply> commit;
    private Model<FilmReply> del;

    public FilmPresenter(Activity mActivity) {
        super(mActivity);
        dao = new FilmDao(mActivity);
    }

    public void views() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                // A failed view request, or a successful one with no bean, leaves the view
                // unchanged and shows nothing.
                if (entity.getHttpSuccess() && entity.getSuccess()&&entity.getBean()!=null) {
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
                if (commit.getHttpSuccess()) {
                    if (commit.getSuccess()) {
                        mView.showToast("评论成功");
                        // The new reply's oid and creation time go back to the view.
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

    /**
     * reply_id is final so the task can both send it to the DAO and hand the same id to
     * delReplySuccess.
     */
    public void delComment(final Long reply_id) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The loading indicator is closed before the outcome is checked, so it goes away
                // on success and on either kind of failure.
                mView.closeLoading();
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
