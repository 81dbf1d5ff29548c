/*
 * Shows one movie's details in a refreshable, pageable list, with a header row for the movie
 * followed by its related films, and an inline video player for the trailer. Loading starts in
 * initData or pull-to-refresh through presenter.refreshHead; the movie then arrives in addHead,
 * which resets the list and calls presenter.refreshFilms, whose first page comes back through
 * setRefreshFilms. Later pages arrive through loadMoreFilms. All of these share list and
 * postCount, so the adapter rows and the load-more state always reflect what has been received so
 * far. Row clicks open film, packet, comment, ticket or login screens, and any exit path first
 * releases the shared player.
 */
package com.callemex.wkdy.view.activity.movie;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.xiao.nicevideoplayer.IExchangeModelListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.page.DMovie;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.movie.MovieDetailPrestener;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.sub.FeedBackActivity;
import com.callemex.wkdy.view.activity.ticket.TicketListActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.adapter.MovieDetailAdapter;
import com.callemex.wkdy.view.api.movie.IMovieDetailView;
import com.callemex.wkdy.view.listener.IMovieDetailClickListener;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailActivity extends BaseActivity<IMovieDetailView,MovieDetailPrestener> implements IMovieDetailView {
    /**
     * Filled from the "mid" intent extra in initObject and read back through getMid; it becomes 0
     * when the extra is absent.
     */
    private Long mid=null;
    private Button backButton;
    private View  waitView;
    private RelativeLayout videoPlayerLayout;
    private ImageView closeVideoImageView;
    /**
     * Running number of films received since the last refresh, compared with the server total to
     * decide whether load-more stays enabled.
     */
    private int postCount=0;
    private TextView contactTextView;
    private LRecyclerView recyclerView;
    private NiceVideoPlayer videoPlayer;
    private LRecyclerViewAdapter adapter;
    /**
     * Backs the adapter rows: the header movie at index 0, then film rows with an extra entry
     * inserted between each pair of neighbours, or one data-type-4 entry when no films came back.
     */
    private List<DMovie> list;
    private RelativeLayout topBarLayout;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_movie_detail_layout);
    }

    @Override
    public MovieDetailPrestener initPresenter() {
        return new MovieDetailPrestener(this);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.movie_detail_back_btn);
        recyclerView=findLRecyclerView(R.id.movie_detail_recycler);
        waitView=findView(R.id.movie_wait_view);
        contactTextView=findTextView(R.id.movie_detail_contact_btn);
        videoPlayerLayout=findRelativeLayout(R.id.article_video_player_layout);
        videoPlayer=(NiceVideoPlayer) findView(R.id.play_video_view);
        videoPlayerLayout.setVisibility(View.GONE);
        closeVideoImageView=findImageView(R.id.play_video_close_btn);
        topBarLayout=findRelativeLayout(R.id.movie_detail_top_bar);
    }

    @Override
    protected void initObject() {
        isInner=true;
        mid=getIntent().getLongExtra("mid",0L);
        list=new ArrayList<>();
        // The comment listener receives clicks on the parts of the header row, such as comments,
        // want-to-see, seen, tickets and trailer, while whole-row clicks go through the
        // LRecyclerViewAdapter listener set in initEvent.
        MovieDetailAdapter mAdapter=new MovieDetailAdapter(getApplicationContext(),list,new OnMovieCommentClickListener());
        adapter=new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        //首先需要计算你的宽、高。
        int width = XSize.screenWidth(getApplicationContext());
        // The player height comes from calcZoomHeight with a 16 by 9 ratio and the full screen
        // width, so the video fills the width without changing its proportions.
        int height = XSize.calcZoomHeight(16,9,width);
        //这个布局参数很关键
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        NiceVideoPlayerController controller=new NiceVideoPlayerController(getApplicationContext());
        controller.setTitle("");
        videoPlayer.setController(controller);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setLayoutParams(params);

    }

    @Override
    protected void initInterFace() {
        // The wait view stays visible until addHead or setRefreshFilms hides it.
        waitView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("加载中...","已加载全部","网络不给力,点击再试一遍吧");
        //需要增加的高度
        int statusHeight = MUtils.getStatusBarHeight(this);
        // The top bar is grown by the status bar height and padded by the same amount, so its 40dp
        // content sits below the status bar. For example, with a 72-pixel status bar and 40dp
        // equal to 120 pixels, the bar is 192 pixels tall with 72 pixels of top padding.
        int improveHeight = XSize.dp2Px(this,40.0F);
        int totalHeight = statusHeight + improveHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,totalHeight);
        topBarLayout.setLayoutParams(params);
        topBarLayout.setPadding(0,statusHeight,0,0);
    }

    @Override
    protected void initData() {
        // With no connection, nothing is requested and the wait view stays shown under the
        // message.
        if(XNetWork.IsConnected(getApplicationContext())){
            showLoading();
            presenter.refreshHead();
        }else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoPlayer!=null){
            // Releases through the shared manager, so playback stops whenever the screen leaves
            // the foreground.
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }
    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayer!=null){
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                finish();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DMovie item=list.get(position);
                // Only film rows of data types 1, 3 and 5 open a screen. Clicks on the header, on
                // the extra entries or on the empty marker are ignored.
                if(item.getDataType()==1||item.getDataType()==3||item.getDataType()==5){
                    Film film=item.getFilm();
                    if(film!=null){
                        if(film.getIsPacket()){
                            Intent intent=new Intent(getApplicationContext(), PacketActivity.class);
                            // The packet id goes through its string form and is parsed into a
                            // long, so the extra is always a long whatever type getPacketsId
                            // returns.
                            intent.putExtra("pid",Long.parseLong(String.valueOf(film.getPacketsId())));
                            startActivity(intent);
                        }else {
                            Intent intent=new Intent(getApplicationContext(), FilmActivity.class);
                            intent.putExtra("aid",film.getOid());
                            intent.putExtra("url",film.getUrl());
                            startActivity(intent);
                        }
                    }

                }
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.loadMoreFilms();
                }else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    // The refresh or loading indicator must still be ended when no request is
                    // made; otherwise it would keep spinning.
                    recyclerView.refreshComplete(10);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.refreshHead();
                }else {
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
        contactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FeedBackActivity.class));
            }
        });
        closeVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayer!=null) {
                    // Hiding the layout after release leaves the player ready to be set up again
                    // by the trailer click.
                    videoPlayer.release();
                    videoPlayerLayout.setVisibility(View.GONE);
                }
            }
        });
        videoPlayer.setOnScreenChangeListener(new IExchangeModelListener() {
            @Override
            public void onEntryFullScreen() {

                // Entering full screen hides the status bar and forces landscape, and the exit
                // handler below undoes both.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);            }

            @Override
            public void onExsitFullScreen() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);            }
        });
    }

    @Override
    public Long getMid() {
        return mid;
    }

    @Override
    public void addHead(Movie movie) {
        // Clearing here is what makes a refresh replace old rows, because setRefreshFilms only
        // appends after the header.
        list.clear();
        DMovie ms=new DMovie(movie);
        list.add(ms);
        adapter.notifyDataSetChanged();
        waitView.setVisibility(View.GONE);
        // The contact button is shown only when getIsShow returns 1.
        if(movie.getIsShow()==1){
            contactTextView.setVisibility(View.VISIBLE);
        }else {
            contactTextView.setVisibility(View.GONE);
        }
        // Films are requested only after the header is in place, so they always follow it in list.
        presenter.refreshFilms();
    }

    @Override
    public void setRefreshFilms(List<Film> dataList, int count) {
        // The show style picks the row kind: 0 builds the row from the film, 1 gives data type 3
        // and 2 gives data type 5. Films with any other style are still counted in postCount but
        // get no film row.
        if(dataList.size()>0){
            postCount=dataList.size();
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).getShowStyle()==0){
                    DMovie ms=new DMovie(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle()==1){
                    DMovie ms=new DMovie();
                    ms.setDataType(3);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle()==2){
                    DMovie ms=new DMovie();
                    ms.setDataType(5);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }
                // The extra entry goes after every film but the last. With three films, list
                // becomes header, film, extra, film, extra, film, which is six rows.
                if(i<dataList.size()-1)
                    list.add(new DMovie(-1262012));
            }
            // Load-more is turned off once the films received reach the server total. For example,
            // 10 received against a count of 10 disables it, while 3 against 10 keeps it on.
            if(postCount>=count){
                recyclerView.setLoadMoreEnabled(false);
            }else {
                recyclerView.setLoadMoreEnabled(true);
            }
            waitView.setVisibility(View.GONE);
        }else {
            // An empty first page resets the counter and appends the data-type-4 entry instead of
            // film rows.
            postCount=0;
            DMovie dn=new DMovie();
            dn.setDataType(4);
            list.add(dn);
            waitView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }

    @Override
    public void loadMoreFilms(List<Film> dataList, int count) {
        if(dataList.size()>0){
            postCount+=dataList.size();
            // The extra entry comes first here, because the previous page ended on a film without
            // one. Two more films therefore add extra, film, extra, film.
            list.add(new DMovie(-1262012));
            for(int i=0;i<dataList.size();i++){
                if(dataList.get(i).getShowStyle()==0){
                    DMovie ms=new DMovie(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle()==1){
                    DMovie ms=new DMovie();
                    ms.setDataType(3);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle()==2){
                    DMovie ms=new DMovie();
                    ms.setDataType(5);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }
                if(i<dataList.size()-1)
                    list.add(new DMovie(-1262012));
            }
            // postCount now holds the total across all pages, so the same comparison against count
            // decides whether load-more stays on.
            if(postCount>=count){
                recyclerView.setLoadMoreEnabled(false);
            }else {
                recyclerView.setLoadMoreEnabled(true);
            }
        }
        // An empty page changes neither list nor load-more, but the loading footer is still
        // completed.
        recyclerView.refreshComplete(10);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean t;
        // Back always releases the player and closes the screen, even while it is in full screen,
        // and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(videoPlayer!=null){
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            finish();
            t=true;
        }
        else
            t=super.onKeyDown(keyCode, event);
        return t;
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private class OnMovieCommentClickListener implements IMovieDetailClickListener {

        @Override
        public void onClick(View v,int type,int position) {
            if(type==0){
                // The position passed to this listener is one greater than the index into list, so
                // position 1 maps to the header at index 0.
                DMovie dMovie=list.get(position-1);
                if(dMovie.getDataType()==0){
                    Movie item=dMovie.getMovie();
                    Intent intent=new Intent(getApplicationContext(), MovieCommentActivity.class);
                    intent.putExtra("id",item.getOid());
                    intent.putExtra("poster",item.getPoster());
                    intent.putExtra("name",item.getName());
                    intent.putExtra("director",item.getDirector());
                    intent.putExtra("cast",item.getCast());
                    startActivity(intent);
                }
            }else if(type==1){
                // Want-to-see (type 1), seen (type 2) and tickets (type 3) first require a
                // logged-in user, and they send the user to login otherwise.
                if(UserData.get(getApplicationContext()).isLogin()){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        presenter.likeSee();
                    }else {
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else if(type==2){
                if(UserData.get(getApplicationContext()).isLogin()){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        presenter.seed();
                    }else {
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else if(type==3){
                if(UserData.get(getApplicationContext()).isLogin()){
                    DMovie dMovie=list.get(position-1);
                    if(dMovie.getDataType()==0){
                        Movie item=dMovie.getMovie();
                        Intent intent=new Intent(getApplicationContext(), TicketListActivity.class);
                        intent.putExtra("mid",item.getOid());
                        intent.putExtra("mname",item.getName());
                        startActivity(intent);
                    }
                }else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }else if(type==4){
                // The trailer plays only when the movie has a video. Its URL is loaded into the
                // player, the player layout is shown and playback starts at once.
                DMovie dMovie=list.get(position-1);
                Movie item=dMovie.getMovie();
                if(item.getMovieVideo()!=null){
                    videoPlayer.setUp(item.getMovieVideo().getUrl(),null);
                    videoPlayerLayout.setVisibility(View.VISIBLE);
                    videoPlayer.start();
                }
            }
        }
    }
}
