/*
 * Shows a paged list of UserAccount records for the current user, fetched through
 * UserDao.integralList with 0 as the third argument, in an LRecyclerView with pull-to-refresh and
 * load-more; it inflates fragment_in_integral_layout and its in_integral_recycler view. The init
 * methods set up the recycler, the shared list, the adapter chain and the listeners, and requests
 * start only when XNetWork reports a connection. refreshFunc and loadMoreFunc each write the
 * entity field in doThread and read it in onSuccess. Unlike a refresh, a failed load-more undoes
 * its page step in onSuccess rather than in doThread.
 */
package com.callemex.wkdy.view.fragment.center;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.adapter.DividerLine;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.UserAccount;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.center.UIntegralActivity;
import com.callemex.wkdy.view.adapter.IntegralAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntegralOutFragment extends BaseFragment<UIntegralActivity> {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Page number of the last request. During a load-more it already holds the new page from the
     * start of doThread until onSuccess either keeps it or steps it back.
     */
    private int pageIndex = 1;
    /**
     * Given to IntegralAdapter once and then only mutated in place, with notifyDataSetChanged on
     * the wrapper after each change.
     */
    private List<UserAccount> list;
    private UserDao dao;
    /**
     * Shared by both tasks: filled in doThread and read in the matching onSuccess.
     */
    private Model<UserAccount> entity;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_in_integral_layout, group, false);
        fragmentName = "IntegralOutFragment";
    }

    @Override
    protected void initElements() {
        // This view must be found before initObject and initInterFace configure it.
        recyclerView = findLRecyclerView(R.id.in_integral_recycler);
    }

    @Override
    protected void initObject() {
        list = new ArrayList<>();
        dao = new UserDao(parent);
        IntegralAdapter madapter = new IntegralAdapter(parent, list, R.layout.view_integral_list_item_layout);
        // Change notifications from the tasks go to this wrapper around IntegralAdapter.
        adapter = new LRecyclerViewAdapter(madapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.addItemDecoration(DividerLine.getLine(parent));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        if (XNetWork.IsConnected(parent)) {
            refreshFunc();
        } else {
            parent.showInfo(getResources().getString(R.string.x_no_net_work));
            // refreshComplete is still called when no request is made, matching the last step of
            // each onSuccess.
            recyclerView.refreshComplete(10);
        }
    }

    @Override
    protected void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(parent)) {
                    refreshFunc();
                } else {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(parent)) {
                    loadMoreFunc();
                } else {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    // Offline load-more ends with the same refreshComplete call as the request
                    // paths.
                    recyclerView.refreshComplete(10);
                }
            }
        });
    }

    private void refreshFunc() {
        // The helper object is not kept; doThread must finish before onSuccess reads entity.
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (entity.getHttpSuccess()) {
                    //网络请求成功
                    if (entity.getSuccess()) {
                        //后台处理成功
                        if (entity.getListDatas() != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // Cleared and refilled in place, so a refresh replaces earlier pages
                            // with page 1.
                            list.clear();
                            // Load-more is disabled only when the list size equals getDataCount.
                            // Example: with a count of 12 and pages of 10 and 2 items, size 10
                            // keeps it on and 12 turns it off.
                            list.addAll(entity.getListDatas());
                            //判断是否显示上啦加载更多
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Null list data hides the view but leaves list and the adapter
                            // untouched.
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        //后台处理失败
                        parent.showInfo(entity.getMsg());
                    }
                } else {
                    //网络请求失败
                    parent.showInfo(entity.getHttpMsg());
                }
                // Runs after every branch, whether or not the request succeeded.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Reset before the request, so the following load-more asks for page 2.
                pageIndex = 1;
                // The third argument is 0 for both refresh and load-more in this fragment.
                entity = dao.integralList(UserData.get(parent).getUid(), pageIndex, 0);
            }
        };
    }

    private void loadMoreFunc() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (entity.getHttpSuccess()) {
                    //网络请求成功
                    if (entity.getSuccess()) {
                        //后台处理成功
                        if (entity.getListDatas() != null) {
                            // Appends the fetched page to the existing items.
                            list.addAll(entity.getListDatas());
                            //判断是否显示上啦加载更多
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //后台处理失败
                        pageIndex--;
                        parent.showInfo(entity.getMsg());
                    }
                } else {
                    //网络请求失败
                    pageIndex--;
                    parent.showInfo(entity.getHttpMsg());
                }
                // Called on every path, failures included.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Increased before the request is sent; a failed request steps it back in
                // onSuccess.
                pageIndex++;
                // Uses the pageIndex just raised; any step back waits for onSuccess.
                entity = dao.integralList(UserData.get(parent).getUid(), pageIndex, 0);
            }
        };
    }
}
