/*
 * Shows the user's blacklist as a pull-to-refresh, load-more list and lets the user open a blocked
 * user's profile or remove them from the blacklist. Page data comes from BlackListPresenter, which
 * calls back into onRefreshComplete, onLoadMoreComplete and removeBlackSuccess to change the
 * shared list field. The view setup needs a fixed order: initElements finds the views, initObject
 * builds the adapter on them, and initEvent attaches listeners to that adapter. Each network
 * action first checks connectivity and shows a no-network message instead of calling the
 * presenter.
 */
package com.callemex.wkdy.view.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.UserBlack;
import com.callemex.wkdy.presenter.sub.BlackListPresenter;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.BlackListAdapter;
import com.callemex.wkdy.view.api.sub.IBlackListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表
 *
 */
public class BlacklistActivity extends BaseActivity<IBlackListView, BlackListPresenter> implements IBlackListView {
    
    /**
     * 返回
     */
    private Button backButton;
    
    /**
     * 黑名单列表
     */
    private LRecyclerView recyclerView;
    
    /**
     * 黑名单数据
     */
    private List<UserBlack> list;
    /**
     * Header-aware wrapper around BlackListAdapter; item click listeners are registered on it and
     * every data change is announced through it.
     */
    private LRecyclerViewAdapter adapter;
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_black_list_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.black_list_back_btn);
        recyclerView = findLRecyclerView(R.id.black_list_recyclerview);
    }


    @Override
    protected void initObject() {
        // The list is created once and handed to the adapter; later code only clears, appends to
        // or removes from this same object, then calls notifyDataSetChanged, so the field must
        // never be reassigned.
        list = new ArrayList<UserBlack>();
        BlackListAdapter mAdapter = new BlackListAdapter(getApplicationContext(), list, R.layout.view_black_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        // Uses recyclerView found in initElements, so initElements must have run before this
        // method.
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
    public BlackListPresenter initPresenter() {
        return new BlackListPresenter(this);
    }


    @Override
    protected void initData() {
        // Only the first load shows the loading indicator; without a network nothing is requested
        // and the list stays empty until a later pull-to-refresh succeeds.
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
                BlacklistActivity.this.finish();
            }
            
        });
        
        //刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener(){
        
                @Override
                public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.refreshFunc();
                } else {
                    // No request is made here, but the refresh state is still ended so the pull
                    // header does not stay spinning.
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
                    // Same as the offline refresh case: the pending load-more state is ended
                    // without calling the presenter.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
            
        });
        
        //查看用户
        adapter.setOnItemClickListener(new OnItemClickListener(){
        
                @Override
                public void onItemClick(View v, int position) {
                // The position indexes the data list directly; the null check skips only a null
                // entry, not a position outside the list.
                UserBlack black = list.get(position);
                if (black != null) {
                    Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid", black.getBlackUser().getOid());
                    startActivity(intent);
                }
            }
            
        });
        
        //移除黑名单
        adapter.setOnItemLongClickListener(new OnItemLongClickListener(){
        
                @Override
                public void onItemLongClick(View view, final int position) {
                // position and black are final because the sheet and confirm callbacks below
                // capture them and run later, after this method has returned.
                final UserBlack black = list.get(position);
                if (black != null) {
                    final SheetPopWindow popWindow = new SheetPopWindow(BlacklistActivity.this);
                    OptionButton btn = new OptionButton(BlacklistActivity.this);
                    btn.initView("移除黑名单");
                    popWindow.addChildren(btn);
                    popWindow.setOnSheetClickListener(new SheetOnClickListener(){
                    
                            @Override
                            public void onClick(View v, int index) {
                            // The sheet holds one button, so any click means "remove"; it is
                            // closed before the confirm dialog opens.
                            popWindow.closeSheet();
                            XConfirm confirm = new XConfirm(BlacklistActivity.this, "提示", "确定要移除黑名单吗?") {
                            
                                @Override
                                public void onClickOK() {
                                    super.onClickOK();
                                    // Removal is sent only after OK. The row position goes along
                                    // with the user's oid so that the presenter can hand it back
                                    // to removeBlackSuccess.
                                    presenter.removeBlack(black.getBlackUser().getOid(), position);
                                }
                                
                            };
                            confirm.showDialog();
                        }
                        
                    });
                    popWindow.showSheet();
                }
            }
            
        });
    }


    @Override
    public void removeBlackSuccess(int index) {
        // Removes by the position captured at long-press time, then redraws the whole list.
        list.remove(index);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefreshComplete(List<UserBlack> dataList, int count) {
        // A refresh replaces the list contents instead of appending, so pages already loaded are
        // discarded.
        list.clear();
        list.addAll(dataList);
        // Load-more stays on until the list size equals count: with count 25, a first page of 10
        // enables it, and loads that bring the list to 25 disable it.
        if (list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }


    @Override
    public void onLoadMoreComplete(List<UserBlack> dataList, int count) {
        // Load-more appends to the existing rows without clearing them; the size is then checked
        // against count the same way as after a refresh.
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
