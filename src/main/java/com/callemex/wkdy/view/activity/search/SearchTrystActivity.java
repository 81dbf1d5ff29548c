/*
 * Searches trysts by keyword within the city passed in the "cityname" extra and shows the results
 * in a list with pull-to-refresh and load-more. The commit button and pull-to-refresh both call
 * refreshFunc, which starts again at page 1 and replaces the rows. Load-more calls loadMoreFunc,
 * which asks for the next page and appends it. Each runs its request in an XTaskHelper doThread
 * callback that stores the response in the shared entity field, and its onSuccess then reads
 * entity to fill the list, switch load-more on or off and end the refresh animation. Tapping a
 * result opens the detail screen for the current user's own trysts and the sign-up screen for
 * anyone else's.
 */
package com.callemex.wkdy.view.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.TrystDao;
import com.callemex.wkdy.view.activity.tryst.SignUpActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.adapter.TrystAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTrystActivity extends XBaseActivity {

    private TrystDao dao;
    /**
     * Holds the latest search response; a task's doThread sets it and that task's onSuccess reads
     * it, so onSuccess depends on doThread having run first.
     */
    private Model<Tryst> entity;

    private Button backButton;
    private Button commitButton;
    private EditText searchEditText;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    /**
     * Page number of the last page loaded: each refresh sets it back to 1, each load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * City filter sent with every search; initObject replaces it with the "cityname" intent extra,
     * which is null if the extra is absent.
     */
    private String cityName = "";

    /**
     * Rows for the adapter; refreshFunc and loadMoreFunc change this instance in place and then
     * call notifyDataSetChanged, and item clicks index into it by position.
     */
    private List<Tryst> list;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_search_tryst_layout);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.search_tryst_back_btn);
        this.commitButton = findButton(R.id.search_tryst_commit_btn);
        this.recyclerView = findLRecyclerView(R.id.search_tryst_recycler);
        this.searchEditText = findEidtText(R.id.search_tryst_searchbox);
    }

    @Override
    protected void initObject() {
        this.cityName = this.getIntent().getStringExtra("cityname");
        this.dao = new TrystDao(getApplicationContext());

        this.list = new ArrayList<Tryst>();
        // TrystAdapter draws each row from list, and LRecyclerViewAdapter wraps it to add the
        // refresh header, the load-more footer and the item-click hook used in initEvent.
        TrystAdapter mAdapter = new TrystAdapter(
                getApplicationContext(), this.list,
                R.layout.view_tryst_list_item_layout
        );
        this.adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void initInterFace() {
        this.recyclerView.setRefreshProgressStyle(0);
        this.recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        this.recyclerView.setLoadingMoreProgressStyle(0);
        // Footer hint texts, in order: loading, everything loaded, and network failure.
        this.recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    /**
     * Nothing loads when the screen opens; the list stays empty until the user submits a keyword.
     */
    @Override
    protected void initData() {
        
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search runs only when the device is connected and the trimmed search box is
                // non-empty; a blank query does nothing and shows no message.
                if(XNetWork.IsConnected(getApplicationContext())) {
                    if(!XString.isEmpty(searchEditText.getText().toString().trim())) {
                        // This showLoading is paired with the closeLoading in refreshFunc's
                        // onSuccess.
                        showLoading();
                        refreshFunc(searchEditText.getText().toString().trim());
                    }
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(XNetWork.IsConnected(getApplicationContext())) {
                    if(!XString.isEmpty(searchEditText.getText().toString().trim())) {
                        refreshFunc(searchEditText.getText().toString().trim());
                    } else {
                        // With no keyword there is nothing to reload, so the pull-to-refresh
                        // animation is ended here directly.
                        recyclerView.refreshComplete(10);
                    }
                } else {
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        // Load-more reads the search box at the time it fires, so text edited but not committed
        // becomes the keyword for the later pages.
        this.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(XNetWork.IsConnected(getApplicationContext())) {
                    if(!XString.isEmpty(searchEditText.getText().toString().trim())) {
                        loadMoreFunc(searchEditText.getText().toString().trim());
                    } else {
                        recyclerView.refreshComplete(10);
                    }
                } else {
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used as an index straight into list.
                Tryst ts = list.get(position);
                // Compares the publisher's oid with the logged-in uid from UserData; both target
                // screens get the tryst's oid as "tid", and the sign-up screen also gets the list
                // position.
                if(ts.getPublishBy().getOid().equals(
                        UserData.get(getApplicationContext()).getUid())) {
                    Intent intent = new Intent(getApplicationContext(), TrystDetailActivity.class);
                    intent.putExtra("tid",ts.getOid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                    intent.putExtra("tid",ts.getOid());
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Searches for words from the first page and replaces every row with the results.
     */
    private void refreshFunc(final String words) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                // Transport failure shows getHttpMsg, a failure reported by the server shows
                // getMsg, and a null data list leaves the current rows as they are.
                if(entity.getHttpSuccess()) {
                    if(entity.getSuccess()) {
                        if(entity.getListDatas() != null) {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            // 数据完了
                            if(list.size() >= entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showInfo(entity.getMsg());
                    }
                } else {
                    showInfo(entity.getHttpMsg());
                }

                // Reached on every branch of onSuccess, so the header stops spinning even when the
                // request failed.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // The page is reset here, before the call, so every refresh asks for page 1.
                pageIndex = 1;
                entity = dao.listTryst(
                        pageIndex, cityName,
                        0, 0, words
                );
            }
        };
    }

    /**
     * Fetches the page after pageIndex for words and appends it to the rows already shown.
     */
    private void loadMoreFunc(final String words) {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if(entity.getHttpSuccess()) {
                    if(entity.getSuccess()) {
                        if(entity.getListDatas() != null) {
                            // Appended after the existing rows, so each successful load adds one
                            // page to list.
                            list.addAll(entity.getListDatas());
                            // 数据完了
                            if(list.size() >= entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showInfo(entity.getMsg());
                    }
                } else {
                    showInfo(entity.getHttpMsg());
                }

                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Incremented before the request and rolled back if the request fails, so the
                // next load-more asks for the same page again.
                pageIndex++;
                entity = dao.listTryst(
                        pageIndex, cityName,
                        0, 0, words
                );
                if(!entity.getHttpSuccess() || !entity.getSuccess()) {
                    pageIndex--;
                }
            }
        };
    }
}
