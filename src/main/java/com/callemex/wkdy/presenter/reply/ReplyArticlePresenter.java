/*
 * Drives a screen for one comment and the replies beneath it: it loads that comment as a header,
 * pages through its replies, and posts, deletes and likes replies. As in the other presenters,
 * each method's doThread stores a DAO result in a field, and onSuccess turns it into a view
 * callback or an error message. refreshFunc and loadMoreFunc share entity and pageIndex, and the
 * three actions share the action field, so each onSuccess reads the value last stored there. Ids,
 * comment text and list positions come from the view or the caller, and the user id comes from
 * UserData.
 */
package com.callemex.wkdy.presenter.reply;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.ArticleReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.ArticleDao;
import com.callemex.wkdy.view.api.reply.IReplyArticleView;

public class ReplyArticlePresenter extends BasePresenter<IReplyArticleView> {
    private ArticleDao dao;

    /**
     * Holds the header comment loaded by loadDetail.
     */
    private Model<ArticleReply> model;

    private Model<ArticleReply> entity;

    /**
     * Shared by publishComment, delComment and likeComment.
     */
    private Model<ArticleReply> action;

    public ReplyArticlePresenter(Activity mActivity) {
        super(mActivity);
        dao = new ArticleDao(mActivity);
    }

    public void loadDetail() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                // loadComplete runs before the result is checked, so it is called on every
                // outcome.
                mView.loadComplete();
                if (model.getHttpSuccess()) {
                    if (model.getSuccess()) {
                        // A success with no bean produces no header and no message.
                        if (model.getBean() != null) {
                            mView.loadHeadComplete(model.getBean());
                        }
                    } else {
                        mView.showInfo(model.getMsg());
                    }
                } else {
                    mView.showInfo(model.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                model = dao.commentDetail(mView.getReplyId());
            }
        };
    }

    /**
     * Pages start at 1; refreshFunc resets the index and loadMoreFunc advances it.
     */
    private int pageIndex = 1;

    public void refreshFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                mView.loadComplete();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            // Replaces the list with page 1's items; a null list on success gives
                            // no callback, but stopRefresh still runs.
                            mView.onRefreshComplete(entity.getListDatas(), entity.getDataCount());
                        }
                    } else {
                        mView.showInfo(entity.getMsg());
                    }
                } else {
                    mView.showInfo(entity.getHttpMsg());
                }
                // stopRefresh is called after every outcome, including HTTP and server failures.
                mView.stopRefresh();
            }


            @Override
            public void doThread() {
                super.doThread();
                // Resetting here means a refresh always asks for page 1, however many pages were
                // loaded before.
                pageIndex = 1;
                entity = dao.replyList(mView.getAid(), mView.getReplyId(), pageIndex);
            }
        };
    }

    public void loadMoreFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Unlike refreshFunc, load-more does not call loadComplete.
                mView.closeLoading();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            mView.onLoadMoreComplete(entity.getListDatas(), entity.getDataCount());
                        }
                    } else {
                        mView.showInfo(entity.getMsg());
                    }
                } else {
                    mView.showInfo(entity.getHttpMsg());
                }
                mView.stopRefresh();
            }

            @Override
            public void doThread() {
                super.doThread();
                // The index is advanced before the request and rolled back on failure. For
                // example, if page 3 fails, the next load-more asks for page 3 again.
                pageIndex++;
                entity = dao.replyList(mView.getAid(), mView.getReplyId(), pageIndex);
                // Only a failed response rolls the index back; a success with a null list keeps
                // it, so the next call asks for the following page.
                if (!entity.getHttpSuccess() || !entity.getSuccess()) {
                    pageIndex--;
                }
            }
        };
    }

    public void publishComment() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (action.getHttpSuccess()) {
                    if (action.getSuccess()) {
                        // No new reply id or time is passed back here, unlike the top-level
                        // comment presenters.
                        mView.commentSucces();
                    } else {
                        mView.showInfo(action.getMsg());
                    }
                } else {
                    mView.showInfo(action.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                // The reply is posted under the comment from getReplyId within the article from
                // getAid.
                action = dao.addReply(mView.getAid(), mView.getReplyId(), UserData.get(mActivity).getUid(), mView.getCommentContent());
            }
        };
    }

    /**
     * position is only passed back to delComplete so the view can drop that row; the DAO call uses
     * the ids.
     */
    public void delComment(final Long reply_id, final int position) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (action.getHttpSuccess()) {
                    if (action.getSuccess()) {
                        mView.delComplete(position);
                    } else {
                        mView.showInfo(action.getMsg());
                    }
                } else {
                    mView.showInfo(action.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                // Deletion is keyed by the parent comment id and the reply's id, without the
                // article id.
                action = dao.delSubReply(mView.getReplyId(), reply_id);
            }
        };
    }

    /**
     * Follows the delete flow: the reply's id goes to the server and position returns to
     * likeComplete.
     */
    public void likeComment(final Long reply_id, final int position) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (action.getHttpSuccess()) {
                    if (action.getSuccess()) {
                        mView.likeComplete(position);
                    } else {
                        mView.showInfo(action.getMsg());
                    }
                } else {
                    mView.showInfo(action.getHttpMsg());
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                action = dao.likeReply(UserData.get(mActivity).getUid(), reply_id);
            }
        };
    }

}
