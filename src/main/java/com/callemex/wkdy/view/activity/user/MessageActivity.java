/*
 * Shows the signed-in user's messages in a list that supports pull-to-refresh and load-more, and
 * opens a different screen for each message type when an item is tapped. Pages come from
 * UserDao.mesageList(pageIndex) inside an XTaskHelper: doThread makes the request and stores the
 * reply in entity, and onSuccess applies that reply to the shared list and the list view. Refresh
 * resets to page 1 and replaces the list, while load-more asks for the next page and appends to
 * it. The refresh and load-more listeners share list, entity and pageIndex.
 */
package com.callemex.wkdy.view.activity.user;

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
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.adapter.DividerLine;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Message;
import com.callemex.wkdy.dao.UserDao;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends XBaseActivity {
    
    private Button backButton;
    private LRecyclerView recyclerView;
    /**
     * Wraps MessageAdapter. Item clicks are registered on this wrapper, and notifyDataSetChanged
     * is called on it after every change to list.
     */
    private LRecyclerViewAdapter adapter;
    
    /**
     * Is passed to MessageAdapter. It is only cleared and appended to, never reassigned, and item
     * clicks read it by the clicked position.
     */
    private List<Message> list;
    /**
     * Holds the most recent page reply; each task writes it in doThread and reads it back in its
     * own onSuccess.
     */
    private Model<Message> entity;
    private UserDao userDao;
    
    /**
     * Is the 1-based number of the last page requested. Refresh sets it back to 1, load-more adds
     * one, and a failed load-more takes that one away again.
     */
    private int pageIndex = 1;
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.message_list_back_btn);
        recyclerView = findLRecyclerView(R.id.message_list_recyclerview);
    }

    @Override
    protected void initObject() {
        userDao = new UserDao(getApplicationContext());
        list = new ArrayList<Message>();
        
        MessageAdapter mAdapter = new MessageAdapter(getApplicationContext(), list, R.layout.view_message_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext(), 5, R.color.screen_bg_color));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // The three footer texts are shown while a page loads, once everything is loaded, and when
        // loading fails with an offer to tap and retry.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // The loading indicator is shown only when a request will actually be made. When offline,
        // only a message is shown and the list stays empty until the user pulls to refresh.
        if (XNetWork.IsConnected(getApplicationContext())) {
            showLoading();
            
            refreshFunc();
        } else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
        
        adapter.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as the index into list.
                Message message = list.get(position);
                if (message != null) {
                    Intent intent = new Intent();
                    // Type 0 treats params as a web address. Types 1 to 6 need params to be a
                    // decimal id: for example, type 5 with params "42" opens MovieDetailActivity
                    // with the long extra mid = 42.
                    switch (message.getJumpType()) {
                        case 0:
                            intent.setClass(getApplicationContext(), WebSiteActivity.class);
                            intent.putExtra("url", message.getParams());
                            intent.putExtra("title", message.getTitle());
                            break;
                        case 1:
                            intent.setClass(getApplicationContext(), PacketActivity.class);
                            intent.putExtra("pid", Long.parseLong(message.getParams()));
                            break;
                        case 2:
                            intent.setClass(getApplicationContext(), UCenterActivity.class);
                            intent.putExtra("uid", Long.parseLong(message.getParams()));
                            break;
                        case 3:
                            intent.setClass(getApplicationContext(), ArticleActivity.class);
                            intent.putExtra("aid", Long.parseLong(message.getParams()));
                            // Article and film screens get params twice: once parsed as the long
                            // "aid" and once as the raw string "url".
                            intent.putExtra("url", message.getParams());
                            break;
                        case 4:
                            intent.setClass(getApplicationContext(), FilmActivity.class);
                            intent.putExtra("aid", Long.parseLong(message.getParams()));
                            intent.putExtra("url", message.getParams());
                            break;
                        case 5:
                            intent.setClass(getApplicationContext(), MovieDetailActivity.class);
                            intent.putExtra("mid", Long.parseLong(message.getParams()));
                            break;
                        case 6:
                            intent.setClass(getApplicationContext(), TrystDetailActivity.class);
                            intent.putExtra("tid", Long.parseLong(message.getParams()));
                            break;
                    }
                    // A type outside 0 to 6, such as 9, builds no target and nothing is started, so
                    // a message of that type does nothing when tapped.
                    if (intent.getComponent() != null) {
                        startActivity(intent);
                    }
                    
                }
            }
        });
        
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    refreshFunc();
                } else {
                    // No request is sent when offline, so the refresh indicator is stopped here
                    // directly; otherwise it would keep spinning.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
        
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    loadMoreFunc();
                } else {
                    // Same as the offline refresh branch: the load-more footer is finished without
                    // any request being made.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
    }

    private void refreshFunc() {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                
                // Resetting to 1 here means the next load-more asks for page 2, however far the
                // user had scrolled before.
                pageIndex = 1;
                entity = userDao.mesageList(pageIndex);
            }
            
            @Override
            public void onSuccess() {
                super.onSuccess();
                
                closeLoading();
                // There are three outcomes. An HTTP failure shows getHttpMsg, a server-side
                // failure shows getMsg, and a successful reply with a null list leaves the screen
                // unchanged.
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            // Clearing before adding makes a refresh replace the current items
                            // instead of appending to them.
                            list.clear();
                            list.addAll(entity.getListDatas());
                            
                            // Load-more stays on until the loaded count equals the server's total.
                            // For example, 20 loaded of 20 turns it off, while 10 of 35 leaves it
                            // on.
                            if (list.size() == entity.getDataCount()) {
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
                // This runs on every outcome, so the indicator stops even when the request failed.
                recyclerView.refreshComplete(10);
            }
        };
    }
    
    private void loadMoreFunc() {
        new XTaskHelper() {
            @Override
            public void doThread() {
                super.doThread();
                
                // The page number advances before the request, on the background thread, so each
                // load-more asks for the page after the last one loaded.
                pageIndex++;
                entity = userDao.mesageList(pageIndex);
            }
            
            @Override
            public void onSuccess() {
                super.onSuccess();
                
                closeLoading();
                if (entity.getHttpSuccess()) {
                    if (entity.getSuccess()) {
                        if (entity.getListDatas() != null) {
                            // The new page is added after the items already shown; nothing is
                            // cleared.
                            list.addAll(entity.getListDatas());
                            
                            if (list.size() == entity.getDataCount()) {
                                recyclerView.setLoadMoreEnabled(false);
                            } else {
                                
                                recyclerView.setLoadMoreEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Undoing the increment makes the next attempt ask for the same page
                        // again. For example, pageIndex goes from 2 to 3, the request fails, it
                        // drops back to 2, and the retry asks for 3 again.
                        pageIndex--;
                        showInfo(entity.getMsg());
                    }
                    
                } else {
                    pageIndex--;
                    showInfo(entity.getHttpMsg());
                }
                recyclerView.refreshComplete(10);
            }
        };
    }
}
