/*
 * Shows the user's fans as a pull-to-refresh, load-more list and opens a fan's profile on tap.
 * FansPresenter loads pages and reports back through onRefreshComplete and onLoadMoreComplete,
 * which change the list field shared with the adapter. Views are found in initElements, the
 * adapter is built in initObject and listeners are attached in initEvent, and each step relies on
 * the one before it. Every network action checks connectivity first and shows a no-network message
 * instead of calling the presenter.
 */
package com.callemex.wkdy.view.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.adapter.DividerLine;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.presenter.sub.FansPresenter;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.FansAdapter;
import com.callemex.wkdy.view.api.sub.IFansView;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 *
 */
public class FansActivity extends BaseActivity<IFansView, FansPresenter> implements IFansView {
    
    /**
     * 返回
     */
    private Button backButton;
    
    /**
     * 粉丝列表
     */
    private LRecyclerView recyclerView;
    
    /**
     * 粉丝数据
     */
    private List<UserRelation> list;
    /**
     * Wraps FansAdapter; the item click listener is set on this wrapper, and it is notified after
     * each data change.
     */
    private LRecyclerViewAdapter adapter;
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_fans_list_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.fans_list_back_btn);
        recyclerView = findLRecyclerView(R.id.fans_list_recyclerview);
    }


    @Override
    protected void initObject() {
        // Passed to the adapter once; afterwards it is only changed in place, so it must not be
        // replaced.
        list = new ArrayList<UserRelation>();
        FansAdapter mAdapter = new FansAdapter(getApplicationContext(), list, R.layout.view_fans_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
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
    public FansPresenter initPresenter() {
        return new FansPresenter(this);
    }


    @Override
    protected void initData() {
        // The loading indicator is shown only for this first fetch; offline, the list stays empty
        // until a pull-to-refresh succeeds.
        if (XNetWork.IsConnected(getApplicationContext())) {
            super.showLoading();
            presenter.refreshFunc();
        } else {
            super.showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }


    @Override
    protected void initEvent() {
        //返回
        backButton.setOnClickListener(new View.OnClickListener(){
        
                @Override
                public void onClick(View arg0) {
                FansActivity.this.finish();
            }
            
        });
        
        //刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener(){
        
                @Override
                public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.refreshFunc();
                } else {
                    // Ends the refresh state even though no request was made, so the header does
                    // not keep spinning.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
            
        });
        
        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener(){
        
                @Override
                public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.loadMoreFunc();
                } else {
                    // The offline load-more case likewise ends the pending state without
                    // contacting the presenter.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
            
        });
        
        //查看用户
        adapter.setOnItemClickListener(new OnItemClickListener(){
        
                @Override
                public void onItemClick(View v, int position) {
                // The position indexes the data list directly; the profile screen gets the oid of
                // the relation's user under the "uid" extra.
                UserRelation black = list.get(position);
                if (black != null) {
                    Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid", black.getUser().getOid());
                    startActivity(intent);
                }
            }
            
        });
    }


    @Override
    public void onRefreshComplete(List<UserRelation> dataList, int count) {
        // A refresh discards the current rows and replaces them with the first page.
        list.clear();
        list.addAll(dataList);
        // Load-more is disabled only once the list size equals count; for example, 10 of 30 leaves
        // it enabled, and 30 of 30 turns it off.
        if (list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }


    @Override
    public void onLoadMoreComplete(List<UserRelation> dataList, int count) {
        // Appends the new page to the rows already shown, then rechecks the size against count.
        list.addAll(dataList);
        if (list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

}
