/*
 * Shows one date invitation, identified by the "tid" extra, as a pull-to-refresh list whose first
 * row is the invitation itself. On each load, addHead clears the list and inserts that head row.
 * Only when the logged-in user is the publisher does addHead reveal the menu button and call
 * presenter.refreshDetail; setRefreshFilms and loadMoreFilms then append detail rows with
 * separators between them. The list is shared with TrystDetailAdapter, so each change ends with
 * notifyDataSetChanged. The menu offers edit and delete; a delete that succeeds returns result
 * 1008 with the tid, and a 1000 result from the editor or MateActivity reloads everything.
 */
package com.callemex.wkdy.view.activity.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.DeleteButton;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.model.TDetailModel;
import com.callemex.wkdy.presenter.tryst.TrystDetailPresenter;
import com.callemex.wkdy.view.activity.sub.MapActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.TrystDetailAdapter;
import com.callemex.wkdy.view.api.tryst.ITrystDetailView;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class TrystDetailActivity extends BaseActivity<ITrystDetailView, TrystDetailPresenter> implements ITrystDetailView {

    private Button backButton;
    private LRecyclerView recyclerView;
    private TextView titleTextView;
    private Button moreButton;      //更多按钮

    private Long tid = null;

    private LRecyclerViewAdapter adapter;
    /**
     * Rows are typed by dataType: 0 is the invitation head, 1 a detail, 2 a separator. The adapter
     * reads this same list instance.
     */
    private List<TDetailModel> list;

    private View waitView;         //启动等待视图
    /**
     * Counts detail rows only, not separators, and is compared with the count passed with each
     * page to switch load-more on or off.
     */
    private int postCount = 0;           //已加载的post总数，用于加载更多时使用

    /**
     * Cinema details cached by addHead for the map row; they are empty strings until the head has
     * loaded.
     */
    private String cinemaName = "";//影院名称
    private String cinemaLng = "";//经度
    private String cinemaLat = "";//纬度
    private String cinemaAddr = "";//影院地址

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tryst_detail_layout);
    }

    @Override
    public TrystDetailPresenter initPresenter() {
        return new TrystDetailPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.tryst_detail_back_btn);
        recyclerView = findLRecyclerView(R.id.tryst_detail_recycler);
        waitView = findView(R.id.tryst_detail_wait_view);
        moreButton = findButton(R.id.tryst_detail_menu_btn);
        titleTextView = findTextView(R.id.tryst_detail_title);
    }

    @Override
    protected void initObject() {
        // The tid is 0 when the extra is missing.
        tid = getIntent().getLongExtra("tid", 0);
        list = new ArrayList<>();
        // The three listeners let adapter rows open MateActivity, a user page or the map.
        TrystDetailAdapter mAdapter = new TrystDetailAdapter(
                getApplicationContext(), list, new OnYueImageClickListener(), new OnIconImageClickListener(), new OnClickMapLocationListener());
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        // Hidden until addHead confirms that the viewer published the invitation.
        moreButton.setVisibility(View.GONE);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer texts for loading, everything loaded, and network failure.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        if (XNetWork.IsConnected(getApplicationContext())) {
            // The loading indicator is closed again by addHead or by the detail callbacks.
            showLoading();
            presenter.loadInfo();
        } else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SheetPopWindow popWindow = new SheetPopWindow(TrystDetailActivity.this);
                // With status 0 the sheet holds 编辑 then 删除, so index 0 is edit and 1 is delete.
                // With any other status only 删除 is added, which is why the handler below treats
                // every index as delete in that case.
                if(presenter.getStatus()==0) {
                    OptionButton btn1 = new OptionButton(TrystDetailActivity.this);
                    btn1.initView("编辑");
                    popWindow.addChildren(btn1);
                }

                DeleteButton btn2 = new DeleteButton(TrystDetailActivity.this);
                btn2.initView("删除");
                popWindow.addChildren(btn2);
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        popWindow.closeSheet();
                        // Both edit and delete require a connection; otherwise only a message is
                        // shown.
                        if (XNetWork.IsConnected(getApplicationContext())) {
                            if(presenter.getStatus()==0){
                                if (index == 0) {
                                    Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                                    intent.putExtra("tid", tid);
                                    // Request 1009; a 1000 result from the editor reloads the page
                                    // in onActivityResult.
                                    startActivityForResult(intent, 1009);
                                } else {
                                    presenter.delete();
                                }
                            }else {
                                presenter.delete();
                            }
                        } else {
                            showInfo(getResources().getString(R.string.x_no_net_work));
                        }
                    }
                });
                popWindow.showSheet();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only type 1 rows are given a detail by setDetail, so a head or separator row
                // yields null and the tap does nothing.
                TDetailModel model = list.get(position);
                TrystDetail item = model.getDetail();
                if (item != null) {
                    Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid", item.getUser().getOid());
                    startActivity(intent);
                }
            }
        });


        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.loadInfo();
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    // No request was made, so the refresh spinner is stopped here.
                    recyclerView.refreshComplete(10);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Unlike refresh, there is no network check here; the presenter is called
                // directly.
                presenter.loadMoreDetail();
            }
        });



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1000 result from MateActivity (request 1000) or the editor (request 1009) reloads.
        if (resultCode == 1000 && (requestCode == 1000 || requestCode == 1009)) {
            showLoading();
            presenter.loadInfo();
        }
    }

    /**
     * 获取Tid
     */
    @Override
    public Long getTid() {
        return tid;
    }

    /**
     * 添加头部数据
     *
     * @param tryst
     */
    @Override
    public void addHead(Tryst tryst) {
        closeLoading();
        // Clearing makes every load start over from the head row; any detail rows are added again
        // afterwards.
        list.clear();
        TDetailModel ms = new TDetailModel();
        ms.setDataType(0);
        ms.setTryst(tryst);
        list.add(ms);
        titleTextView.setText(tryst.getMovie().getName());
        adapter.notifyDataSetChanged();
        waitView.setVisibility(View.GONE);
        // The logged-in uid is compared with the publisher's oid. Only the publisher sees the menu
        // and triggers refreshDetail; for anyone else the refresh is ended here, since no further
        // request follows.
        if(UserData.get(getApplicationContext()).isLogin()&&
                UserData.get(getApplicationContext()).getUid().equals(tryst.getPublishBy().getOid())){
            moreButton.setVisibility(View.VISIBLE);
            presenter.refreshDetail();
        } else {
            recyclerView.refreshComplete(10);
        }
        cinemaName = tryst.getCinema().getName();
        cinemaAddr = tryst.getCinema().getAddr();
        cinemaLng = tryst.getCinema().getLng();
        cinemaLat = tryst.getCinema().getLat();
    }


    @Override
    public void setRefreshFilms(List<TrystDetail> dataList, int count) {
        // postCount is reset to this page's size, while loadMoreFilms adds to it.
        recyclerView.refreshComplete(10);
        closeLoading();
        // An empty page leaves the rows and the load-more state unchanged.
        if (dataList.size() > 0) {
            postCount = dataList.size();
            // A separator goes between consecutive details but not after the last one. For
            // example, 3 details add detail, separator, detail, separator, detail; with count 10,
            // postCount 3 is below 10 and load-more stays on.
            for(int i=0;i<dataList.size();i++){
                TDetailModel ms = new TDetailModel();
                ms.setDataType(1);
                ms.setDetail(dataList.get(i));
                list.add(ms);
                if(i<dataList.size()-1){
                    TDetailModel model = new TDetailModel();
                    model.setDataType(2);
                    list.add(model);
                }
            }
            if (postCount >= count) {
                recyclerView.setLoadMoreEnabled(false);
            } else {
                recyclerView.setLoadMoreEnabled(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreFilms(List<TrystDetail> dataList, int count) {
        closeLoading();
        recyclerView.refreshComplete(10);
        if (dataList.size() > 0) {
            // Adds this page to the running total and appends rows the same way setRefreshFilms
            // does.
            postCount += dataList.size();
            for(int i=0;i<dataList.size();i++){
                TDetailModel ms = new TDetailModel();
                ms.setDataType(1);
                ms.setDetail(dataList.get(i));
                list.add(ms);
                if(i<dataList.size()-1){
                    TDetailModel model = new TDetailModel();
                    model.setDataType(2);
                    list.add(model);
                }
            }
            // For example, postCount 3 plus a page of 7 gives 10; with count 10, load-more turns
            // off.
            if (postCount >= count) {
                recyclerView.setLoadMoreEnabled(false);
            } else {
                recyclerView.setLoadMoreEnabled(true);
            }
            adapter.notifyDataSetChanged();
        }
        recyclerView.refreshComplete(10);
    }


    /**
     * 删除成功
     */
    @Override
    public void delSuccess() {
        // Result 1008 carries the deleted tid back to the caller before closing.
        Intent data = new Intent();
        data.putExtra("tid", tid);
        setResult(1008, data);
        finish();
    }

    /**
     * 约按钮点击
     */
    private class OnYueImageClickListener implements IOnRecyclerItemViewClickListener {
        @Override
        public void onClick(View view, int position) {
            // Reads the list at position - 1 rather than at position. Only an entry with a detail
            // opens MateActivity, passing the detail oid as "dtid", with request 1000 so that a
            // 1000 result reloads the page.
            TDetailModel model = list.get(position - 1);
            TrystDetail item = model.getDetail();
            if (item != null) {
                Intent intent = new Intent(getApplicationContext(), MateActivity.class);
                intent.putExtra("dtid", item.getOid());
                startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * 图标点击
     */
    private class OnIconImageClickListener implements IOnRecyclerItemViewClickListener {
        @Override
        public void onClick(View view, int position) {
            // The user id comes from the clicked view's tag. A tag whose text is not a number
            // makes Long.parseLong throw NumberFormatException, and a null tag fails on toString.
            Long user_id = Long.parseLong(view.getTag().toString());
            Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
            intent.putExtra("uid", user_id);
            startActivity(intent);
        }
    }

    private class OnClickMapLocationListener implements IOnRecyclerItemViewClickListener {
        @Override
        public void onClick(View view, int position) {
            // Uses the cinema fields cached by addHead; they are empty strings if the head has not
            // loaded yet.
            Intent intent = new Intent(getApplicationContext(),MapActivity.class);
            intent.putExtra("name", cinemaName);
            intent.putExtra("address", cinemaAddr);
            intent.putExtra("lng", cinemaLng);
            intent.putExtra("lat", cinemaLat);
            startActivity(intent);
        }
    }

}
