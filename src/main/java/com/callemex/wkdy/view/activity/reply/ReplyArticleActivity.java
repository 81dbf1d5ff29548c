/*
 * Shows one head reply to an article with its list of replies beneath, and lets the user publish a
 * reply, like or delete items and open a poster's profile. The presenter reads the article id, the
 * reply id and the comment text through the getters. It answers through the view callbacks, which
 * update the head views or the shared list and then notify the adapter. Like and delete calls pass
 * a position: -1 means the head reply, and any other value is an index into the list. On leaving,
 * result 1001 carries the reply id and count once a reply was published; result 1002 is sent when
 * the head reply is deleted.
 */
package com.callemex.wkdy.view.activity.reply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.ArticleReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.reply.ReplyArticlePresenter;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.ReplyArticleAdapter;
import com.callemex.wkdy.view.api.reply.IReplyArticleView;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the screen and the IReplyArticleView that its ReplyArticlePresenter calls back
 * into, so the presenter gets its input and returns its results through the overridden methods
 * below.
 */
public class ReplyArticleActivity extends BaseActivity<IReplyArticleView, ReplyArticlePresenter> implements IReplyArticleView {
    private LRecyclerViewAdapter adapter;
    private LRecyclerView recyclerView;

    /**
     * This same instance is handed to ReplyArticleAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<ArticleReply> list;
    /**
     * The head reply drawn in the top views; null until loadHeadComplete runs and again after the
     * head is deleted, which is why several click handlers check it first.
     */
    private ArticleReply curReply;

    private Long reply_id = null;
    private Long aid = null;
    /**
     * Becomes true after a successful publish and decides whether leaving the screen reports
     * result 1001 to the caller.
     */
    private Boolean isReply=false;
    /**
     * Total taken from the last page load and lowered by one on each row deletion; it is returned
     * to the caller as "count".
     */
    private int reply_count=0;


    private Button backButton;
    private View waitView;
    private LinearLayout commentLayout;
    private EditText commentEditText;
    private Button publishButton;

    private SimpleDraweeView icon;
    private EmojiconTextView nickTextView;
    private EmojiconTextView contentTextView;
    private TextView timeTextView;
    private TextView likeTextView;
    private LinearLayout likeLayout;
    private ImageView likeImageView;
    private TextView delTextView;

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_article_reply_layout);
    }

    @Override
    public ReplyArticlePresenter initPresenter() {
        return new ReplyArticlePresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.article_reply_back_btn);
        waitView = findView(R.id.article_reply_wait_view);
        commentLayout = findLinearLayout(R.id.article_reply_comment_area_layout);
        commentEditText = findEidtText(R.id.comment_publish_content);
        publishButton = findButton(R.id.comment_publish_btn);
        recyclerView = ((LRecyclerView) findView(R.id.article_reply_recycler));

        // These views belong to the single head reply block above the list, not to the recycler
        // rows.
        icon = findSimpleDraweeView(R.id.article_comment_list_item_icon);
        nickTextView = (EmojiconTextView) findView(R.id.article_comment_list_item_nickname);
        contentTextView = (EmojiconTextView) findView(R.id.article_comment_list_item_content);
        likeTextView = findTextView(R.id.article_comment_list_item_like);
        likeLayout = findLinearLayout(R.id.article_comment_list_item_like_layout);
        delTextView = findTextView(R.id.article_comment_list_item_del);
        timeTextView = findTextView(R.id.article_comment_list_item_time);

        likeImageView=findImageView(R.id.article_comment_like_img);
    }

    @Override
    protected void initObject() {
        // A missing extra gives 0 rather than null, so both ids are non-null from here on.
        this.aid = this.getIntent().getLongExtra("id", 0);
        this.reply_id = this.getIntent().getLongExtra("reply_id", 0);
        this.list = new ArrayList<ArticleReply>();
        // The adapter keeps a reference to this.list, which every later load and delete mutates.
        ReplyArticleAdapter myAdapter=new ReplyArticleAdapter(this.getApplicationContext(),this.list,R.layout.view_article_comment_list_item_layout,new OnListItemClickListener());
        this.adapter = new LRecyclerViewAdapter(myAdapter);
        // initElements must already have run, because the recycler view is looked up there and
        // used here.
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void initInterFace() {
        this.waitView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer hints for the loading, all-loaded and failed-with-retry states.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // Without a connection neither request is sent and only a message is shown;
        // pull-to-refresh is then the way to retry.
        if (XNetWork.IsConnected(getApplicationContext())) {
            this.showLoading();
            // loadDetail leads to loadHeadComplete for the head, and refreshFunc leads to
            // onRefreshComplete for the first page of replies.
            this.presenter.loadDetail();
            this.presenter.refreshFunc();
        } else {
            this.showInfo(this.getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result logic as onKeyDown, so the on-screen back button and the hardware
                // back key report identically.
                if(isReply){
                    Intent data=new Intent();
                    data.putExtra("reply_id", reply_id);
                    data.putExtra("count",reply_count);
                    setResult(1001,data);
                }
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.refreshFunc();
                } else {
                    // Offline, this ends the pull-to-refresh spinner that would otherwise keep
                    // running.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.loadMoreFunc();
                } else {
                    // Load-more ends through refreshComplete as well when there is no connection.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    if (UserData.get(getApplicationContext()).isLogin()) {
                        // getCommentContent trims, so blank or whitespace-only text is ignored
                        // with no message.
                        if (!XString.isEmpty(getCommentContent())) {
                            presenter.publishComment();
                        }
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserData.get(getApplicationContext()).isLogin()) {
                    // A reply already liked is skipped; -1 tells the presenter this is the head,
                    // so likeComplete updates curReply instead of a list row.
                    if(curReply != null && !curReply.getLiked()) {
                        showLoading();
                        presenter.likeComment(curReply.getOid(), -1);
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });

        this.delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is shown only when the head reply is the user's own (see
                // loadHeadComplete); confirming passes -1, so delComplete closes the screen.
                XConfirm xConfirm = new XConfirm(ReplyArticleActivity.this, "提示", "确定要删除吗？") {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        ReplyArticleActivity.this.showLoading();
                        ReplyArticleActivity.this.presenter.delComment(curReply.getOid(), -1);
                    }
                };
                xConfirm.showDialog();
            }
        });

        this.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the head has loaded do nothing.
                if (curReply == null) return;
                Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                intent.putExtra("uid", curReply.getUser().getOid());
                startActivity(intent);
            }
        });

        this.nickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curReply == null) return;
                Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                intent.putExtra("uid", curReply.getUser().getOid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadHeadComplete(ArticleReply reply) {
        this.waitView.setVisibility(View.GONE);
        this.curReply = reply;
        this.contentTextView.setText(reply.getContent());

        this.nickTextView.setText(reply.getUser().getNickName());
        this.icon.setImageURI(reply.getUser().getIcon());

        timeTextView.setText(reply.getCreatedTime());
        if (reply.getMine()) {
            this.delTextView.setVisibility(View.VISIBLE);
        } else {
            this.delTextView.setVisibility(View.GONE);
        }
        // A zero count shows a label in place of the number.
        if (reply.getLikeCount() > 0) {
            likeTextView.setText(reply.getLikeCount() + "");
        } else {
            likeTextView.setText("赞");
        }
        // The icon reflects the liked flag; likeComplete re-enters this method to refresh it after
        // a like.
        if(reply.getLiked()){
            likeImageView.setImageResource(R.mipmap.like_color);
        }else{
            likeImageView.setImageResource(R.mipmap.like);
        }
    }

    @Override
    public void onRefreshComplete(List<ArticleReply> replies, int total) {
        // A refresh replaces the list contents and records the server total for the result and the
        // load-more check.
        this.reply_count=total;
        this.waitView.setVisibility(View.GONE);
        this.list.clear();
        this.list.addAll(replies);
        // Load-more stays on only while fewer rows than the total are held: with total 25, 10 rows
        // keeps it enabled, and reaching 25 after later pages turns it off.
        if (this.list.size() == total) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete(List<ArticleReply> replies, int total) {
        this.reply_count=total;
        // Pages are appended, so the size check below compares the running size with the total.
        this.list.addAll(replies);
        if (this.list.size() == total) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void delComplete(int pos) {
        // A negative position means the head reply itself was deleted
        if (pos < 0) {
            this.curReply = null;
            // Result code 1002 tells the caller the whole thread is gone, with its reply_id; any
            // pending reply count is dropped.
            this.setResult(1002, new Intent().putExtra("reply_id", this.reply_id));
            this.finish();
        } else {
            // pos arrives as an index into list, because the item listener already subtracted one
            // from the adapter position.
            this.list.remove(pos);
            // Keeps the count returned to the caller in step with the rows actually removed.
            this.reply_count--;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void likeComplete(int pos) {
        // Non-negative positions are list rows; -1 is the head, which is redrawn by calling
        // loadHeadComplete again.
        if (pos >= 0) {
            ArticleReply reply = list.get(pos);
            reply.setLikeCount(reply.getLikeCount() + 1);
            reply.setLiked(true);
            list.set(pos, reply);
            this.adapter.notifyDataSetChanged();
        }else{
            curReply.setLikeCount(curReply.getLikeCount() + 1);
            curReply.setLiked(true);
            loadHeadComplete(curReply);
        }
    }

    @Override
    public void commentSucces() {
        // Sets the flag for the result, then reloads the first page so the new reply shows and
        // reply_count takes the fresh total.
        this.isReply=true;
        this.presenter.refreshFunc();
        this.commentEditText.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true after sending the same result the back button
        // sends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isReply) {
                Intent data = new Intent();
                data.putExtra("reply_id", reply_id);
                data.putExtra("count", reply_count);
                setResult(1001, data);
            }
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void stopRefresh() {
        // Called by the presenter to end the refresh state whatever the outcome of a request.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void loadComplete() {
        // The comment input area stays hidden until the presenter reports loading has finished.
        this.commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Long getAid() {
        return this.aid;
    }

    @Override
    public Long getReplyId() {
        return this.reply_id;
    }

    @Override
    public String getCommentContent() {
        // Trimmed, so callers see an empty string for whitespace-only input.
        return this.commentEditText.getText().toString().trim();
    }


    private class OnListItemClickListener implements IListItemClickListener {
        @Override
        public void onClick(int type, final int position) {
            // The adapter position is one ahead of the list index: position 3 reads list element
            // 2, and that same index 2 is passed on to delComment or likeComment.
            final ArticleReply reply=list.get(position-1);
            if(reply!=null) {
                // type 0 asks to confirm a delete, 1 likes the row (login required), and 2 opens
                // the poster's profile.
                if(type==0){
                    XConfirm xConfirm=new XConfirm(ReplyArticleActivity.this,"提示","确定要删除吗？"){
                        @Override
                        public void onClickOK() {
                            super.onClickOK();
                            ReplyArticleActivity.this.showLoading();
                            ReplyArticleActivity.this.presenter.delComment(reply.getOid(),position-1);
                        }
                    };
                    xConfirm.showDialog();
                }else if(type==1){
                    if (UserData.get(getApplicationContext()).isLogin()) {
                        if(!reply.getLiked()) {
                            showLoading();
                            presenter.likeComment(reply.getOid(),position-1);
                        }
                    }else{
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                }else if(type==2){
                    Intent intent=new Intent(getApplicationContext(),UCenterActivity.class);
                    intent.putExtra("uid",reply.getUser().getOid());
                    startActivity(intent);
                }
            }
        }
    }
}
