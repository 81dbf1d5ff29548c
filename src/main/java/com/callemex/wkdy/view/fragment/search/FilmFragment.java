/*
 * Shows a paged list of films that match a search keyword inside SearchPostActivity, and opens the
 * tapped film or its packet. The init hooks inflate the layout, bind the recycler to an adapter
 * over the shared list, and load the first page. Pull-to-refresh and searchByWord reload page one,
 * and load-more appends the next page. In each request, doThread writes the DAO result into the
 * shared entity field and onSuccess reads it. Load-more asks for pageIndex + 1 and only advances
 * pageIndex in onSuccess, once rows have arrived.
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
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.dao.FilmDao;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.adapter.search.FilmAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilmFragment extends BaseFragment<SearchPostActivity> {

    /**
     * Starts empty, so searches run with the empty string until the "keyword" argument or
     * searchByWord supplies a word.
     */
    private String keyword = "";
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    private FilmDao dao;
    /**
     * Latest response, written by a task's doThread and read by that task's onSuccess; refresh and
     * load-more share it.
     */
    private Model<Film> entity;
    /**
     * The same instance is given to FilmAdapter, so it is cleared, refilled and appended to in
     * place and never replaced.
     */
    private List<Film> list;
    /**
     * One-based page number; refresh sets it back to 1 inside its background work, and load-more
     * adds one after each page it appends.
     */
    private int pageIndex = 1;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_search_post_layout, container, false);
        fragmentName = "FilmFragment";
    }

    @Override
    protected void initElements() {
        recyclerView = findLRecyclerView(R.id.search_post_recycler);
    }

    @Override
    protected void initObject() {
        dao = new FilmDao(parent);
        list = new ArrayList<>();

        // A missing bundle or a missing key leaves keyword at its default.
        if (getArguments() != null && getArguments().getString("keyword")
                != null
                ) {
            keyword = getArguments().getString("keyword");
        }

        FilmAdapter mAdapter = new FilmAdapter(parent, list,
                R.layout.view_search_post_film_layout);
        // initEvent attaches item clicks to this wrapper.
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
     * Reloads page one for the new word without the connectivity check or loading indicator that
     * initData uses.
     */
    public void searchByWord(String word) {
        keyword = word;
        refreshFunc();
    }

    @Override
    protected void initData() {
        // The loading indicator appears only on this first load, and refresh's onSuccess closes
        // it.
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
                    // Closes the pull header, because no request was started.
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
                Film film = list.get(position);
                if (film != null) {
                    // Here the packet flag is a boolean, unlike the int flag on Article.
                    if (film.getIsPacket()) {
                        Intent intent = new Intent(parent, PacketActivity.class);
                        // The packet id is sent as a long under "pid"; parseLong throws if its
                        // text is not a plain integer.
                        intent.putExtra("pid", Long.parseLong(String.valueOf(film.getPacketsId())));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(parent, FilmActivity.class);
                        intent.putExtra("aid", film.getOid());
                        intent.putExtra("url", film.getUrl());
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

                // Called on every outcome, so the initData indicator always closes.
                parent.closeLoading();

                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        // A null row list leaves list and the adapter as they were.
                        if (entity.getListDatas() != null) {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            // For example, if the total is 12 and page one brings all 12 rows,
                            // load-more is turned off; with 10 of 12 it stays on. Only exact
                            // equality disables it.
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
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

                // Runs after every branch so the pull state always ends.
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();

                // Resets the page so a new keyword starts from page one.
                pageIndex = 1;
                entity = dao.listFilms(pageIndex, keyword);
            }
        };
    }

    /**
     * Appends the next page. pageIndex goes up only when a page arrives, so a retry asks for the
     * same page again.
     */
    private void loadMoreFunc() {
        new XTaskHelper() {

            @Override
            public void onSuccess() {
                super.onSuccess();

                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            list.addAll(entity.getListDatas());
                            // Reached only when both success flags are set and rows arrived, so a
                            // failed load-more leaves pageIndex alone.
                            pageIndex ++;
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

                // Reads pageIndex + 1 without changing pageIndex. For example, with pageIndex 1 it
                // asks for page 2, and onSuccess then raises pageIndex to 2.
                entity = dao.listFilms(pageIndex + 1, keyword);
            }
        };
    }
}
