/*
 * Shows a paged list of articles that match a search keyword inside SearchPostActivity, and opens
 * the one the user taps. The base fragment's init hooks inflate the layout, bind the recycler to
 * an adapter over the shared list, and then load the first page. Pull-to-refresh and searchByWord
 * both reload page one, and load-more appends the next page. For each request, doThread stores the
 * DAO result in the entity field, and onSuccess reads that field, updates list and turns load-more
 * on or off by comparing the list size with the server's total count.
 */
package com.callemex.wkdy.view.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.dao.ArticleDao;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.adapter.search.ArticleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment<SearchPostActivity> {

    /**
     * Starts empty, so a fragment built without a "keyword" argument searches with the empty
     * string until searchByWord sets a word.
     */
    private String keyword = "";
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    private ArticleDao dao;
    /**
     * Holds the latest response. The doThread of whichever task ran last writes it, and that
     * task's onSuccess reads it; refresh and load-more share this one field.
     */
    private Model<Article> entity;
    /**
     * The same instance is handed to ArticleAdapter, so refresh clears and refills it in place and
     * load-more appends to it rather than replacing it.
     */
    private List<Article> list;
    /**
     * One-based page number. Refresh sets it to 1, and load-more moves it forward.
     */
    private int pageIndex = 1;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_search_post_layout, container, false);
        fragmentName = "ArticleFragment";
    }

    @Override
    protected void initElements() {
        recyclerView = findLRecyclerView(R.id.search_post_recycler);
    }

    @Override
    protected void initObject() {
        dao = new ArticleDao(parent);
        list = new ArrayList<>();

        // Covers both a missing argument bundle and a bundle without the key; in either case
        // keyword keeps its default.
        if (getArguments() != null && getArguments().getString("keyword")
                != null
                ) {
            keyword = getArguments().getString("keyword");
        }

        ArticleAdapter mAdapter = new ArticleAdapter(parent, list,
                R.layout.view_search_post_article_layout);
        // The item click listener in initEvent is attached to this wrapper, not to ArticleAdapter.
        adapter = new LRecyclerViewAdapter(mAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.addItemDecoration(DividerLine.getLine(parent));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer texts for the loading, all-loaded and network-error states.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    /**
     * Reruns the search with a new word from page one. Unlike initData, it checks no connectivity
     * and shows no loading indicator.
     */
    public void searchByWord(String word) {
        keyword = word;
        refreshFunc();
    }

    @Override
    protected void initData() {
        // Only the first load shows the loading indicator; refresh's onSuccess closes it.
        if (XNetWork.IsConnected(parent)) {
            parent.showLoading();
            refreshFunc();
        } else {
            parent.showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected((Context) parent)) {
                    refreshFunc();
                }
                else {
                    // Ends the pull animation even though no request was made, so the header does
                    // not stay open.
                    recyclerView.refreshComplete(10);
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected((Context) parent)) {
                    loadMoreFunc();
                }
                else {
                    recyclerView.refreshComplete(10);
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes list directly, so it must match the order in which rows
                // were added.
                Article model = list.get(position);
                if (model != null) {
                    // Here the packet flag is an int, and only the value 1 opens a packet.
                    if (model.getIsPacket() == 1) {
                        Intent intent = new Intent(parent, PacketActivity.class);
                        // Passes the packet id as a long under "pid". parseLong throws
                        // NumberFormatException if the id's text is not a plain integer.
                        intent.putExtra("pid", Long.parseLong(String.valueOf(model.getPacketsId())));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(parent, ArticleActivity.class);
                        intent.putExtra("aid", model.getOid());
                        intent.putExtra("url", model.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void refreshFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();

                // Runs on every outcome, so the indicator from initData is always closed.
                parent.closeLoading();

                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        // A null row list leaves list and the adapter untouched, but
                        // refreshComplete below still runs.
                        if (entity.getListDatas() != null) {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            // For example, with a total of 25 and a first page of 10 rows, 10 ≠
                            // 25, so load-more stays on; once the sizes are equal it turns off.
                            // Only exact equality disables it.
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                recyclerView.setLoadMoreEnabled(true);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The request reached the server but the server reported failure.
                        parent.showInfo(entity.getMsg());
                    }
                } else {
                    // The HTTP request itself failed.
                    parent.showInfo(entity.getHttpMsg());
                }

                // Placed after every branch so the refresh or load-more state always ends.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();

                // Reset here so that a new keyword always starts again from the first page.
                pageIndex = 1;
                entity = dao.listArticle(pageIndex, keyword);
            }
        };
    }

    /**
     * Appends the next page to the current results. If the request fails, pageIndex goes back
     * down, so the next attempt asks for the same page again.
     */
    private void loadMoreFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();

                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            // New rows go after the existing ones, and nothing removes duplicates.
                            list.addAll(entity.getListDatas());
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            }
                            else {
                                recyclerView.setLoadMoreEnabled(true);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        parent.showInfo(entity.getMsg());
                    }
                } else {
                    parent.showInfo(entity.getHttpMsg());
                }

                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();

                // For example, with pageIndex 2 the request asks for page 3. If the HTTP call or
                // the server reports failure, pageIndex drops back to 2.
                pageIndex ++;
                entity = dao.listArticle(pageIndex, keyword);
                if (!entity.getHttpSuccess() || !entity.getSuccess()) {
                    pageIndex --;
                }
            }
        };
    }
}
