/*
 * Shows the current user's trysts as a paged, pull-to-refresh list, and lets each row be opened,
 * edited or deleted. initData and pull-to-refresh call refreshFunc, which fetches page 1 and
 * replaces the list; load-more calls loadMoreFunc, which fetches the next page and appends it.
 * Each task stores its server response in the shared field entity (or action, for deletes) in
 * doThread, and onSuccess then reads that field. A long click opens a sheet offering delete, plus
 * edit for trysts that are still open, and a successful edit result triggers a fresh reload.
 */
package com.callemex.wkdy.view.fragment.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.DeleteButton;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.InfoDao;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.activity.center.UTrystActivity;
import com.callemex.wkdy.view.activity.tryst.EditActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.adapter.mytryst.MyTrystAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrystStartFragment extends BaseFragment<UTrystActivity> {

    /**
     * Used for the paged list queries (myTryst).
     */
    private InfoDao dao;
    /**
     * Used only for deleting a tryst.
     */
    private TrystDao trystDao;
    /**
     * entity holds the latest list-page response and action the latest delete response; each is
     * written in a task's doThread and read in the same task's onSuccess.
     */
    private Model<Tryst> entity,action;

    /**
     * 1-based number of the last page requested; refreshFunc resets it to 1 and loadMoreFunc moves
     * it forward.
     */
    private int pageIndex = 1;
    private LRecyclerViewAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * Backing list shared with MyTrystAdapter; click positions index straight into it.
     */
    private List<Tryst> list;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_ucenter_tryst_layout,container,false);
        fragmentName = "TrystStartFragment";
    }

    @Override
    protected void initElements() {
        recyclerView = findLRecyclerView(R.id.ucenter_tryst_recycler);
    }

    @Override
    protected void initObject() {

        dao = new InfoDao(parent);
        trystDao = new TrystDao(parent);

        list = new ArrayList<>();
        // The adapter gets this same list instance, so later clear, add and remove calls show up
        // after notifyDataSetChanged.
        MyTrystAdapter madapter = new MyTrystAdapter(parent,list,R.layout.view_ucenter_tryst_partin_list_item_layout);

        // The LRecyclerView wrapper supplies the refresh header, the load-more footer and the item
        // click and long-click listeners.
        adapter = new LRecyclerViewAdapter(madapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.addItemDecoration(DividerLine.getLine(parent,5.0F,R.color.screen_bg_color,1));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer texts for the loading, all-loaded and network-failure states.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // Without a connection only a message is shown, and the list stays as it is.
        if(XNetWork.IsConnected(parent)) {
            parent.showLoading();
            refreshFunc();
        }else{
            parent.showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same connectivity guard as initData, but without showing the loading dialog.
                if(XNetWork.IsConnected(parent)) {
                    refreshFunc();
                }else{
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    // refreshComplete is still called so the pull header leaves its refreshing
                    // state even though no request was made.
                    recyclerView.refreshComplete(10);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(XNetWork.IsConnected(parent)) {
                    loadMoreFunc();
                }else{
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    // Ends the load-more state when offline, so the footer does not stay stuck in
                    // loading.
                    recyclerView.refreshComplete(10);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final Tryst ts = list.get(position);
                if(ts != null) {
                    Intent intent = new Intent(parent, TrystDetailActivity.class);
                    intent.putExtra("tid", ts.getOid());
                    // Started from the activity with code 1008, which this fragment's
                    // onActivityResult does not handle.
                    parent.startActivityForResult(intent, 1008);
                }
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                final Tryst ts = list.get(position);

                if(ts != null) {
                    final SheetPopWindow popWindow = new SheetPopWindow((Activity) parent);

                    // Edit is offered only when status is 0 and isPass is false. With edit shown,
                    // index 0 is edit and 1 is delete. Without it, delete is index 0.
                    if(ts.getStatus() == 0 && !ts.getIsPass()){
                        OptionButton btn1 = new OptionButton(parent);
                        btn1.initView("编辑");
                        popWindow.addChildren(btn1);
                    }

                    DeleteButton btn2 = new DeleteButton(parent);
                    btn2.initView("删除");

                    popWindow.addChildren(btn2);

                    popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                        @Override
                        public void onClick(View v, int index) {
                            // The sheet is closed before the connectivity check, so it goes away
                            // even when offline.
                            popWindow.closeSheet();
                            if(XNetWork.IsConnected(parent)) {
                                // This repeats the condition used to build the sheet, so the index
                                // maps to the same buttons that were shown.
                                if (ts.getStatus() == 0 && !ts.getIsPass()) {
                                    //编辑
                                    if (index == 0) {
                                        Intent intent = new Intent(parent, EditActivity.class);
                                        intent.putExtra("tid", ts.getOid());
                                        // Started from the fragment with code 1009, so the result
                                        // comes back to this fragment's onActivityResult.
                                        startActivityForResult(intent,1009);
                                    } else {
                                        //删除
                                        delete(position,ts.getOid());
                                    }

                                } else {
                                    //删除
                                    delete(position,ts.getOid());
                                }
                            }else{
                                parent.showInfo(getResources().getString(R.string.x_no_net_work));
                            }
                        }
                    });
                    popWindow.showSheet();
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes tid in the background. On success it removes the row at
     * position, which was captured when the sheet was opened.
     */
    public void delete(final int position , final Long tid){
        XConfirm confirm = new XConfirm(parent,"提示","删除后不可恢复\n确定要删除吗？"){
            @Override
            public void onClickOK() {
                super.onClickOK();

                parent.showLoading();

                new XTaskHelper() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        parent.closeLoading();
                        // A failed HTTP call shows the transport message. A server-side rejection
                        // shows the server's msg instead.
                        if(action.getHttpSuccess()){
                            if(action.getSuccess()){
                                //刷新数据
                                list.remove(position);
                                // Only the local row is dropped; no refetch happens, so the paging
                                // counts are not recalculated.
                                adapter.notifyDataSetChanged();
                            }else{
                                parent.showInfo(action.getMsg());
                            }
                        }else{
                            parent.showInfo(action.getHttpMsg());
                        }
                    }

                    @Override
                    public void doThread() {
                        super.doThread();
                        action = trystDao.delete(tid);
                    }
                };
            }
        };
        confirm.showDialog();
    }

    /**
     * Reloads from page 1 and replaces the list contents.
     */
    private void refreshFunc(){
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                // Called even for pull-to-refresh, where no loading dialog was shown.
                parent.closeLoading();
                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the old rows. If listDatas is null, the list ends up empty
                        // and the load-more state is left unchanged.
                        list.clear();
                        if(entity.getListDatas() != null){
                            list.addAll(entity.getListDatas());

                            // Load-more stays on until the loaded count equals the server total.
                            // For example, with a total of 25 and 10 per page, the sizes 10 and 20
                            // keep it enabled and 25 turns it off.
                            if(list.size() == entity.getDataCount()){
                                recyclerView.setLoadMoreEnabled(false);
                            }else{
                                recyclerView.setLoadMoreEnabled(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        parent.showInfo(entity.getMsg());
                    }
                }else{
                    parent.showInfo(entity.getHttpMsg());
                }

                // Ends both the refresh and load-more states, whatever the outcome.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // The reset happens inside the task, so pageIndex is already 1 when the request is
                // built.
                pageIndex = 1;
                entity = dao.myTryst(UserData.get(parent).getUid(),pageIndex);
            }
        };
    }

    private void loadMoreFunc(){
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                parent.closeLoading();

                if(entity.getHttpSuccess()){
                    if(entity.getSuccess()){
                        if(entity.getListDatas() != null){
                            // Appends without checking for duplicates; the all-loaded check then
                            // compares the combined size with getDataCount.
                            list.addAll(entity.getListDatas());

                            if(list.size() == entity.getDataCount()){
                                recyclerView.setLoadMoreEnabled(false);
                            }else{
                                recyclerView.setLoadMoreEnabled(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        parent.showInfo(entity.getMsg());
                    }
                }else{
                    parent.showInfo(entity.getHttpMsg());
                }

                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // The page is incremented before the request and is decreased again if the request
                // fails, so a retry after a failure asks for the same page.
                pageIndex++;
                entity = dao.myTryst(UserData.get(parent).getUid(),pageIndex);
                if(!entity.getHttpSuccess() || !entity.getSuccess()){
                    pageIndex--;
                }
            }
        };
    }

    /**
     * Removes the first row whose oid equals id, or does nothing if none matches. id must be
     * non-null because equals is called on it.
     */
    public void reload(Long id){
        int index = -1;
        for(int i=0;i<list.size();i++){
            if(id.equals(list.get(i).getOid())){
                index = i;
                break;
            }
        }

        if(index != -1){
            list.remove(index);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1000 result from the edit screen (1009) triggers a full reload of page 1 with the
        // loading dialog. Other results and codes are ignored.
        if(resultCode == 1000){
            if(requestCode == 1009){
                initData();
            }
        }
    }
}
