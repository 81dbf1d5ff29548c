/*
 * Shows a paged list of Flex items from FlexDao in an LRecyclerView inside MainActivity, with
 * pull-to-refresh, load-more and tap-to-open. The list field is both the adapter's backing data
 * and the target of each network result: refreshFunc replaces it with page 1 and loadMoreFunc
 * appends the next page, tracked by pageIndex. Both run the DAO call in an XTaskHelper's doThread,
 * leaving the result in entity for onSuccess to read. Tapping a row opens FlexActivity for
 * logged-in users, and its result flags that row as joined; other users are sent to LoginActivity.
 */
package com.callemex.wkdy.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Flex;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.FlexDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.flex.FlexActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.adapter.FlexAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlexFragment extends BaseFragment<MainActivity>
{
    /**
     * Wraps FlexAdapter; the list view, the click listener and every notify call go through this
     * wrapper rather than FlexAdapter itself.
     */
    private LRecyclerViewAdapter    adapter;
    private LRecyclerView           recyclerView;
    private FlexDao                 dao;
    /**
     * Last DAO result; written in doThread and read in the matching onSuccess, so the refresh and
     * load-more tasks share it.
     */
    private Model<Flex>             entity;
    /**
     * Backing list handed to FlexAdapter at construction; it is changed in place and never
     * replaced, so the adapter keeps seeing every update.
     */
    private List<Flex>              list;
    /**
     * Page last requested; reset to 1 on refresh, raised before each load-more request and lowered
     * again when that request fails.
     */
    private int                     pageIndex = 1;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        fragmentView = inflater.inflate(R.layout.fragment_flex_layout, container, false);
        fragmentName = "FlexFragment";
    }

    @Override
    protected void initElements()
    {
        recyclerView = (LRecyclerView) fragmentView.findViewById(R.id.flex_recycler);
    }

    @Override
    protected void initObject()
    {
        // Needs recyclerView from initElements, and the wrapper built here must exist before
        // initEvent sets its click listener.
        dao = new FlexDao(parent);
        list = new ArrayList<>();
        FlexAdapter mAdapter = new FlexAdapter(parent, list, R.layout.view_flex_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace()
    {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData()
    {
        // The first load is posted 300 ms later on a Handler bound to the calling thread's looper;
        // with no network it only shows a message and ends the refresh state.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (XNetWork.IsConnected(parent))
                {
                    // Only this first load calls showLoading; pull-to-refresh and load-more do
                    // not, though every onSuccess calls closeLoading.
                    parent.showLoading();
                    refreshFunc();
                } else
                {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        }, 300);
    }

    @Override
    protected void initEvent()
    {
        recyclerView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (XNetWork.IsConnected(parent))
                {
                    refreshFunc();
                } else
                {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if (XNetWork.IsConnected(parent))
                {
                    loadMoreFunc();
                } else
                {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                    // Offline load-more ends the same way without touching pageIndex, so the next
                    // attempt asks for the same page.
                    recyclerView.refreshComplete(10);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Logged-out users go to LoginActivity through plain startActivity, so no result
                // comes back and no row is updated.
                if (UserData.get(parent).isLogin())
                {
                    // Here position indexes list directly, while onActivityResult adds 1 when
                    // notifying the wrapper.
                    Flex model = list.get(position);
                    if (model != null)
                    {
                        Intent intent = new Intent(parent, FlexActivity.class);
                        intent.putExtra("fid", model.getOid());
                        intent.putExtra("url", model.getContent());
                        intent.putExtra("title", model.getTitle());
                        intent.putExtra("desc", model.getDesc());
                        intent.putExtra("cover", model.getCover());
                        // The position travels with the request so the result can name the row to
                        // flag.
                        intent.putExtra("position", position);
                        // Request code 3000 is matched in onActivityResult, which also requires
                        // result code 3000.
                        startActivityForResult(intent, 3000);
                    }
                } else
                {
                    Intent intent = new Intent(parent, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // mark the opened item as joined when the detail page reports success
        if (requestCode == 3000 && resultCode == 3000)
        {
            int pos = data.getIntExtra("position", -1);
            if (list.get(pos) != null)
            {
                Flex bean = list.get(pos);
                // Only the one row is flagged and redrawn (the wrapper's row 0 is the refresh
                // header); the rest of the list is not reloaded.
                bean.setIsPartIn(true);
                list.set(pos, bean);
                adapter.notifyItemChanged(pos + 1);
            }
        }
    }

    private void refreshFunc()
    {
        // Constructing the XTaskHelper is the only call made; doThread fetches page 1 and
        // onSuccess applies the result.
        new XTaskHelper()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();
                parent.closeLoading();
                // Three outcomes: an HTTP failure shows the HTTP message, a server failure shows
                // its message and may force re-login, and a success replaces the list.
                if (entity.getHttpSuccess())
                {
                    if (entity.getSuccess())
                    {
                        // A null or empty page leaves the old rows and the load-more setting as
                        // they were.
                        if (entity.getListDatas() != null && entity.getListDatas().size() > 0)
                        {
                            list.clear();
                            list.addAll(entity.getListDatas());
                            // Load-more stays on while fewer rows are held than the reported
                            // total: 10 rows against a count of 25 enables it, and once 25 are
                            // held it is switched off.
                            if (list.size() >= entity.getDataCount())
                                recyclerView.setLoadMoreEnabled(false);
                            else
                                recyclerView.setLoadMoreEnabled(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        if(entity.getIsNeedLogin())
                            UserData.reLogin(parent);
                        parent.showInfo(entity.getMsg());
                    }
                } else
                {
                    parent.showInfo(entity.getHttpMsg());
                }
                // The refresh state is ended on every path, whether the request succeeded or not.
                recyclerView.refreshComplete(10);
                parent.showGuide(0);
            }

            @Override
            public void doThread()
            {
                super.doThread();
                pageIndex = 1;
                entity = dao.listFlexs(pageIndex);
            }
        };
    }

    private void loadMoreFunc()
    {
        new XTaskHelper()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();
                parent.closeLoading();
                if (entity.getHttpSuccess())
                {
                    if (entity.getSuccess())
                    {
                        if (entity.getListDatas() != null && entity.getListDatas().size() > 0)
                        {
                            // Appends to the rows already shown; the same size-versus-total check
                            // then decides whether more pages remain.
                            list.addAll(entity.getListDatas());
                            if (list.size() >= entity.getDataCount())
                                recyclerView.setLoadMoreEnabled(false);
                            else
                                recyclerView.setLoadMoreEnabled(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        // A failed request for page 3 sets pageIndex back to 2, so the next
                        // load-more asks for page 3 again.
                        pageIndex--;
                        if(entity.getIsNeedLogin())
                            UserData.reLogin(parent);
                        parent.showInfo(entity.getMsg());
                    }
                } else
                {
                    pageIndex--;
                    parent.showInfo(entity.getHttpMsg());
                }
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread()
            {
                super.doThread();
                // The page number moves forward before the request and is stepped back in
                // onSuccess if the request fails.
                pageIndex++;
                entity = dao.listFlexs(pageIndex);
            }
        };
    }

}
