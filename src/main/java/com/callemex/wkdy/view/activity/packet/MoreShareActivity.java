/*
 * Shows the full paged list of people who shared one red packet, chosen by the "pid" intent extra,
 * and opens a user's home page when a row is tapped. The presenter reads pid through getPid and
 * gets the "type" extra with each refreshFunc or loadMoreFunc call. It answers through
 * onRefreshComplete or onLoadMoreComplete, which replace or extend the list drawn by the wrapped
 * PacketShareAdapter. Each of these two callbacks turns load-more on or off by comparing the list
 * size with the total count, then ends the list's loading state.
 */
package com.callemex.wkdy.view.activity.packet;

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
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.presenter.packet.MoreSharePresenter;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.PacketShareAdapter;
import com.callemex.wkdy.view.api.packet.IMoreShareView;

import java.util.ArrayList;
import java.util.List;

public class MoreShareActivity extends BaseActivity<IMoreShareView, MoreSharePresenter> implements IMoreShareView {
    //UI
    private Button backButton;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    //Params
    private Long pid = null;
    /**
     * Copied from the "type" extra and sent with every refresh and load-more request.
     */
    private int type = 0;
    //data
    private List<PacketShare> list;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_packet_share_list_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.packet_share_list_back_btn);
        recyclerView = findLRecyclerView(R.id.packet_share_list_recyclerview);
    }

    @Override
    protected void initObject() {
        pid = getIntent().getLongExtra("pid",0);
        type = getIntent().getIntExtra("type",0);
        list = new ArrayList<>();
        PacketShareAdapter mAdapter = new PacketShareAdapter(getApplicationContext(),list,R.layout.view_packet_share_list_item_layout);
        // Only type 1 turns the item adapter's show flag on; any other value, including the
        // default 0, leaves it off.
        mAdapter.setIsShow(type == 1);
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
    public MoreSharePresenter initPresenter() {
        return new MoreSharePresenter(this);
    }

    @Override
    protected void initData() {
        // Without a connection only a message is shown and no request is made, so the list stays
        // empty until a pull-to-refresh succeeds.
        if (XNetWork.IsConnected(getApplicationContext())){
            showLoading();
            presenter.refreshFunc(type);
        }else{
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreShareActivity.this.finish();
            }
        });
        //列表刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())){
                    presenter.refreshFunc(type);
                }else{
                    // No presenter callback will arrive in this branch, so the pull-to-refresh
                    // state is ended here.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
        //列表加载
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())){
                    presenter.loadMoreFunc(type);
                }else{
                    // Same as for refresh: the pending load-more is ended here because no callback
                    // will follow.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
        //跳转
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the backing list directly; a null entry opens nothing.
                PacketShare black = list.get(position);
                if (black != null){
                    Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid",black.getUser().getOid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public Long getPid() {
        return pid;
    }

    @Override
    public void onRefreshComplete(List<PacketShare> dataList, int count) {
        list.clear();
        list.addAll(dataList);
        // count is the total number of sharers available. Example: count 25 and a first page of 10
        // leaves load-more on; once later pages bring the list to 25, it is turned off.
        if (list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        // Ends the refresh state after both the first load and a pull-to-refresh.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void onLoadMoreComplete(List<PacketShare> dataList, int count) {
        // Appends the next page after the rows already shown; entries are not checked for
        // duplicates.
        list.addAll(dataList);
        if (list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

}
