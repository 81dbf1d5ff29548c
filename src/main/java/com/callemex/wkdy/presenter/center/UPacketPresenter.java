/*
 * Builds the user's packet page as one list of MyPacket rows: a census header row first, then
 * paged share rows. loadCensus clears the list, adds the header and then chains into loadRefresh,
 * which restarts at page 1. loadMore appends later pages, and delPacketShare removes a single
 * share. pageIndex is the only paging state, and the refresh and load-more tasks share both it and
 * the entity field.
 */
package com.callemex.wkdy.presenter.center;

import android.app.Activity;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.presenter.BasePresenter;
import com.callemex.wkdy.bean.PacketCensus;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.InfoDao;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.model.MyPacket;
import com.callemex.wkdy.view.api.center.IUPacketView;

public class UPacketPresenter extends BasePresenter<IUPacketView> {

    /**
     * Latest page of shares, written by loadRefresh or loadMore.
     */
    private Model<PacketShare> entity;
    /**
     * Result of the last delete request.
     */
    private Model<PacketShare> commit;
    private Model<PacketCensus> census;
    /**
     * Page of the last successful list request; it is 0 before the first refresh and is set to 1
     * by loadRefresh.
     */
    private int pageIndex = 0;

    private InfoDao dao;
    private PacketDao packetDao;

    public UPacketPresenter(Activity context) {
        super(context);
        dao = new InfoDao(context);
        packetDao = new PacketDao(context);
    }

    /**
     * position is the row in the view's list and is passed back unchanged; gid identifies the
     * share for the delete request.
     */
    public void delPacketShare(final int position, final Long gid) {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                commit = packetDao.delShare(gid);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (commit.getHttpSuccess()) {
                    if (commit.getSuccess()) {
                        // The view removes the row at position and then redraws; a failed delete
                        // leaves the list as it was.
                        mView.delSuccess(position);
                        mView.refreshPage();
                    } else {
                        mView.showInfo(commit.getMsg());
                    }
                } else {
                    mView.showInfo(commit.getHttpMsg());
                }
            }
        };
    }

    public void loadCensus() {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                census = dao.myCensus(UserData.get(mActivity).getUid());
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (census.getHttpSuccess()) {
                    if (census.getSuccess()) {
                        // The list is cleared only after the census succeeds, so a failed reload
                        // keeps the old rows on screen.
                        mView.clearList();

                        MyPacket item = new MyPacket();
                        // dataType 0 marks the header row, matching the field's own comment in
                        // MyPacket.
                        item.setDataType(0);
                        item.setCensus(census.getBean());
                        mView.addList(item);

                        // Share rows are fetched only after the header has been added, so the
                        // header comes before them.
                        loadRefresh();
                    } else {
                        mView.showInfo(census.getMsg());
                    }
                } else {
                    mView.showInfo(census.getHttpMsg());
                }
            }
        };
    }

    /**
     * Called only from loadCensus, after the header row has been added.
     */
    private void loadRefresh() {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                // A refresh always restarts at page 1 and discards any progress from loadMore.
                pageIndex = 1;
                entity = dao.myShareList(UserData.get(mActivity).getUid(), pageIndex);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        // A null list skips controlRecycerView, but refreshPage still runs.
                        if (entity.getListDatas() != null) {
                            for (int i = 0; i < entity.getListDatas().size(); i++) {
                                MyPacket item = new MyPacket();
                                item.setDataType(1);
                                item.setShare(entity.getListDatas().get(i));
                                mView.addList(item);
                            }
                            mView.controlRecycerView(entity.getDataCount());
                        }
                        mView.refreshPage();
                    } else {
                        mView.showInfo(entity.getMsg());
                    }
                } else {
                    mView.showInfo(entity.getHttpMsg());
                }
                // stopRefresh runs on every outcome, both failure branches included.
                mView.stopRefresh();
            }
        };
    }

    /**
     * Appends the next page; pageIndex advances before the request and falls back if it fails.
     */
    public void loadMore() {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                pageIndex++;
                entity = dao.myShareList(UserData.get(mActivity).getUid(), pageIndex);
                // For example, pageIndex 2 becomes 3 for the request; if page 3 fails, it drops
                // back to 2 so the next loadMore asks for page 3 again.
                if (!entity.getHttpSuccess() || !entity.getSuccess()) {
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mView.closeLoading();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        // Unlike loadRefresh, an empty page is also skipped here, so
                        // controlRecycerView is not called for it.
                        if (entity.getListDatas() != null && entity.getListDatas().size() > 0) {
                            for (int i = 0; i < entity.getListDatas().size(); i++) {
                                MyPacket item = new MyPacket();
                                item.setDataType(1);
                                item.setShare(entity.getListDatas().get(i));
                                mView.addList(item);
                            }
                            mView.controlRecycerView(entity.getDataCount());
                        }
                        mView.refreshPage();
                    } else {
                        mView.showInfo(entity.getMsg());
                    }
                } else {
                    mView.showInfo(entity.getHttpMsg());
                }
                // As in loadRefresh, stopRefresh runs whatever the outcome.
                mView.stopRefresh();
            }
        };
    }
}
