/*
 * Movie search screen: a trimmed keyword is handed to the presenter on request, and matching
 * movies come back through the refresh and load-more callbacks into a three-column grid with
 * pull-to-refresh and paging. The list is shared with SearchMovieAdapter, so the callbacks edit it
 * in place and then notify the LRecyclerViewAdapter wrapper. Tapping a cell opens the movie detail
 * screen for that movie.
 */
package com.callemex.wkdy.view.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.presenter.search.SearchMoviePresenter;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.adapter.SearchMovieAdapter;
import com.callemex.wkdy.view.api.search.ISearchMovieView;

import java.util.ArrayList;
import java.util.List;

/*
* @描述       搜索电影
*/
public class SearchMovieActivity extends BaseActivity<ISearchMovieView,SearchMoviePresenter> implements ISearchMovieView{
    private LRecyclerView recyclerView;
    private EditText searchEditText;
    private Button backButton;
    private Button commitButton;
    private LRecyclerViewAdapter adapter;
    private List<Movie> list;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_movie_layout);
    }

    @Override
    public SearchMoviePresenter initPresenter() {
        return new SearchMoviePresenter(this);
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
        // This is the same instance the adapter renders, so the success callbacks must mutate it
        // rather than replace it.
        list = new ArrayList<Movie>();
        SearchMovieAdapter mAdapter = new SearchMovieAdapter(getApplicationContext(),list,R.layout.view_movie_search_list_item_layout);
        adapter = new LRecyclerViewAdapter(mAdapter);
        // Lays out three cells per row, and no divider decoration is added.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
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
                // A blank keyword does nothing. For a real keyword, being offline shows a message;
                // being online shows the loading indicator and then asks the presenter for the
                // first page.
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
                // The "mid" extra carries the tapped movie's oid, which is the key the detail
                // screen receives.
                Movie item = list.get(position);
                if(item!=null){
                    Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
                    intent.putExtra("mid",item.getOid());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the search button, a pull refresh does not check the keyword, so an empty
                // search box still reaches refreshFunc. When offline, the indicator is closed
                // immediately so it does not keep spinning.
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.refreshFunc();
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    recyclerView.refreshComplete(10);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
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
        // Trimmed, so surrounding spaces neither count as a keyword nor reach the presenter.
        return searchEditText.getText().toString().trim();
    }

    @Override
    public void onRefreshSuccess(List<Movie> dataList,int count) {
        list.clear();
        list.addAll(dataList);
        // Replaces the grid contents, and load more is disabled once the list size equals count.
        // For example, count 7 with 7 rows returned turns it off, while count 30 with 12 rows
        // leaves it on.
        if(list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

    @Override
    public void onLoadMoreSuccess(List<Movie> dataList,int count) {
        // Appends to the current results. With count 30 and pages of 12, 12 and 6, the size
        // becomes 12, 24, then 30, and only the last page disables load more.
        list.addAll(dataList);
        if(list.size() == count){
            recyclerView.setLoadMoreEnabled(false);
        }else{
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }
}
