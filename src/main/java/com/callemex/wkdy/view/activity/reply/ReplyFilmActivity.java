/*
 * Shows one head reply, loaded by the item id and reply id passed in the starting intent, above a
 * paged list of replies to it, with a box for posting a new reply. Each BaseActivity init hook
 * fills fields and wires views. initData then asks the presenter for the head reply and the first
 * page, and the presenter answers through the IReplyFilmView callbacks below. Those callbacks
 * update the shared list, curReply and reply_count. A position of -1 in like and delete calls
 * marks the head reply, and 0 or more is a list index. On leaving, result 1001 returns reply_id
 * and the count if a reply was posted, and 1002 is returned after the head reply is deleted.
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
import com.callemex.wkdy.bean.FilmReply;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.reply.ReplyFilmPresenter;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.ReplyFilmAdapter;
import com.callemex.wkdy.view.api.reply.IReplyFilmView;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReplyFilmActivity extends BaseActivity<IReplyFilmView,ReplyFilmPresenter> implements IReplyFilmView {

    private Button backButton;
    /**
     * Filled from the intent in initObject and read back by the presenter through getReplyId and
     * getAid.
     */
    private Long reply_id=null;
    private Long aid=null;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Passed to ReplyFilmAdapter. The callbacks change it in place with clear, addAll, remove and
     * set, never reassign it, and call notifyDataSetChanged on the wrapping adapter after each
     * change.
     */
    private List<FilmReply> list;

    private View waitView;

    private LinearLayout commentLayout;
    private EditText commentEditText;
    private Button publishButton;

    private SimpleDraweeView icon;
    private EmojiconTextView nickTextView;
    private EmojiconTextView contentTextView;
    private TextView likeTextView;
    private ImageView likeImageView;
    private LinearLayout likeLayout;
    private TextView delTextView;
    private TextView timeTextView;

    /**
     * isReply becomes true only in commentSucces and decides whether leaving sets result 1001.
     * curReply is null until loadHeadComplete runs and again after the head reply is deleted.
     * reply_count holds the total from the latest page callback, minus local deletions, and is
     * returned as "count".
     */
    private Boolean isReply=false;
    private FilmReply curReply;
    private int reply_count=0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_article_reply_layout);
    }

    @Override
    public ReplyFilmPresenter initPresenter() {
        return new ReplyFilmPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.article_reply_back_btn);
        waitView=findView(R.id.article_reply_wait_view);

        commentLayout=findLinearLayout(R.id.article_reply_comment_area_layout);
        commentEditText=findEidtText(R.id.comment_publish_content);
        publishButton=findButton(R.id.comment_publish_btn);

        recyclerView= (LRecyclerView) findView(R.id.article_reply_recycler);
        icon=findSimpleDraweeView(R.id.article_comment_list_item_icon);
        nickTextView= (EmojiconTextView) findView(R.id.article_comment_list_item_nickname);
        contentTextView= (EmojiconTextView) findView(R.id.article_comment_list_item_content);
        likeTextView=findTextView(R.id.article_comment_list_item_like);
        likeLayout=findLinearLayout(R.id.article_comment_list_item_like_layout);
        delTextView=findTextView(R.id.article_comment_list_item_del);
        timeTextView=findTextView(R.id.article_comment_list_item_time);
        likeImageView=findImageView(R.id.article_comment_like_img);
    }

    @Override
    protected void initObject() {
        // getLongExtra returns 0 when an extra is missing, so neither id is null after this step.
        aid=getIntent().getLongExtra("id",0);
        reply_id=getIntent().getLongExtra("reply_id",0);
        list =new ArrayList<FilmReply>();
        ReplyFilmAdapter mAdapter = new ReplyFilmAdapter(getApplicationContext(), list, R.layout.view_article_comment_list_item_layout,new OnListItemClickListener());
        // The list listener gets positions one higher than the index in list, which is why
        // OnListItemClickListener subtracts 1.
        adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext(),1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        waitView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Footer texts for loading, everything loaded, and a network failure with tap to retry.
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // Without a network only a message is shown, and the wait view set visible in
        // initInterFace stays up.
        if (XNetWork.IsConnected(getApplicationContext())){
            showLoading();
            // Two requests: the head reply answers through loadHeadComplete and the first page
            // through onRefreshComplete.
            presenter.loadDetail();
            presenter.refreshFunc();
        }else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a posted reply the screen just finishes with no explicit result. The
                // same logic is repeated in onKeyDown for the hardware back key.
                if (isReply){
                    Intent intent=new Intent();
                    intent.putExtra("reply_id",reply_id);
                    intent.putExtra("count",reply_count);
                    setResult(1001,intent);
                }
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (XNetWork.IsConnected(getApplicationContext())){
                    presenter.refreshFunc();
                }else {
                    // Ends the pull-refresh indicator even though nothing was requested, so it
                    // does not keep spinning while offline.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())){
                    presenter.loadMoreFunc();
                }else {
                    // The offline load-more path calls the same refreshComplete(10) as refresh.
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        // 点击事件
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XNetWork.IsConnected(getApplicationContext())){
                    if (UserData.get(getApplicationContext()).isLogin()){
                        // getCommentContent trims, so blank or whitespace-only input is dropped
                        // silently without a message.
                        if (!XString.isEmpty(getCommentContent())){
                            presenter.publishComment();
                        }
                    }else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                }else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Head replies already liked are ignored, so the count can only go up once per
                // like. curReply is set by loadHeadComplete, so taps before the head reply has
                // loaded are ignored.
                if (UserData.get(getApplicationContext()).isLogin()){
                    if (curReply!=null && !curReply.getLiked()){
                        showLoading();
                        // Position -1 tells likeComplete to update curReply and redraw the header
                        // instead of a list row.
                        presenter.likeComment(curReply.getOid(),-1);
                    }
                }else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
        });

        // 删除评论
        delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XConfirm confirm = new XConfirm(ReplyFilmActivity.this, "提示", "确定要删除吗？"){
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        showLoading();
                        // Position -1 routes delComplete to the branch that closes the screen with
                        // result 1002.
                        presenter.delComment(curReply.getOid(), -1);
                    }
                };
                confirm.showDialog();
            }
        });

        // 用户信息
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the head reply has loaded do nothing.
                if (curReply==null) return;
                Intent intent=new Intent(getApplicationContext(), UCenterActivity.class);
                intent.putExtra("uid",curReply.getUser().getOid());
                startActivity(intent);
            }
        });

        nickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curReply==null) return;
                Intent intent=new Intent(getApplicationContext(), UCenterActivity.class);
                intent.putExtra("uid",curReply.getUser().getOid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadHeadComplete(FilmReply item){
        waitView.setVisibility(View.GONE);
        curReply=item;
        contentTextView.setText(item.getContent());
        nickTextView.setText(item.getUser().getNickName());
        icon.setImageURI(item.getUser().getIcon());
        timeTextView.setText(item.getCreatedTime());
        // The delete control is shown only for the user's own reply.
        if (item.getMine()){
            delTextView.setVisibility(View.VISIBLE);
        }else {
            delTextView.setVisibility(View.GONE);
        }
        // For example, 3 likes shows "3", and 0 likes shows the label "赞" instead of a number.
        if (item.getLikeCount()>0){
            likeTextView.setText("" + item.getLikeCount());
        }else {
            likeTextView.setText("赞");
        }
        if (item.getLiked()){
            likeImageView.setImageResource(R.mipmap.like_color);
        }else {
            likeImageView.setImageResource(R.mipmap.like);
        }
    }

    @Override
    public void onRefreshComplete(List<FilmReply> dataList,int dataCount){
        // dataCount is the total across all pages. For example, 10 of 25 loaded keeps load-more
        // on, and once 25 of 25 are loaded it turns off.
        reply_count=dataCount;
        waitView.setVisibility(View.GONE);
        // A refresh replaces the list contents rather than appending, so page one after a post
        // shows the new reply.
        list.clear();
        list.addAll(dataList);
        if (list.size()==dataCount){
            recyclerView.setLoadMoreEnabled(false);
        }else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreComplete(List<FilmReply> dataList,int dataCount){
        reply_count=dataCount;
        // Appends the next page to the rows already shown.
        list.addAll(dataList);
        if (list.size()==dataCount){
            recyclerView.setLoadMoreEnabled(false);
        }else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delComplete(int position) {
        // A negative position means the head reply was deleted, so the screen closes with 1002 and
        // the reply_id. Otherwise only that row is removed and the total drops by one locally,
        // with no reload.
        if (position<0){
            curReply=null;
            setResult(1002, new Intent().putExtra("reply_id", reply_id));
            finish();
        }else {
            list.remove(position);
            reply_count--;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void likeComplete(int position) {
        // Updates locally without refetching. For example, a row with 4 likes becomes 5 and is
        // marked liked, which the click handler then uses to block repeat likes.
        if (position>=0) {
            FilmReply item=list.get(position);
            item.setLikeCount(item.getLikeCount()+1);
            item.setLiked(true);
            list.set(position,item);
            adapter.notifyDataSetChanged();
        } else {
            // Same local update for the head reply, then loadHeadComplete redraws the count text
            // and the colored icon.
            curReply.setLikeCount(curReply.getLikeCount()+1);
            curReply.setLiked(true);
            loadHeadComplete(curReply);
        }
    }

    @Override
    public void commentSucces() {
        // Marks that leaving should return 1001, reloads page one so the new reply appears, and
        // clears the input.
        isReply=true;
        presenter.refreshFunc();
        commentEditText.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key builds the same result as the back button and returns true to consume the
        // event. Every other key goes to the default handling.
        boolean is_back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isReply){
                Intent intent=new Intent();
                intent.putExtra("reply_id",reply_id);
                intent.putExtra("count",reply_count);
                setResult(1001,intent);
            }
            finish();
            is_back = true;
        }else {
            is_back = super.onKeyDown(keyCode, event);
        }
        return is_back;
    }

    @Override
    public void stopRefresh() {
        // The presenter calls this to end the pull-refresh indicator, for example after a failed
        // request.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void loadComplete() {
        // The comment area stays hidden until the presenter reports that loading finished.
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public Long getAid() {
        return aid;
    }

    @Override
    public Long getReplyId() {
        return reply_id;
    }

    @Override
    public String getCommentContent() {
        // Trimmed text is used both for the empty check before publishing and by the presenter as
        // the reply body.
        return commentEditText.getText().toString().trim();
    }

    private class OnListItemClickListener implements IListItemClickListener{
        /**
         * actionType 0 deletes after confirmation, 1 likes, and 2 opens the author's profile. Any
         * other value is ignored.
         */
        @Override
        public void onClick(int actionType, final int position) {
            // Converts the listener position to a list index, so position 3 reads list index 2.
            // The same index goes to the presenter, so delComplete and likeComplete act on this
            // row.
            final FilmReply reply=list.get(position - 1);
            if (reply!=null){
                if (actionType==0){
                    XConfirm confirm = new XConfirm(ReplyFilmActivity.this, "提示", "确定要删除吗？"){
                        @Override
                        public void onClickOK() {
                            super.onClickOK();
                            showLoading();
                            presenter.delComment(reply.getOid(), position-1);
                        }
                    };
                    confirm.showDialog();
                }else if (actionType==1){
                    if (UserData.get(getApplicationContext()).isLogin()){
                        // Replies already liked are ignored, matching the head reply's handler.
                        if (!reply.getLiked()){
                            showLoading();
                            presenter.likeComment(reply.getOid(),position-1);
                        }
                    }else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                }else if (actionType==2){
                    Intent intent=new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid",reply.getUser().getOid());
                    startActivity(intent);
                }
            }
        }
    }

}
