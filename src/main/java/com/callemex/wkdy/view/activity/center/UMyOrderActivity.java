/*
 * Shows a paged list of orders fetched through OrderDao.myOrders, with pull-to-refresh, load-more
 * and per-order actions. Refresh and load-more each start an XTaskHelper whose doThread stores the
 * response in the shared entity field and whose onSuccess reads it back to fill list, toggle
 * load-more and stop the indicator. Delete and cancel work the same way through the action field
 * and remove the affected row on success. Tapping a row opens OrderDetailActivity and a row button
 * may open ConfirmActivity. Their results come back through onActivityResult, which either removes
 * a row or reloads the page.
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
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Order;
import com.callemex.wkdy.dao.OrderDao;
import com.callemex.wkdy.view.activity.ticket.ConfirmActivity;
import com.callemex.wkdy.view.adapter.MyOrderAdapter;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class UMyOrderActivity extends XBaseActivity
{
    private Button backButton;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * The same list object is passed to MyOrderAdapter and is only changed in place (clear,
     * addAll, remove), never reassigned.
     */
    private List<Order> list;

    /**
     * Latest page response, written by the refresh or load-more task's doThread and read in that
     * task's onSuccess; both tasks share this one field.
     */
    private Model<Order> entity;
    /**
     * action holds the result of the latest delete or cancel request, set in doThread and read in
     * onSuccess.
     */
    private Model<Order> action, dsaction;
    private OrderDao dao;

    /**
     * This is a 1-based page number. Refresh resets it to 1 and load-more increments it once the
     * next page has loaded.
     */
    private int pageIndex = 1;


    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_umyorder_layout);
    }


    @Override
    protected void initElements()
    {
        this.backButton = this.findButton(R.id.myorder_back_btn);

        this.recyclerView = this.findLRecyclerView(R.id.myorder_recycler);
    }


    @Override
    protected void initObject()
    {
        this.dao = new OrderDao(this.getApplicationContext());
        this.list = new ArrayList<>();

        // The last argument receives button actions inside a row; see OnOrderItemClickListener for
        // how its positions differ from the adapter-level click positions.
        MyOrderAdapter mAdapter = new MyOrderAdapter(this.getApplicationContext(), this.list, R.layout.view_myorder_list_item_layout, new OnOrderItemClickListener());

        // The item click and long-click listeners in initEvent are registered on this wrapper, so
        // initObject has to run before initEvent.
        this.adapter = new LRecyclerViewAdapter(mAdapter);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(DividerLine.getLine(this.getApplicationContext(), 10.0F, R.color.screen_bg_color));

        this.recyclerView.setAdapter(this.adapter);
    }


    @Override
    protected void initInterFace()
    {
        this.recyclerView.setRefreshProgressStyle(0);
        this.recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        this.recyclerView.setLoadingMoreProgressStyle(0);

        // Footer texts for the loading, end-of-list and network-failure states, in that order.
        this.recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }


    @Override
    protected void initData()
    {
        // Without a connection no request is made and the list stays as it is; initData is also
        // reused by onActivityResult to reload.
        if (XNetWork.IsConnected(this.getApplicationContext()))
        {
            this.showLoading();
            this.refreshFunc();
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
                // position is used directly as an index into list here, unlike the row-button
                // callback, which subtracts one.
                final Order item = list.get(position);

                if (item != null) {
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("oid", item.getOid());
                    // The position travels to OrderDetailActivity and comes back in the result
                    // intent, so onActivityResult can remove that same row.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1001);
                }
            }
        });

        this.adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                Order item = list.get(position);

                if (item != null) {

                    // Only orders whose payStatus is 1 offer deletion; a long press on any other
                    // order does nothing.
                    if (item.getPayStatus() == 1) {
                        delOrder(item.getOid(), position);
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
                    refreshFunc();
                }
                else
                {
                    // The indicator is stopped even when offline, because no task runs that would
                    // otherwise end it.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore()
            {
                if (XNetWork.IsConnected(getApplicationContext()))
                {
                    loadMoreFunc();
                }
                else
                {
                    // Offline load-more also ends the loading state here, since loadMoreFunc never
                    // runs.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
    }


    /**
     * Reloads from page 1 and replaces the whole list. doThread sets pageIndex back to 1 before
     * the request, so a later load-more asks for page 2.
     */
    private void refreshFunc()
    {
        new XTaskHelper()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();

                closeLoading();

                // There are two levels of failure. If getHttpSuccess is false the request itself
                // failed and getHttpMsg is shown. If getSuccess is false the server refused it and
                // getMsg is shown. Either way the current list is kept.
                if (entity.getHttpSuccess())
                {
                    if (entity.getSuccess())
                    {
                        // A successful response with null data leaves the list as it was.
                        if (entity.getListDatas() != null)
                        {
                            list.clear();
                            list.addAll(entity.getListDatas());

                            // Load-more stays on until the rows held equal the server's total
                            // count. For example, with a total of 25, holding 20 keeps it on and
                            // holding 25 turns it off.
                            if (list.size() == entity.getDataCount())
                            {
                                recyclerView.setLoadMoreEnabled(false);
                            }
                            else
                            {
                                recyclerView.setLoadMoreEnabled(true);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        showInfo(entity.getMsg());
                    }
                }
                else
                {
                    showInfo(entity.getHttpMsg());
                }

                // Runs on every outcome, so the pull-to-refresh indicator always stops.
                recyclerView.refreshComplete(10);
            }


            @Override
            public void doThread()
            {
                super.doThread();

                pageIndex = 1;

                entity = dao.myOrders(pageIndex);
            }
        };
    }


    /**
     * Appends the next page. The page number is incremented only after the page arrives, so a
     * retry after a failed request asks for the same page again.
     */
    private void loadMoreFunc()
    {
        new XTaskHelper()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();

                closeLoading();

                if (entity.getHttpSuccess())
                {
                    if (entity.getSuccess())
                    {
                        if (entity.getListDatas() != null)
                        {
                            // Appends rather than replaces, so rows loaded earlier keep their
                            // positions.
                            list.addAll(entity.getListDatas());
                            pageIndex += 1;

                            if (list.size() == entity.getDataCount())
                            {
                                recyclerView.setLoadMoreEnabled(false);
                            }
                            else
                            {
                                recyclerView.setLoadMoreEnabled(true);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        showInfo(entity.getMsg());
                    }
                }
                else
                {
                    showInfo(entity.getHttpMsg());
                }

                recyclerView.refreshComplete(10);
            }


            @Override
            public void doThread()
            {
                super.doThread();

                // Asks for the page after the last one loaded; after a refresh pageIndex is 1, so
                // this requests page 2.
                entity = dao.myOrders(pageIndex + 1);
            }
        };
    }

    /**
     * Asks for confirmation, then deletes order oid on the server and, on success, removes the row
     * at position. position is captured when the dialog opens, so it refers to the row as it was
     * at the long press.
     */
    private void delOrder(Long oid, final int position)
    {
        XConfirm confirm = new XConfirm(this, "提示", "注意：此为不可逆操作\n确定要删除吗？") {
            @Override
            public void onClickOK() {
                super.onClickOK();

                // The loading overlay is shown here and closed in onSuccess whichever way the
                // request ended.
                showLoading();
                new XTaskHelper() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();

                        closeLoading();

                        if (action.getHttpSuccess()) {
                            if (action.getSuccess()) {
                                showSuccess("删除订单成功");
                                // Removal is by index, so it relies on position still pointing at
                                // the deleted order.
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                showInfo(action.getMsg());
                            }
                        } else {
                            showInfo(action.getHttpMsg());
                        }
                    }

                    @Override
                    public void doThread() {
                        super.doThread();

                        action = dao.delOrder(oid);
                    }
                };
            }
        };
        confirm.showDialog();
    }

    /**
     * Cancels order order_no on the server and drops the row at position on success. The caller
     * shows the loading overlay before this call, and onSuccess closes it.
     */
    private void cancelOrder(final int position, String order_no)
    {
        new XTaskHelper()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();

                closeLoading();

                if (action.getHttpSuccess())
                {
                    if (action.getSuccess())
                    {
                        showSuccess("取消订单成功");
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showInfo(action.getMsg());
                    }
                }
                else
                {
                    showInfo(action.getHttpMsg());
                }
            }


            @Override
            public void doThread()
            {
                super.doThread();

                action = dao.cancelOrder(order_no);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1002 for request 1003 (ConfirmActivity) triggers a full reload through
        // initData, which repeats the connectivity check.
        if(requestCode == 1003 && resultCode == 1002)
        {
			initData();
        }

		// When OrderDetailActivity returns 1001, the row at the index sent with the request is
		// removed. A missing extra yields -1, which leaves the list untouched.
		if(requestCode == 1001 && resultCode == 1001)
		{
		  int position = data.getIntExtra("position", -1);
		  
		  if(position != -1)
		  {
		    list.remove(position);
            adapter.notifyDataSetChanged();		    
		  }
		}
    }

    /**
     * Receives row-button events from MyOrderAdapter. Positions here are one higher than list
     * indices, so position 1 is list.get(0). actionType 0 asks to cancel, and any other value
     * opens ConfirmActivity for that order.
     */
    private class OnOrderItemClickListener implements IListItemClickListener
    {
        @Override
        public void onClick(final int actionType, final int position)
        {
            final Order order = list.get(position - 1);

            if (order != null)
            {
                if (actionType == 0)
                {
                    XConfirm confirm = new XConfirm(UMyOrderActivity.this, "提示", "确定要取消订单吗？") {
                        @Override
                        public void onClickOK() {
                            super.onClickOK();

                            showLoading();
                            // The list index (position - 1) is passed on, not the raw callback
                            // position.
                            cancelOrder(position - 1, order.getOrderNo());
                        }
                    };

                    confirm.showDialog();
                }
                else
                {
                    Intent intent = new Intent(getApplicationContext(), ConfirmActivity.class);

                    intent.putExtra("orderno", order.getOrderNo());

                    // Request code 1003 is matched in onActivityResult, where a 1002 result
                    // reloads the list.
                    startActivityForResult(intent, 1003);
                }
            }
        }
    }


}
