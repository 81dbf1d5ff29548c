/*
 * Shows a scrolling movie feed inside MainActivity: a hot-movies section, a recommended section,
 * then a paged list of films with ad entries mixed in. Loading runs as a chain of XTaskHelper
 * tasks. Each task stores its request result in a Model field in doThread, and its onSuccess
 * either adds rows to the shared list or starts the next task. Pull-to-refresh and a city chosen
 * in SelCityActivity restart the chain from the hot movies, while load-more fetches the next page
 * of films and appends it. Taps open the movie detail, film, packet or web page, depending on the
 * row.
 */
package com.callemex.wkdy.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.config.MovieType;
import com.callemex.wkdy.bean.page.PMovie;
import com.callemex.wkdy.bean.plista.PlistaInfo;
import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.dao.FilmDao;
import com.callemex.wkdy.dao.MovieDao;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.search.SearchMovieActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.adapter.MovieAdapter;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MovieFragment extends BaseFragment<MainActivity> {
    private MovieDao dao;
    private FilmDao filmDao;
    private SysDao sysDao;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    /**
     * Rows of the feed, in display order. The list is handed to MovieAdapter once, and every load
     * then clears it or appends to it in place, followed by notifyDataSetChanged on the wrapping
     * adapter.
     */
    private List<PMovie> list;

    private Button searchButton;

    /**
     * Results of the background requests. Each is assigned in a task's doThread and read in that
     * task's onSuccess. infoModel is also read later by refreshFilmsFunc when it places the ads.
     */
    private Model<Movie> recMovie;
    private Model<Movie> hotMovie;
    private Model<Film> films;
    private Model<PlistaInfo> infoModel;

    /**
     * Last film page requested; refreshFilmsFunc resets it to 1 and loadMoreFilmsFunc raises it by
     * one per load.
     */
    private int pageIndex = 1;
    /**
     * Films received since the last refresh, compared with the server's total to decide whether
     * load-more stays enabled.
     */
    private int postCount = 0;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_movies_layout, container, false);
        fragmentName = "MovieFragment";
    }

    @Override
    protected void initElements() {
        searchButton = findButton(R.id.movie_search);
        recyclerView = (LRecyclerView) fragmentView.findViewById(R.id.movie_recycler);
    }

    @Override
    protected void initObject() {
        dao = new MovieDao(parent);
        filmDao = new FilmDao(parent);
        sysDao = new SysDao(parent);
        list = new ArrayList<PMovie>();
        // These three listeners handle taps inside the hot and recommended sections and on the
        // view that opens the city picker; taps on whole rows are set on the wrapping adapter in
        // initEvent.
        MovieAdapter mAdapter = new MovieAdapter(parent, list, new onHotItemClickListener(), new onRecommandItemClickListener(), new OnCityLocationClickListener());
        adapter = new LRecyclerViewAdapter(mAdapter);
        // This uses recyclerView, so initElements must have run first.
        recyclerView.setLayoutManager(new LinearLayoutManager(parent));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        recyclerView.setRefreshProgressStyle(0);//设置下拉刷新Progress的样式
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);//设置下拉刷新箭头
        recyclerView.setLoadingMoreProgressStyle(0);//设置加载更多Progress的样式
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // The first load waits 300 ms. With no network only a message is shown, and the list stays
        // empty until a refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (XNetWork.IsConnected(parent)) {
                    parent.showLoading();
                    loadHotFunc();
                } else {
                    parent.showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        }, 300);
    }

    @Override
    protected void initEvent() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(parent, SearchMovieActivity.class));
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(parent)) {
                    // Clearing first removes the stale rows before the chain refills them;
                    // offline, refreshComplete ends the pull gesture without touching the list.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    loadHotFunc();
                } else {
                    recyclerView.refreshComplete(10);
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(parent)) {
                    // Only the film feed is paged. Offline it just calls refreshComplete, leaving
                    // pageIndex and the list unchanged.
                    loadMoreFilmsFunc();
                } else {
                    recyclerView.refreshComplete(10);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only film rows of the three film types and ad rows react; rows of any other type
                // do nothing.
                PMovie item = list.get(position);
                if (item.getDataType() == MovieType.FILM || item.getDataType() == MovieType.FILM_RIGHT || item.getDataType() == MovieType.BIG_FILM) {
                    Film film = item.getFilm();
                    if (film != null) {
                        // Packet films open PacketActivity with the packet id turned into a long
                        // through its string form; other films open FilmActivity with their oid
                        // and url.
                        if (film.getIsPacket()) {
                            Intent intent = new Intent(parent, PacketActivity.class);
                            intent.putExtra("pid", Long.parseLong(String.valueOf(film.getPacketsId())));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(parent, FilmActivity.class);
                            intent.putExtra("aid", film.getOid());
                            intent.putExtra("url", film.getUrl());
                            startActivity(intent);
                        }
                    }
                } else if (item.getDataType() == MovieType.ADS_INFOS) {
                    openAdsInfoUrl(item.getPlistaInfo());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1005, the request code used by OnCityLocationClickListener; a result
        // without a city is ignored.
        if (requestCode == 1005 && resultCode == 1005) {
            if (data != null && data.getStringExtra("city") != null) {
                String city = data.getStringExtra("city");
                // The city is stored, then the whole feed is cleared and rebuilt from the hot
                // movies.
                MUtils.writeCity(parent, city);
                list.clear();
                adapter.notifyDataSetChanged();
                loadHotFunc();
            }
        }
    }

    private class onHotItemClickListener implements IRecyclerItemClickListener {
        @Override
        public void onClick(View view, int bigPosition, int position) {
            // bigPosition is one more than the list index, so bigPosition 2 reads list.get(1);
            // position then indexes the movies inside that row. Only the movie's oid is passed on.
            PMovie item = list.get(bigPosition-1);
            List<Movie> hotList = item.getHotList();
            Movie ps = hotList.get(position);
            if (ps != null) {
                Intent intent = new Intent(parent, MovieDetailActivity.class);
                intent.putExtra("mid", ps.getOid());
                startActivity(intent);
            }
        }
    }

    private class onRecommandItemClickListener implements IRecyclerItemClickListener {
        @Override
        public void onClick(View view, int bigPosition, int position) {
            // Same indexing as the hot listener, but reads the row's recommended list.
            PMovie item = list.get(bigPosition-1);
            List<Movie> recList = item.getRecommandList();
            Movie ps = recList.get(position);
            if (ps != null) {
                Intent intent = new Intent(parent, MovieDetailActivity.class);
                intent.putExtra("mid", ps.getOid());
                startActivity(intent);
            }
        }
    }

    private class OnCityLocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The hot extra is set to true, and the result comes back through onActivityResult
            // with code 1005.
            Intent intent = new Intent(parent, SelCityActivity.class);
            intent.putExtra("hot", true);
            startActivityForResult(intent, 1005);
        }
    }

    /**
     * Starts a chain that fills the list in a fixed order: hot movies (type 0), then recommended
     * (type 1), then ads, then the film feed. The list is cleared when the hot movies arrive, and
     * each step appends, so the order of the sections depends on this chain.
     */
    public void loadHotFunc() {
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                // Loading is closed and the list emptied here, whichever path started the chain,
                // so repeated reloads do not stack sections.
                parent.closeLoading();
                list.clear();
                // If any of the three checks fails, the hot row is left out, but the chain still
                // goes on to the recommended movies.
                if (hotMovie.getHttpSuccess() && hotMovie.getSuccess() && hotMovie.getListDatas() != null) {
                    list.add(new PMovie(MovieType.HOT, hotMovie.getListDatas()));
                }
                adapter.notifyDataSetChanged();
                parent.showGuide(0);
                loadRecommandFunc();
            }

            @Override
            public void doThread() {
                super.doThread();
                // Each reload clears the shared MVar.isRefreshCity flag before requesting.
                MVar.isRefreshCity = false;
                hotMovie = sysDao.listShowMovies();
            }
        };
    }

    private void loadRecommandFunc() {
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                parent.closeLoading();
                if (recMovie.getHttpSuccess() && recMovie.getSuccess() && recMovie.getListDatas() != null) {
                    list.add(new PMovie(MovieType.RECOMMAND, recMovie.getListDatas()));
                }
                adapter.notifyDataSetChanged();
                // The pull-to-refresh indicator ends here, before the ads and films arrive;
                // refreshFilmsFunc calls it again when it finishes.
                recyclerView.refreshComplete(10);
                refreshAds();
            }

            @Override
            public void doThread() {
                super.doThread();
                recMovie = sysDao.beShowMovies();
            }
        };
    }

    private void refreshAds() {
        new XTaskHelper(){
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The films load starts whatever the ad request returned; the ads themselves are
                // only placed by refreshFilmsFunc.
                refreshFilmsFunc();
            }

            @Override
            public void doThread() {
                super.doThread();
                infoModel = dao.plistInfoAds();
            }
        };
    }

    private void refreshFilmsFunc() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // A failed or empty first page adds no film rows and leaves postCount and the
                // load-more setting as they were, but refreshComplete below still runs.
                if (films.getHttpSuccess() && films.getSuccess() && films.getListDatas() != null && films.getListDatas().size() > 0) {
                    // An entry from the no-argument constructor heads the film section.
                    PMovie bg = new PMovie();
                    list.add(bg);
                    // postCount is reset to this page's size rather than added to, since a refresh
                    // starts paging over.
                    postCount = films.getListDatas().size();
                    // Example with 5 films and 2 ads: the rows are the heading, f0, s, f1, s, f2,
                    // s, ad0, s, ad1, s, f3, s, f4, where s is the 0xFFECBE44 entry; with fewer
                    // than 4 films no ads are placed.
                    for (int i = 0; i < films.getListDatas().size(); i++) {
                        // At the fourth film (i == 3), if the ad request returned a list, the ad
                        // entries go in at that slot, each followed by a 0xFFECBE44 entry, and the
                        // film itself follows them.
                        if (i == 3 && infoModel.getListDatas() != null) {
                            for (int j = 0; j < infoModel.getListDatas().size(); j++) {
                                PMovie ms = new PMovie();
                                ms.setDataType(MovieType.ADS_INFOS);
                                ms.setPlistaInfo(infoModel.getListDatas().get(j));
                                list.add(ms);
                                list.add(new PMovie(0xFFECBE44));
                            }
                        }
                        // Show style 0 uses the plain constructor, 1 becomes type 5 and 2
                        // becomes type 7. Any other style adds no row, but a following
                        // separator may still be added.
                        if(films.getListDatas().get(i).getShowStyle() == 0){
                            PMovie ms = new PMovie(films.getListDatas().get(i));
                            list.add(ms);
                        }else if (films.getListDatas().get(i).getShowStyle() == 1){
                            PMovie ms = new PMovie(MovieType.BIG_FILM, films.getListDatas().get(i));
                            list.add(ms);
                        }else if (films.getListDatas().get(i).getShowStyle() == 2){
                            PMovie ms = new PMovie(MovieType.FILM_RIGHT, films.getListDatas().get(i));
                            list.add(ms);
                        }
                        // No 0xFFECBE44 entry follows the last film, so a later page can add its
                        // own in front.
                        if (i < films.getListDatas().size() - 1) {
                            list.add(new PMovie(0xFFECBE44));
                        }
                    }
                    // Example: a first page of 10 with getDataCount 25 enables load-more; after
                    // further pages of 10 and 5, postCount reaches 25 and load-more is turned off.
                    if (postCount >= films.getDataCount()) {
                        recyclerView.setLoadMoreEnabled(false);
                    } else {
                        recyclerView.setLoadMoreEnabled(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // Every refresh restarts from page 1.
                pageIndex = 1;
                films = filmDao.listFilms(pageIndex);
            }
        };
    }

    private void loadMoreFilmsFunc() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                if (films.getHttpSuccess() && films.getSuccess() && films.getListDatas() != null && films.getListDatas().size() > 0) {
                    // The previous page ended without a trailing 0xFFECBE44 entry, so one is added
                    // first to join the pages; load-more pages get no ads and no heading entry.
                    list.add(new PMovie(0xFFECBE44));
                    // Added to, not reset, so postCount keeps the running total for the check
                    // against getDataCount below.
                    postCount += films.getListDatas().size();
                    for (int i = 0; i < films.getListDatas().size(); i++) {

                        // Same show-style mapping as in refreshFilmsFunc.
                        if(films.getListDatas().get(i).getShowStyle() == 0){
                            PMovie ms = new PMovie(films.getListDatas().get(i));
                            list.add(ms);
                        }else if (films.getListDatas().get(i).getShowStyle() == 1){
                            PMovie ms = new PMovie(MovieType.BIG_FILM, films.getListDatas().get(i));
                            list.add(ms);
                        }else if (films.getListDatas().get(i).getShowStyle() == 2){
                            PMovie ms = new PMovie(MovieType.FILM_RIGHT, films.getListDatas().get(i));
                            list.add(ms);
                        }
                        if (i < films.getListDatas().size() - 1) {
                            list.add(new PMovie(0xFFECBE44));
                        }
                    }
                    if (postCount >= films.getDataCount()) {
                        recyclerView.setLoadMoreEnabled(false);
                    } else {
                        recyclerView.setLoadMoreEnabled(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                recyclerView.refreshComplete(10);
            }

            @Override
            public void doThread() {
                super.doThread();
                // The page number is advanced before the request, on the task's thread, and put
                // back if the request fails, so the next load-more asks for the same page.
                pageIndex = pageIndex + 1;
                films = filmDao.listFilms(pageIndex);
                if (!films.getHttpSuccess() || !films.getSuccess()) {
                    pageIndex = pageIndex - 1;
                }
            }
        };
    }

    private void openAdsInfoUrl(PlistaInfo info) {
        String url = "";
        // The tracking URL is preferred when it is not empty; otherwise the plain url is passed on
        // as it is.
        if (!XString.isEmpty(info.getTrackingUrl())) {
            url = info.getTrackingUrl();
        } else {
            url = info.getUrl();
        }
        Intent intent = new Intent(parent, WebSiteActivity.class);
        // WebSiteActivity is given an empty title.
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
