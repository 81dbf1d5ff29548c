/*
 * Shows the list of Ticket entries, each tied to a cinema, for one movie in a chosen day tab
 * (today, tomorrow or the day after), optionally narrowed by district and tag filters. Tab taps,
 * pull-to-refresh, load-more and filter results set curType or the filter fields and then ask
 * TicketListPresenter to fetch. The presenter answers through onRefreshComplete or
 * onLoadMoreComplete with a page and the total count. Each page then starts a second request,
 * findInfos, for that page's cinema ids. Its answer arrives in refreshInfoSuccess and is merged
 * into the same list the adapter displays, while the getters at the end let the presenter read the
 * movie id, city and filters.
 */
package com.callemex.wkdy.view.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XDate;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Ticket;
import com.callemex.wkdy.presenter.ticket.TicketListPresenter;
import com.callemex.wkdy.utils.GPSUtils;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.search.SearchCinemaActivity;
import com.callemex.wkdy.view.adapter.TicketListAdapter;
import com.callemex.wkdy.view.api.ticket.ITicketListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketListActivity extends BaseActivity<ITicketListView, TicketListPresenter> implements ITicketListView {
    private Button backButton;
    private Button filterButton;
    private Button searchButton;
    private TextView titleTextView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Movie id from the "mid" intent extra, 0 when the extra is absent; forwarded to the search
     * and plan screens and to the presenter through getMid.
     */
    private Long mid;
    /**
     * Backing list shared with TicketListAdapter; the callbacks below mutate it in place and then
     * notify the wrapper adapter, so assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<Ticket> list;
    private String mname = "";
    private String city_name = "";
    private LinearLayout todayLayout;
    private TextView todayTextView;
    private View todayLine;
    private LinearLayout tomorowLayout;
    private TextView tomorowTextView;
    private View tomorowLine;
    private LinearLayout afterrowLayout;
    private TextView afterrowTextView;
    private View afterrowLine;
    /**
     * Filter selections as returned by FilterActivity; an empty string means no filter, which
     * decides both the filter icon and whether the value is sent back to FilterActivity for
     * preselection.
     */
    private String distIds = "";
    private String cinemaTags = "";
    /**
     * Selected day tab: 0 today, 1 tomorrow, 2 the day after; sent with every fetch and to the
     * screens opened from here.
     */
    private int curType = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket_list_layout);
    }

    @Override
    public TicketListPresenter initPresenter() {
        return new TicketListPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.ticket_list_back_btn);
        searchButton = findButton(R.id.ticket_list_search_btn);
        recyclerView = findLRecyclerView(R.id.ticket_list_recyclerview);
        titleTextView = findTextView(R.id.ticket_list_movie_name_title);
        todayLayout = findLinearLayout(R.id.ticket_list_top_today_layout);
        todayTextView = findTextView(R.id.ticket_list_top_today_text);
        todayLine = findView(R.id.ticket_list_top_today_line);
        tomorowLayout = findLinearLayout(R.id.ticket_list_top_tomorow_layout);
        tomorowTextView = findTextView(R.id.ticket_list_top_tomorow_text);
        tomorowLine = findView(R.id.ticket_list_top_tomorow_line);
        afterrowLayout = findLinearLayout(R.id.ticket_list_top_afterday_layout);
        afterrowTextView = findTextView(R.id.ticket_list_top_afterday_text);
        afterrowLine = findView(R.id.ticket_list_top_afterday_line);
        filterButton = findButton(R.id.ticket_list_filter_btn);
    }

    @Override
    protected void initObject() {
        this.checkGps();
        mid = this.getIntent().getLongExtra("mid", 0L);
        mname = this.getIntent().getStringExtra("mname");
        // City name read through MUtils; passed to the search screen and returned by getCityName.
        this.city_name = MUtils.readCity(this.getApplicationContext());
        list = new ArrayList<Ticket>();
        // The item adapter is built on the shared list, and the LRecyclerViewAdapter wrapper is
        // what the view gets, so item clicks and change notifications go through the wrapper.
        TicketListAdapter mAdapter = new TicketListAdapter(this.getApplicationContext(), list, R.layout.view_ticket_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(this.getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        titleTextView.setText(mname);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("\u52a0\u8f7d\u4e2d...", "\u5df2\u52a0\u8f7d\u5168\u90e8", "\u7f51\u7edc\u4e0d\u7ed9\u529b,\u70b9\u51fb\u518d\u8bd5\u4e00\u904d\u5427");
    }

    protected void checkGps() {
        GPSUtils gpsUtils = new GPSUtils() {
            @Override
            public void onCheckSuccess(String city) {
                super.onCheckSuccess(city);
            }
        };
        gpsUtils.checkGPS(this);
    }

    @Override
    protected void initData() {
        this.buildTopBar();
        // Selecting tab 0 also runs the first load, so the list is filled without a separate fetch
        // call.
        this.setCurrentSelcted(0);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketListActivity.this.finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketListActivity.this.getApplicationContext(), SearchCinemaActivity.class);
                intent.putExtra("mid", mid);
                intent.putExtra("city", city_name);
                intent.putExtra("mname", mname);
                // The current tab goes along so the search screen works on the same day.
                intent.putExtra("type", curType);
                TicketListActivity.this.startActivity(intent);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketListActivity.this.getApplicationContext(), FilterActivity.class);
                // Only non-empty filters are passed, so FilterActivity sees no extra when nothing
                // is selected; request code 2000 routes its result to onActivityResult.
                if (!XString.isEmpty(distIds)) {
                    intent.putExtra("seldistid", distIds);
                }
                if (!XString.isEmpty(cinemaTags)) {
                    intent.putExtra("seltags", cinemaTags);
                }
                TicketListActivity.this.startActivityForResult(intent, 2000);
            }
        });
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab already selected is ignored, so it does not reload the list.
                if (curType != 0) {
                    TicketListActivity.this.setCurrentSelcted(0);
                }
            }
        });
        tomorowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TicketListActivity.this.curType != 1) {
                    TicketListActivity.this.setCurrentSelcted(1);
                }
            }
        });
        afterrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TicketListActivity.this.curType != 2) {
                    TicketListActivity.this.setCurrentSelcted(2);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the refresh is not sent; the message is shown and refreshComplete
                // still ends the pull-to-refresh state.
                if (XNetWork.IsConnected(TicketListActivity.this.getApplicationContext())) {
                    presenter.refreshFunc(curType);
                } else {
                    TicketListActivity.this.showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks the presenter for the next page of the same tab; the offline branch mirrors
                // the refresh listener.
                if (XNetWork.IsConnected(TicketListActivity.this.getApplicationContext())) {
                    presenter.loadMoreFunc(curType);
                } else {
                    TicketListActivity.this.showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the shared list directly.
                Ticket item = list.get(position);
                if (item != null) {
                    Intent intent = new Intent(TicketListActivity.this.getApplicationContext(), TicketPlanActivity.class);
                    intent.putExtra("mid", mid);
                    // Cinema id, name and address plus curType are passed so the plan screen opens
                    // on the same cinema and day.
                    intent.putExtra("cid", item.getCinema().getOid());
                    intent.putExtra("mname", mname);
                    intent.putExtra("cname", item.getCinema().getName());
                    intent.putExtra("caddr", item.getCinema().getAddr());
                    intent.putExtra("type", curType);
                    TicketListActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void buildTopBar() {
        // Tab labels use the current date with day offsets 0, 1 and 2, matching the curType values
        // of the three tabs.
        String today = XDate.toDay("MM月dd日");
        String tomorow = XDate.addDate(1, "MM月dd日");
        String afterrow = XDate.addDate(2, "MM月dd日");
        todayTextView.setText("今天(" + today + ")");
        tomorowTextView.setText("明天(" + tomorow + ")");
        afterrowTextView.setText("后天(" + afterrow + ")");
    }

    public void setCurrentSelcted(int type) {
        // curType must be set before buildTopBarSel, which reads it to pick the highlighted tab;
        // the loading indicator is shown before the fetch starts.
        curType = type;
        this.buildTopBarSel();
        this.showLoading();
        presenter.refreshFunc(type);
    }

    @Override
    public void onRefreshComplete(List<Ticket> dataList, int count) {
        // A refresh replaces the whole list; a null page leaves it empty and sends no info
        // request.
        list.clear();
        recyclerView.setLoadMoreEnabled(true);
        if (dataList != null) {
            list.addAll(dataList);
            String cids = "";
            // Builds a comma-separated id string: cinema ids 5 and 9 give ",5,9", and substring(1)
            // drops the leading comma to give "5,9".
            for (int i = 0; i < dataList.size(); i++) {
                cids += "," + dataList.get(i).getCinema().getOid().toString();
            }
            if (!XString.isEmpty(cids)) {
                cids = cids.substring(1);
                presenter.findInfos(cids);
            }
        }
        // count is the total on the server side; with count 25 and 25 items loaded, load-more is
        // turned off, and with 20 loaded it stays on.
        if (list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

    @Override
    public void onLoadMoreComplete(List<Ticket> dataList, int count) {
        // A page is appended to what is already loaded, then the same id collection and info
        // request run as after a refresh.
        list.addAll(dataList);

        String cids = "";
        for (int i = 0; i < dataList.size(); i++) {
            cids += "," + dataList.get(i).getCinema().getOid().toString();
        }
        if (!XString.isEmpty(cids)) {
            cids = cids.substring(1);
            presenter.findInfos(cids);
        }

        // Same end-of-data rule as a refresh, now measured on the accumulated list.
        if (list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

    @Override
    public void refreshInfoSuccess(HashMap<String, String> map) {
        // Each ticket whose toString() is a key in the map gets that value as its info; tickets
        // without a key keep their current info.
        for (int i = 0; i < list.size(); i++) {
            if (map.get(list.get(i).toString()) != null) {
                Ticket item = list.get(i);
                item.setInfo(map.get(list.get(i).toString()));
                list.set(i, item);
            }
        }
        // The list is redrawn only when the map has at least one entry.
        if (map.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void buildTopBarSel() {
        // All three tabs are first reset to gray, then the one for curType is colored blue; a
        // value outside 0 to 2 leaves all three gray.
        this.todayLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.line_color));
        this.todayTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_top_gray_color));
        this.tomorowLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.line_color));
        this.tomorowTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_top_gray_color));
        this.afterrowLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.line_color));
        this.afterrowTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_top_gray_color));
        if (this.curType == 0) {
            this.todayLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
            this.todayTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
        } else if (this.curType == 1) {
            this.tomorowLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
            this.tomorowTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
        } else if (this.curType == 2) {
            this.afterrowLine.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
            this.afterrowTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.ticket_blue_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2000, result 2001 clears both filters and result 2000 takes the filters
        // returned by FilterActivity; both reload the current tab, and any other result leaves the
        // filters and the list as they are.
        if (requestCode == 2000) {
            if (resultCode == 2001) {
                this.distIds = "";
                this.cinemaTags = "";
                this.showLoading();
                this.presenter.refreshFunc(this.curType);
            } else if (resultCode == 2000) {
                this.distIds = data.getStringExtra("dids");
                this.cinemaTags = data.getStringExtra("tags");
                this.showLoading();
                this.presenter.refreshFunc(this.curType);
            }
            // The icon is updated after every result for this request, including ones that left
            // the filters unchanged.
            this.checkFilterIcon();
        }
    }

    private void checkFilterIcon() {
        // The plain icon shows only when both filters are empty; any active filter switches to the
        // other icon.
        if (XString.isEmpty(this.distIds) && XString.isEmpty(this.cinemaTags)) {
            this.filterButton.setBackgroundResource(R.mipmap.filter_icon);
        } else {
            this.filterButton.setBackgroundResource(R.mipmap.filter_icon_y);
        }
    }

    @Override
    public Long getMid() {
        return this.mid;
    }

    @Override
    public String getCityName() {
        return this.city_name;
    }

    @Override
    public String getDistIds() {
        return this.distIds;
    }

    @Override
    public String getCinemaTags() {
        return this.cinemaTags;
    }
}
