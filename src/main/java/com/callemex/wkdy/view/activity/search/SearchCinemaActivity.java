/*
 * Cinema search screen: the user types a keyword, the presenter fetches matching ticket rows, and
 * the activity shows them in a pull-to-refresh, load-more list; tapping a row opens the ticket
 * plan screen for that row's cinema. Movie id, type, city and movie name arrive as intent extras,
 * are exposed to the presenter through the view getters, and are also forwarded to the next
 * screen. The list field is shared by reference with the row adapter, so the success callbacks
 * change it in place and then notify the wrapper adapter.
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
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Ticket;
import com.callemex.wkdy.presenter.search.SearchCinemaPresenter;
import com.callemex.wkdy.view.activity.ticket.TicketPlanActivity;
import com.callemex.wkdy.view.adapter.TicketListAdapter;
import com.callemex.wkdy.view.api.search.ISearchCinemaView;

import java.util.ArrayList;
import java.util.List;

/*
* @描述       搜索影院
*/
public class SearchCinemaActivity extends BaseActivity<ISearchCinemaView,SearchCinemaPresenter> implements ISearchCinemaView {
    private LRecyclerView recyclerView;
    private EditText searchEditText;
    private Button backButton;
    private Button commitButton;
    private LRecyclerViewAdapter adapter;
    private List<Ticket> list;
    private Long mid;
    private int  type;
    /**
     * These "" initial values are replaced in initObject, and getStringExtra returns null when the
     * extra is missing, so city_name and mname can end up null.
     */
    private String city_name = "";
    private String mname = "";
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_cinema_layout);
    }

    @Override
    public SearchCinemaPresenter initPresenter() {
        return new SearchCinemaPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.search_movie_back_btn);
        commitButton = findButton(R.id.search_movie_commit_btn);
        recyclerView = findLRecyclerView(R.id.search_movie_recycler);
        searchEditText = findEidtText(R.id.search_movie_searchbox);
    }

    @Override
    protected void initObject() {
        // mid falls back to 0L and type to 0 when the caller did not pass them.
        mid = getIntent().getLongExtra("mid",0L);
        type = getIntent().getIntExtra("type", 0);
        city_name = getIntent().getStringExtra("city");
        mname = getIntent().getStringExtra("mname");
        // This must be the same instance handed to TicketListAdapter, because the success
        // callbacks only refill it and call notifyDataSetChanged; they never give the adapter a
        // new list.
        list = new ArrayList<Ticket>();
        TicketListAdapter mAdapter = new TicketListAdapter(getApplicationContext(),list,R.layout.view_ticket_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input does nothing because getKeyWords trims. The
                // connectivity check comes second, so the offline message appears only when there
                // is a real keyword.
                if(!XString.isEmpty(getKeyWords())){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        showLoading();
                        presenter.refreshFunc();
                    }else{
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The null check skips a null entry. The extras pass on the launching mid, mname
                // and type along with this cinema's oid, name and address.
                Ticket item = list.get(position);
                if(item!=null){
                    Intent intent = new Intent(getApplicationContext(), TicketPlanActivity.class);
                    intent.putExtra("mid",mid);
                    intent.putExtra("cid",item.getCinema().getOid());
                    intent.putExtra("mname",mname);
                    intent.putExtra("cname",item.getCinema().getName());
                    intent.putExtra("caddr",item.getCinema().getAddr());
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(XNetWork.IsConnected(getApplicationContext())){
                    // With an empty keyword nothing is searched, so the refresh indicator is
                    // closed here rather than waiting for a presenter callback.
                    if(!XString.isEmpty(getKeyWords())){
                        presenter.refreshFunc();
                    }else{
                        recyclerView.refreshComplete(10);
                    }
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more does not re-check the keyword; the presenter is simply asked for
                // the next page.
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.loadMoreFunc();
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });
    }

    @Override
    public String getKeyWords() {
        return searchEditText.getText().toString().trim();
    }

    @Override
    public void onRefreshSuccess(List<Ticket> dataList,int count) {
        // A refresh replaces the whole list. Load more stays on until the list holds exactly count
        // items. For example, with count 25 and pages of 10, the size goes 10, 20, 25, and only
        // the third page turns load more off. An empty result with count 0 turns it off at once.
        list.clear();
        list.addAll(dataList);
        if(list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        // Closes the refresh or loading indicator after the data is in place, whether the request
        // came from the commit button or from a pull.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void onLoadMoreSuccess(List<Ticket> dataList,int count) {
        // Appends the page after the existing rows, and the same size-equals-count rule decides
        // whether more pages may be requested.
        list.addAll(dataList);
        if(list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

    @Override
    public Long getMid() {
        return mid;
    }

    @Override
    public String getCityName() {
        return city_name;
    }

    @Override
    public int getType() {
        return type;
    }
}
