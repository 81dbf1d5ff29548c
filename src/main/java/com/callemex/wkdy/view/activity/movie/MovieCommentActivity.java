/*
 * Shows one movie's header (poster, name, director and cast) above a pull-to-refresh, load-more
 * list of user comments, and lets a logged-in user post, delete, like or open the replies of a
 * comment. The presenter is asked for pages and actions, and it answers through the view callbacks
 * here, which change the shared list in place and then notify the wrapper adapter. initObject uses
 * recyclerView, so it needs initElements to have run first. Reply counts changed on the reply
 * screen come back through onActivityResult with request code 1001.
 */
package com.callemex.wkdy.view.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.MovieReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.movie.MovieCommentPresenter;
import com.callemex.wkdy.view.activity.reply.ReplyMovieActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.MovieCommentAdapter;
import com.callemex.wkdy.view.api.movie.IMovieCommentView;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MovieCommentActivity extends BaseActivity<IMovieCommentView, MovieCommentPresenter> implements IMovieCommentView
{

    /**
     * Movie id read from the intent extra "id", which is 0 when the extra is missing; the
     * presenter reads it through getMid and it is also passed on to the reply screen.
     */
    private Long mid = null;
    private String poster = "";
    private String movieName = "";
    private String director ="";
    private String cast ="";

    /**
     * The same list object is handed to MovieCommentAdapter, so every callback edits it in place
     * instead of replacing it.
     */
    private List<MovieReply> list;
    /**
     * Wrapper around MovieCommentAdapter that the LRecyclerView uses; all refreshes go through
     * notifyDataSetChanged on this wrapper.
     */
    private LRecyclerViewAdapter adapter;

    private Button backButton;
    private LinearLayout commentLayout;
    private EditText commentEditText;
    private Button publishButton;
    private LRecyclerView recyclerView;
    private SimpleDraweeView posterImg;
    private TextView nameTextView;
    private TextView directorTextView;
    private TextView castTextView;
    private ImageView noReplyImageView;

    @Override
    protected void initContentView(Bundle bundle)
    {
        setContentView(R.layout.activity_movie_comment_layout);
    }

    @Override
    public MovieCommentPresenter initPresenter()
    {
        return new MovieCommentPresenter(this);
    }

    @Override
    protected void initElements()
    {
        backButton = findButton(R.id.movie_comment_back_btn);
        commentLayout = findLinearLayout(R.id.movie_comment_area_layout);
        commentEditText = findEidtText(R.id.comment_publish_content);
        publishButton = findButton(R.id.comment_publish_btn);
        recyclerView = (LRecyclerView) findView(R.id.movie_comment_recycler);
        posterImg = findSimpleDraweeView(R.id.movie_comment_top_img);
        nameTextView = findTextView(R.id.movie_comment_top_name);
        directorTextView = findTextView(R.id.movie_comment_top_director);
        castTextView = findTextView(R.id.movie_comment_top_cast);
        noReplyImageView = findImageView(R.id.movie_comment_none_reply_img);
    }

    @Override
    protected void initObject()
    {
        // getLongExtra returns a primitive, which is boxed into the Long field.
        mid = getIntent().getLongExtra("id", 0);
        poster = getIntent().getStringExtra("poster");
        movieName = getIntent().getStringExtra("name");
        director = getIntent().getStringExtra("director");
        cast = getIntent().getStringExtra("cast");

        list = new ArrayList<>();
        // The item layout and the click listener are given to the inner adapter, which reports
        // taps back through OnListItemClickListener.
        MovieCommentAdapter mAdapter = new MovieCommentAdapter(getApplicationContext(), list, R.layout.view_movie_comment_list_item_layout, new OnListItemClickListener());
        adapter = new LRecyclerViewAdapter(mAdapter);

        // Adds a divider line, built by DividerLine with the argument 1, between rows.
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initInterFace()
    {
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer texts for the loading state, the all-loaded state and the network-error retry
        // state.
        recyclerView.setFooterViewHint("加载中...","已加载全部", "网络不给力,点击再试一遍吧");
        //设置控件
        int smallWidth = XSize.dp2Px(getApplicationContext(), 110);
        // The poster is 110dp wide, converted to pixels, and its height comes from
        // XSize.calcZoomHeight with 150, 200 and that pixel width.
        int smallHeight = XSize.calcZoomHeight(150, 200, smallWidth);
        RelativeLayout.LayoutParams smallParems = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
        //设置头部视图
        posterImg.setImageURI(poster);
        posterImg.setLayoutParams(smallParems);
        nameTextView.setText(movieName);
        directorTextView.setText(director);
        castTextView.setText(cast);

        // The empty-state image stays hidden until a refresh returns no comments.
        noReplyImageView.setVisibility(View.GONE);
    }

    @Override
    protected void initData()
    {
        // Without a network the first page is never requested, so the list stays empty and the
        // empty-state image stays hidden.
        if(XNetWork.IsConnected(getApplicationContext()))
        {
            showLoading();
            presenter.refreshFunc();
        }
        else
        {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if(XNetWork.IsConnected(getApplicationContext()))
                {
                    presenter.refreshFunc();
                }
                else
                {
                    // Ends the refresh animation even though no request went out, so the header
                    // does not keep spinning.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if(XNetWork.IsConnected(getApplicationContext()))
                {
                    presenter.loadMoreFunc();
                }
                else
                {
                    // Load-more ends the same way when offline, through refreshComplete.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        // Checks run in order: network, then login, then non-empty content. A user who is not
        // logged in is sent to the login screen, and empty or whitespace-only text does nothing.
        publishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(XNetWork.IsConnected(getApplicationContext()))
                {
                    if(UserData.get(getApplicationContext()).isLogin())
                    {
                        if(!XString.isEmpty(getCommentContent()))
                        {
                            presenter.publishComment();
                        }
                    }
                    else
                    {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                }
                else
                {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the reply screen, started with request code 1001 and returning 1001
        // with data, are handled.
        if(requestCode == 1001&&resultCode == 1001&&data != null)
        {
            // The reply id falls back to 0 when the extra is missing. Rows are compared by
            // Long.equals, every row with that id gets the new count, and the adapter is notified
            // even if no row matched.
            Long reply_id = data.getLongExtra("reply_id", 0);
            int count = data.getIntExtra("count", 0);
            for(int i = 0; i < list.size(); i++)
            {
                if(list.get(i).getOid().equals(reply_id))
                {
                    MovieReply item = list.get(i);
                    item.setReplyCount(count);
                    list.set(i, item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshComplete(List<MovieReply> dataList, int dataCount)
    {
        // An empty first page shows the empty-state image in place of the list. Otherwise the rows
        // are replaced and load-more stays on while fewer than dataCount rows are held. For
        // example, 10 rows of 10 turns it off, and 10 of 25 turns it on.
        if(dataList.size() > 0)
        {
            list.clear();
            list.addAll(dataList);
            if(list.size() == dataCount)
            {
                recyclerView.setLoadMoreEnabled(false);
            }
            else
            {
                recyclerView.setLoadMoreEnabled(true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            noReplyImageView.setVisibility(View.GONE);
        }
        else
        {
            noReplyImageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete(List<MovieReply> dataList, int dataCount)
    {
        // Appends the page and applies the same total check. For example, 20 held plus 5 new of 25
        // turns load-more off.
        list.addAll(dataList);
        if(list.size() == dataCount)
        {
            recyclerView.setLoadMoreEnabled(false);
        }
        else
        {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delComplete(int position)
    {
        // The position is already a list index, since the click handler subtracted one before
        // calling the presenter.
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void likeComplete(int position)
    {
        // The like count is raised by one locally after the presenter reports success; the page is
        // not fetched again.
        MovieReply reply = list.get(position);
        reply.setLikeCount(reply.getLikeCount()+1);
        reply.setLiked(true);
        list.set(position, reply);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void commentSucces()
    {
        // Reloads the first page so the new comment shows up, then clears the input.
        presenter.refreshFunc();
        commentEditText.setText("");
    }

    @Override
    public void stopRefresh()
    {
        // Called by the presenter to end the pull-to-refresh animation.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void loadComplete()
    {
        // Shows the comment input area; the presenter decides when to call this.
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Long getMid()
    {
        return mid;
    }

    @Override
    public String getCommentContent()
    {
        // The text is trimmed, so whitespace-only input counts as empty in the publish check.
        return commentEditText.getText().toString().trim();
    }

    private class OnListItemClickListener implements IListItemClickListener
    {
        @Override
        public void onClick(int actionType, final int position)
        {
            // Click positions are one higher than list indices, so one is subtracted here and in
            // the delete and like calls.
            final MovieReply reply = list.get(position-1);
            if(reply == null)
            {
                return;
            }
            //删除一个点评
            if(actionType == 0)
            {
                // The comment is deleted only after the user confirms in the dialog, and a loading
                // view shows until the presenter answers.
                XConfirm confirm = new XConfirm(MovieCommentActivity.this, "提示", "确定要删除吗？"){
                    @Override
                    public void onClickOK()
                    {
                        super.onClickOK();
                        MovieCommentActivity.this.showLoading();
                        presenter.delComment(reply.getOid(), position-1);
                    }
                };
                confirm.showDialog();
            }
            //点赞
            else if(actionType == 1)
            {
                if(UserData.get(getApplicationContext()).isLogin())
                {
                    // A comment that is already liked is ignored, so the count cannot be raised
                    // twice from this screen.
                    if(!reply.getLiked())
                    {
                        showLoading();
                        presenter.likeComment(reply.getOid(), position-1);
                    }
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
            //查看个人主页
            else if(actionType == 2)
            {
                Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                // Opens the user center for the comment's author, passing the author's oid as
                // "uid".
                intent.putExtra("uid", reply.getUser().getOid());
                startActivity(intent);
            }
            //查看回复列表
            else if(actionType == 3)
            {
                Intent intent = new Intent(getApplicationContext(), ReplyMovieActivity.class);
                intent.putExtra("id", mid);
                intent.putExtra("reply_id", reply.getOid());
                // Request code 1001 ties this screen to the check in onActivityResult, which reads
                // "reply_id" and "count" from the returned data.
                startActivityForResult(intent, 1001);
            }
        }
    }
}
