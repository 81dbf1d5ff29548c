/*
 * Shows a paged list of MyPacket entries. This activity handles views and user input, while
 * loading, paging and deletion are handed to UPacketPresenter. The IUPacketView methods at the
 * bottom are the callbacks through which results reach the screen: clearList and addList change
 * list, refreshPage notifies the adapter, and controlRecycerView toggles load-more and stops the
 * indicator. Only entries with dataType 1 react to taps and long presses, either opening the
 * packet or offering deletion.
 */
package com.callemex.wkdy.view.activity.center;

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
import com.jalnonix.widget.actionsheet.DeleteButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.model.MyPacket;
import com.callemex.wkdy.presenter.center.UPacketPresenter;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.adapter.UPacketAdapter;
import com.callemex.wkdy.view.api.center.IUPacketView;

import java.util.ArrayList;
import java.util.List;

public class UPacketActivity extends BaseActivity<IUPacketView, UPacketPresenter> implements IUPacketView
{
    private Button backButton;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Changed in place by the view callbacks below; its indices are the positions used by the item
     * listeners and delSuccess.
     */
    private List<MyPacket> list;


    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_upacket_layout);
    }


    @Override
    public UPacketPresenter initPresenter()
    {
        // The presenter is built with this activity as its view.
        return new UPacketPresenter(this);
    }


    @Override
    protected void initElements()
    {
        this.backButton = this.findButton(R.id.user_packet_back_btn);
        this.recyclerView = this.findLRecyclerView(R.id.upacket_recycler);
    }


    @Override
    protected void initObject()
    {
        this.list = new ArrayList<>();

        UPacketAdapter mAdapter = new UPacketAdapter(this.getApplicationContext(), this.list);

        this.adapter = new LRecyclerViewAdapter(mAdapter);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(DividerLine.getLine(this.getApplicationContext()));
        this.recyclerView.setAdapter(this.adapter);
    }


    @Override
    protected void initInterFace()
    {
        this.recyclerView.setRefreshProgressStyle(0);
        this.recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        this.recyclerView.setLoadingMoreProgressStyle(0);

        this.recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }


    @Override
    protected void initData()
    {
        if (XNetWork.IsConnected(this.getApplicationContext()))
        {
            this.showLoading();
            // loadCensus serves both the first load and pull-to-refresh; load-more calls loadMore
            // instead.
            this.presenter.loadCensus();
        }
        else
        {
            this.showInfo(this.getResources().getString(R.string.x_no_net_work));
        }
    }


    @Override
    protected void initEvent()
    {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyPacket item = list.get(position);
                // Only dataType 1 entries react; the share's packet decides what happens.
                if (item.getDataType() == 1) {
                    PacketShare share = item.getShare();

                    // A deleted packet is reported with a message instead of being opened.
                    if(share.getPacket().getIsDelete())
                    {
                        showInfo("该红包已被删除");
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), PacketActivity.class);
                        intent.putExtra("pid", share.getPacket().getOid());
                        startActivity(intent);
                    }
                }
            }
        });

        this.adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                MyPacket item = list.get(position);
                if (item.getDataType() == 1) {
                    final PacketShare share = item.getShare();
                    // Deletion is offered only for packets that are passed or finished. The sheet
                    // holds a single delete button, so the click index is not checked.
                    if(share.getPacket().getIsPass() || share.getPacket().getIsfinsh())
                    {
                        final SheetPopWindow popWindow = new SheetPopWindow(UPacketActivity.this);
                        final DeleteButton btn = new DeleteButton(UPacketActivity.this);
                        btn.initView("删除");
                        popWindow.addChildren(btn);
                        popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                            @Override
                            public void onClick(View v, int index) {
                                popWindow.closeSheet();
                                delPacketShare(position, share.getOid());
                            }
                        });

                        popWindow.showSheet();
                    }
                }
            }
        });

        this.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                if (XNetWork.IsConnected(getApplicationContext()))
                {
                    presenter.loadCensus();
                }
                else
                {
                    // Offline refresh and load-more still end the indicator through stopRefresh,
                    // so it does not keep spinning.
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    stopRefresh();
                }
            }
        });

        this.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore()
            {
                if (XNetWork.IsConnected(getApplicationContext()))
                {
                    presenter.loadMore();
                }
                else
                {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    stopRefresh();
                }
            }
        });
    }

    /**
     * Confirms, shows the loading overlay and hands the row position and the share's oid to the
     * presenter. The row itself is removed through delSuccess.
     */
    private void delPacketShare(final int position, final Long gid)
    {
        XConfirm confirm = new XConfirm(this, "提示", "确定要删除吗？") {
            @Override
            public void onClickOK() {
                super.onClickOK();

                showLoading();
                presenter.delPacketShare(position, gid);
            }
        };
        confirm.showDialog();
    }

    @Override
    public void delSuccess(int position)
    {
        // Removes by index only. The adapter is not notified here, so the change shows once
        // refreshPage runs.
        this.list.remove(position);
    }

    @Override
    public void clearList()
    {
        this.list.clear();
    }

    @Override
    public void addList(MyPacket item)
    {
        // Like clearList, this changes only the data; refreshPage makes it visible.
        this.list.add(item);
    }

    @Override
    public void refreshPage()
    {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void controlRecycerView(int count)
    {
        // Load-more is turned off when the list holds exactly one entry more than count. For
        // example, count 20 with 21 entries turns it off, while 15 entries keep it on. The refresh
        // indicator is stopped on every call.
        if (this.list.size() - 1 == count) {
            this.recyclerView.setLoadMoreEnabled(false);
        } else {
            this.recyclerView.setLoadMoreEnabled(true);
        }

        this.stopRefresh();
    }

    @Override
    public void stopRefresh()
    {
        recyclerView.refreshComplete(10);
    }


}
