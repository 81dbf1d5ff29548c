/*
 * Shows a paged list of UserAccount records for the current user, fetched through
 * UserDao.integralList with 1 as the third argument, in an LRecyclerView with pull-to-refresh and
 * load-more. The init methods find the recycler, build the shared list and the adapter chain, set
 * the footer hints and attach the listeners. initData and the refresh listener call refreshFunc,
 * and the load-more listener calls loadMoreFunc, but only when XNetWork reports a connection. Each
 * task writes the entity field in doThread and reads it in onSuccess, then updates list, pageIndex
 * and whether load-more is enabled.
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

public class IntegralInFragment extends BaseFragment<UIntegralActivity> {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Page number of the last request: refreshFunc resets it to 1 and loadMoreFunc raises it by
     * one, stepping back when the request fails.
     */
    private int pageIndex = 1;
    /**
     * Handed to IntegralAdapter in initObject and afterwards only cleared or appended to, never
     * reassigned; each change is followed by notifyDataSetChanged on the wrapping adapter.
     */
    private List<UserAccount> list;
    private UserDao dao;
    /**
     * Result of the latest request: both tasks write this one field in doThread, and each reads it
     * back in its own onSuccess.
     */
    private Model<UserAccount> entity;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_in_integral_layout, group, false);
        fragmentName = "IntegralInFragment";
    }

    @Override
    protected void initElements() {
        // initObject and initInterFace configure this view, so it must be found before they run.
        recyclerView = findLRecyclerView(R.id.in_integral_recycler);
    }

    @Override
    protected void initObject() {
        list = new ArrayList<>();
        dao = new UserDao(parent);
        IntegralAdapter madapter = new IntegralAdapter(parent, list, R.layout.view_integral_list_item_layout);
        // The LRecyclerViewAdapter wraps IntegralAdapter, and the tasks send their change
        // notifications to this wrapper.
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
        // The three hints cover loading, everything loaded, and a network failure with a tap to
        // retry.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        if (XNetWork.IsConnected(parent)) {
            refreshFunc();
        } else {
            // No task starts without a connection, yet refreshComplete is still called, as at the
            // end of every task's onSuccess.
            parent.showInfo(getResources().getString(R.string.x_no_net_work));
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
                    // Offline load-more also ends with refreshComplete, the same call that
                    // loadMoreFunc's onSuccess makes on every path.
                    recyclerView.refreshComplete(10);
                }
            }
        });
    }

    private void refreshFunc() {
        // The helper is created and never stored or called again; doThread fills entity, and
        // onSuccess relies on that having happened before it reads the field.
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
                            // A refresh replaces the contents in place rather than appending, so
                            // page 1 becomes the whole list.
                            list.clear();
                            // Load-more stays enabled until the list size equals getDataCount.
                            // Example: with a count of 25 and pages of 10, 10 and 5 items, sizes
                            // 10 and 20 keep it on and 25 turns it off.
                            list.addAll(entity.getListDatas());
                            //判断是否显示上啦加载更多
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Null list data only hides the view; list and the adapter are left as
                            // they were, so earlier items remain in list.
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
                // Reached on every branch, including both failure messages.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Reset before the request, so the next load-more asks for page 2.
                pageIndex = 1;
                // The third argument is 1 for both refresh and load-more in this fragment.
                entity = dao.integralList(UserData.get(parent).getUid(), pageIndex, 1);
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
                            // Appends the new page after the items already in list.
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
                        parent.showInfo(entity.getMsg());
                    }
                } else {
                    //网络请求失败
                    parent.showInfo(entity.getHttpMsg());
                }
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Incremented before the request on every load-more attempt, and stepped back when
                // the request fails so a retry asks for the same page.
                pageIndex++;
                entity = dao.integralList(UserData.get(parent).getUid(), pageIndex, 1);
                // If the HTTP request failed, getSuccess is not checked. Example: with pageIndex
                // 1, a failed attempt requests page 2 and leaves pageIndex at 1, so the retry asks
                // for page 2 again. A success with null list data keeps the raised value.
                if (!entity.getHttpSuccess() || !entity.getSuccess()) {
                    pageIndex--;
                }
            }
        };
    }
}
